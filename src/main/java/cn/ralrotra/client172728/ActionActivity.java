/*
 * Shows a text box and a button, both named after the ActionItem handed in the intent. A click
 * sends a copy of that item to ActionHandle.GetOpenIntent, with the typed text added as a Text
 * parameter.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralrotra.client172728.api.Model;

import java.net.URLEncoder;

/**
 * 操作界面：the typed text is submitted with the item as ActionType 4.
 */
public class ActionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.action);
		final Model.ActionItem item = (Model.ActionItem) getIntent()
				.getSerializableExtra("ActionItem");
		setTitle(item.ActionName);
		final EditText text = (EditText) findViewById(R.id.text);
		Button button = (Button) findViewById(R.id.button);
		button.setText(item.ActionName);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cloning leaves the handed item unchanged, so each click starts again from the
				// original.
				Model.ActionItem ai = item.clone();
				ai.ActionType = 4;
				try {
					// URL-encoding makes the text arrive as one value even with spaces or an
					// ampersand: "a & b" becomes "a+%26+b".
					ActionHandle.GetOpenIntent(ActionActivity.this, ai, "&Text="
							+ URLEncoder.encode(text.getText().toString(), "UTF-8"), null);
				} catch (java.io.UnsupportedEncodingException e) {
				}
			}
		});
	}
}
