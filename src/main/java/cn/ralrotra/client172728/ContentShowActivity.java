/*
 * Shows the title and text that Content.ContentShow returns for the handed item, plus one button
 * per ActionItem in the reply. Share buttons call ActionHandle.GetShareDialog with this page's
 * title and item, and any other button goes to ActionHandle.GetOpenIntent. Load runs on creation
 * and again when a screen opened from here finishes with result 2.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrotra.client172728.api.Content;
import cn.ralrotra.client172728.api.Model;

public class ContentShowActivity extends Activity {
	Model.ActionItem item;
	/**
	 * Holds the title from the last Load for the share dialog, and stays empty until a reply
	 * arrives.
	 */
	String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.content);
		item = (Model.ActionItem) getIntent().getSerializableExtra("ActionItem");
		Load();
	}

	void Load() {
		LinearLayout buttons = (LinearLayout) findViewById(R.id.buttons);
		// Removing the old buttons first keeps a reload from doubling them.
		buttons.removeAllViews();
		try {
			Model.ContentInfo ci = Content.ContentShow(this, item.ZID, item.ActionID,
					item.SourceID, item.ActionParam);
			title = ci.Title;
			setTitle(title);
			((TextView) findViewById(R.id.title)).setText(ci.Title);
			((TextView) findViewById(R.id.content)).setText(ci.Content);
			// 每个返回的行为一个按钮
			for (final Model.ActionItem ai : ci.ActionItems) {
				Button button = new Button(this);
				button.setText(ai.ActionName);
				button.setCompoundDrawablesWithIntrinsicBounds(ActionICON.GetICONRes(
						ai.UIControl, ai.ActionType, ai.ActionName), 0, 0, 0);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A share is a type-500 item whose name contains the share word. It shares
						// the page's own item, not the button's.
						if (ai.ActionType == 500 && ai.ActionName.indexOf("分享") != -1) {
							ActionHandle.GetShareDialog(ContentShowActivity.this, title, item);
						} else {
							ActionHandle.GetOpenIntent(ContentShowActivity.this, ai);
						}
					}
				});
				buttons.addView(button);
			}
			// The page is filled from the reply before a false status is reported.
			if (!ci.Status.Status) {
				Toast.makeText(this, ci.Status.ReturnCode, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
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
