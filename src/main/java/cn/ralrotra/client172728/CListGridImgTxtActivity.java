/*
 * The grid variant that draws each row's icon above its text.
 */
package cn.ralrotra.client172728;

public class CListGridImgTxtActivity extends CListActivity {
	public CListGridImgTxtActivity() {
		layout = R.layout.clist_gridimgtxt;
		icontop = true;
	}
}
