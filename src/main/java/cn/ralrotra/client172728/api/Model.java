/*
 * Turns the portal's JSON replies into plain objects. Each reply class derives from APIStatus,
 * whose constructor needs a Status object with a boolean Status, so a reply without one throws
 * JSONException. All other fields are read with opt methods and fall back to defaults. ActionItem
 * is the type passed between screens: it is Serializable for Intent extras, can be cloned, and can
 * write itself back to JSON.
 */
package cn.ralrotra.client172728.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The portal's replies, each built from the reply's JSON object.
 */
public class Model {
	public static class Status {
		/**
		 * The success flag. When it is false, the screens show ReturnCode.
		 */
		public boolean Status = false;
		public String ReturnCode = "";
	}

	public static class APIStatus {
		public Status Status = new Status();

		public APIStatus(JSONObject json) throws JSONException {
			JSONObject status = json.getJSONObject("Status");
			// getBoolean throws when Status is missing or can't be read as a boolean, so a
			// malformed reply fails here.
			Status.Status = status.getBoolean("Status");
			Status.ReturnCode = status.optString("ReturnCode");
		}
	}

	public static class LoginStatusInfo extends APIStatus {
		public String LoginStr;

		public LoginStatusInfo(JSONObject json) throws JSONException {
			super(json);
			LoginStr = json.optString("LoginStr");
		}
	}

	public static class ActionResult extends APIStatus {
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();

		public ActionResult(JSONObject json) throws JSONException {
			super(json);
			// A missing ActionItems array leaves an empty list, because the loop checks for null.
			JSONArray items = json.optJSONArray("ActionItems");
			for (int i = 0; items != null && i < items.length(); i++) {
				// getJSONObject throws if an element is not an object, which fails the whole
				// reply.
				ActionItems.add(new ActionItem(items.getJSONObject(i)));
			}
		}
	}

	public static class ContentInfo extends ActionResult {
		public String Title;
		public String Content;

		public ContentInfo(JSONObject json) throws JSONException {
			// Deriving from ActionResult lets a content page carry its buttons the same way a list
			// carries its rows.
			super(json);
			Title = json.optString("Title");
			Content = json.optString("Content");
		}
	}

	public static class ShareInfo extends APIStatus {
		public String URL;

		public ShareInfo(JSONObject json) throws JSONException {
			super(json);
			URL = json.optString("URL");
		}
	}

	public static class ShareActionItem extends APIStatus {
		/**
		 * null when the server knows no such share.
		 */
		public ActionItem ActionItem;

		public ShareActionItem(JSONObject json) throws JSONException {
			super(json);
			JSONObject item = json.optJSONObject("ActionItem");
			ActionItem = item == null ? null : new ActionItem(item);
		}
	}

	public static class NewInfo extends APIStatus {
		public String LastID;
		public int Count;

		public NewInfo(JSONObject json) throws JSONException {
			super(json);
			// A missing LastID gives "0", the same starting value CheckNewService uses.
			LastID = json.optString("LastID", "0");
			// A missing Count gives 0, which means nothing new.
			Count = json.optInt("Count");
		}
	}

	public static class ActionItem implements Serializable, Cloneable {
		private static final long serialVersionUID = 1L;
		public String ActionName = "";
		public int ActionType = 0;
		public int UIControl = 0;
		public String ZID = "";
		public String ActionID = "";
		public String SourceID = "";
		public String ActionParam = "";
		/**
		 * UIBack is true both for a new item and when the JSON lacks the key.
		 */
		public boolean UIBack = true;
		public boolean UIWindows = false;

		public ActionItem() {
		}

		public ActionItem(JSONObject json) {
			ActionName = json.optString("ActionName");
			ActionType = json.optInt("ActionType");
			UIControl = json.optInt("UIControl");
			ZID = json.optString("ZID");
			ActionID = json.optString("ActionID");
			SourceID = json.optString("SourceID");
			ActionParam = json.optString("ActionParam");
			UIBack = json.optBoolean("UIBack", true);
			UIWindows = json.optBoolean("UIWindows");
		}

		@Override
		public ActionItem clone() {
			try {
				return (ActionItem) super.clone();
			} catch (CloneNotSupportedException e) {
				// Can't happen, because the class implements Cloneable.
				throw new AssertionError(e);
			}
		}

		/**
		 * The item as the JSON text that the portal reads back.
		 */
		public String Encode() {
			// Writes the same nine keys the JSON constructor reads, so parsing this text back
			// through that constructor restores every field.
			try {
				return new JSONObject().put("ActionName", ActionName)
						.put("ActionType", ActionType).put("UIControl", UIControl)
						.put("ZID", ZID).put("ActionID", ActionID)
						.put("SourceID", SourceID).put("ActionParam", ActionParam)
						.put("UIBack", UIBack).put("UIWindows", UIWindows).toString();
			} catch (JSONException e) {
				// The keys are fixed literals and the values are strings, ints or booleans, so
				// this is not expected to run.
				throw new IllegalStateException(e);
			}
		}
	}
}
