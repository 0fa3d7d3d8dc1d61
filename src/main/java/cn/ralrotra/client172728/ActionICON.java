/*
 * Picks a button drawable from the action type, the UI control type and substrings of the action
 * name. The rules are tested in a fixed order and the first match wins. Type 500 with no matching
 * name gets the write icon, and anything else gets the basic icon.
 */
package cn.ralrotra.client172728;

public class ActionICON {
	public static int GetICONRes(int uicontroltype, int actiontype,
			String actionname) {
		if (actiontype == 401) {
			return R.drawable.button_icon_dz;
		}
		if (uicontroltype == 5
				&& actiontype == 1
				&& actionname.indexOf("附件") != -1) {
			return R.drawable.button_icon_attach;
		}
		// Longer names are tested before the names they contain, "分享到微博" before "分享" and "回复所有人"
		// before "回复"; otherwise the shorter match would win.
		if (actiontype == 500
				&& actionname.indexOf("分享到微博") != -1) {
			return R.drawable.button_icon_twitter;
		}
		if (actiontype == 500
				&& actionname.indexOf("分享") != -1) {
			return R.drawable.button_icon_fenxiang;
		}
		if (actiontype == 800) {
			return R.drawable.button_icon_fav;
		}
		if (actiontype == 500
				&& actionname.indexOf("回复所有人") != -1) {
			return R.drawable.button_icon_replyall;
		}
		if (actiontype == 500
				&& actionname.indexOf("回复") != -1) {
			return R.drawable.button_icon_reply;
		}
		if (actiontype == 500
				&& actionname.indexOf("转发") != -1) {
			return R.drawable.button_icon_fw;
		}
		// These name checks apply to any action type.
		if (actionname.indexOf("购买") != -1 || actionname.indexOf("参团") != -1) {
			return R.drawable.button_icon_buy;
		}
		if (actionname.indexOf("评价") != -1) {
			return R.drawable.button_icon_pingjia;
		}
		if (actionname.indexOf("旺旺") != -1) {
			return R.drawable.button_icon_wangwang;
		}
		if (actionname.indexOf("店铺") != -1) {
			return R.drawable.button_icon_view;
		}
		if (actiontype == 500) {
			return R.drawable.button_icon_write;
		} else {
			return R.drawable.button_icon_basic;
		}
	}
}
