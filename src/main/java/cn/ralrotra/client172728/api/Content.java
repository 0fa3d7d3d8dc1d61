/*
 * Calls for content pages, sharing and new-content checks. Each posts its named fields through
 * HttpPost and wraps the JSON reply in the matching Model class, which throws if the reply has no
 * Status.
 */
package cn.ralrotra.client172728.api;

import android.content.Context;

public class Content {
	public static Model.ContentInfo ContentShow(Context context, String zid,
			String actionid, String sourceid, String actionparam) throws Exception {
		return new Model.ContentInfo(HttpPost.Post("ContentShow", null, "ZID", zid,
				"ActionID", actionid, "SourceID", sourceid, "ActionParam",
				actionparam));
	}

	/**
	 * The ShareInfo's URL is the address to pass on with the title.
	 */
	public static Model.ShareInfo Share2AIID(Context context, String actionitem,
			String title) throws Exception {
		return new Model.ShareInfo(HttpPost.Post("Share2AIID", null, "ActionItem",
				actionitem, "Title", title));
	}

	/**
	 * Looks up a share by its id; the result's ActionItem is null when the id is unknown.
	 */
	public static Model.ShareActionItem Share2ActionItem(Context context,
			String shareid) throws Exception {
		return new Model.ShareActionItem(HttpPost.Post("Share2ActionItem", null,
				"ShareID", shareid));
	}

	/**
	 * How many items are newer than lastid, and the newest one's id.
	 */
	public static Model.NewInfo CheckNew(Context context, String lastid)
			throws Exception {
		return new Model.NewInfo(HttpPost.Post("CheckNew", null, "LastID", lastid));
	}
}
