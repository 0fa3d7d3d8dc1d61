/*
 * Fills a list or grid with the ActionItems that Action.Result returns for one item, and opens a
 * tapped row through ActionHandle.GetOpenIntent. Subclasses pick the layout and the icon placement
 * by setting the protected fields in their constructors, which run before onCreate reads them.
 * main sets item itself before calling super.onCreate. Load runs once on creation and again
 * whenever a screen opened from here finishes with result 2.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrotra.client172728.api.Action;
import cn.ralrotra.client172728.api.Model;

/**
 * Lists the action items that the server returns for the item it was handed. The variants differ
 * only in their layout, and CListGridImgTxtActivity puts each icon over its text.
 */
public class CListActivity extends Activity {
	/**
	 * Read in onCreate, so a subclass constructor can replace it in time.
	 */
	protected int layout = R.layout.clist;
	/**
	 * When true, every row gets an icon above its text, whatever the BIGICON extra says.
	 */
	protected boolean icontop = false;
	/**
	 * Stays null so the intent's item is used, unless a subclass such as main fills it before
	 * onCreate.
	 */
	protected Model.ActionItem item = null;
	ArrayAdapter<Model.ActionItem> adapter;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(layout);
		if (item == null) {
			item = (Model.ActionItem) getIntent().getSerializableExtra("ActionItem");
		}
		setTitle(item.ActionName);
		// BIGICON turns on left-hand icons in the plain layouts.
		final boolean bigicon = getIntent().getBooleanExtra("BIGICON", false);
		adapter = new ArrayAdapter<Model.ActionItem>(this, R.layout.clist_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				Model.ActionItem ai = getItem(position);
				row.setText(ai.ActionName);
				// 0 means no drawable: with bigicon and icontop both false, every slot receives 0
				// and the row is text only.
				int icon = bigicon || icontop ? ActionICON.GetICONRes(ai.UIControl,
						ai.ActionType, ai.ActionName) : 0;
				// The icon goes in the left slot or, with icontop, the top slot, and the right and
				// bottom slots stay empty.
				row.setCompoundDrawablesWithIntrinsicBounds(icontop ? 0 : icon,
						icontop ? icon : 0, 0, 0);
				return row;
			}
		};
		AdapterView list = (AdapterView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ActionHandle.GetOpenIntent(CListActivity.this, adapter.getItem(position));
			}
		});
		Load();
	}

	/**
	 * Blocks until the reply arrives. The rows are replaced with whatever items came back even
	 * when Status is false, and only then is ReturnCode shown.
	 */
	void Load() {
		try {
			Model.ActionResult ar = Action.Result(this, item.ZID, item.ActionID,
					item.SourceID, item.ActionParam);
			// Clearing first keeps a reload from repeating rows.
			adapter.clear();
			for (Model.ActionItem ai : ar.ActionItems) {
				adapter.add(ai);
			}
			if (!ar.Status.Status) {
				Toast.makeText(this, ar.Status.ReturnCode, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// A failure in the call or in parsing comes before the clear, so the old rows stay and
			// only the message is shown.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2: the screen above submitted with BACKRELOAD
		if (resultCode == 2) {
			Load();
		}
	}
}
