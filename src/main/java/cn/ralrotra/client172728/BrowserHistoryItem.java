/*
 * Holds one history URL with its first-entry and original-URL flags, all set by the constructor.
 */
package cn.ralrotra.client172728;

public class BrowserHistoryItem {
	public String Url = "";
	public boolean IsFirst = false;
	public boolean IsOrgURL = false;

	public BrowserHistoryItem(String url, boolean first, boolean orgurl) {
		this.Url = url;
		this.IsFirst = first;
		this.IsOrgURL = orgurl;
	}
}
