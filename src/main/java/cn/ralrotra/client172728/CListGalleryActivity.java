/*
 * Shows the same list as CListActivity, only in the gallery layout.
 */
package cn.ralrotra.client172728;

public class CListGalleryActivity extends CListActivity {
	public CListGalleryActivity() {
		layout = R.layout.clist_gallery;
	}
}
