/*
 * Shows the same list as CListActivity, only in the grid layout.
 */
package cn.ralrotra.client172728;

public class CListGridActivity extends CListActivity {
	public CListGridActivity() {
		layout = R.layout.clist_grid;
	}
}
