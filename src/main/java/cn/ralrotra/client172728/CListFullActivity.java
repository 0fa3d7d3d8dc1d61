/*
 * Shows the same list as CListActivity, only in the full layout.
 */
package cn.ralrotra.client172728;

public class CListFullActivity extends CListActivity {
	public CListFullActivity() {
		layout = R.layout.clist_full;
	}
}
