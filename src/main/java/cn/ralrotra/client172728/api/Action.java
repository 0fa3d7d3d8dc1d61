/*
 * Wraps the server's ActionResult call. Both overloads post the item's four fields and parse the
 * reply into a Model.ActionResult.
 */
package cn.ralrotra.client172728.api;

import android.content.Context;

public class Action {
	public static Model.ActionResult Result(Context context, String zid,
			String actionid, String sourceid, String actionparam) throws Exception {
		// Passing null files sends a plain URL-encoded form.
		return Result(context, zid, actionid, sourceid, actionparam, null);
	}

	/**
	 * With files the call goes as a multipart form.
	 */
	public static Model.ActionResult Result(Context context, String zid,
			String actionid, String sourceid, String actionparam, FormFile[] files)
			throws Exception {
		return new Model.ActionResult(HttpPost.Post("ActionResult", files, "ZID",
				zid, "ActionID", actionid, "SourceID", sourceid, "ActionParam",
				actionparam));
	}
}
