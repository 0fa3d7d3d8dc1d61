/*
 * Lists four account actions and opens the matching screen for the tapped row. The username and
 * password screens are started plainly, while switching account and user info are started for a
 * result under REQUEST_LOGOUT. When either of those returns, this screen passes RESULT_OK or
 * result code 1 on to its own caller and closes.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ManageAccountActivity extends ListActivity {
	/**
	 * One request code serves both the login screen and the user info screen, so onActivityResult
	 * handles their results the same way.
	 */
	static final int REQUEST_LOGOUT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		getListView().setBackgroundColor(Color.TRANSPARENT);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundColor(
				this.getResources().getColor(R.color.contentbg));
		setTitle("追信账户管理-http://portal.example");
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, new String[] {"更改用户名", "更改密码", "切换账户", "用户信息"}));

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Intent intent = new Intent();
		// Positions follow the order of the labels in the adapter array, 0 to 3; any other
		// position does nothing.
		switch (position) {
		case 0:// change username
			intent.setClass(ManageAccountActivity.this,
					ChangeUsernameActivity.class);
			startActivity(intent);
			break;
		case 1:// change password
			intent.setClass(ManageAccountActivity.this,
					ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case 2:// switch account
			intent.setClass(ManageAccountActivity.this, LoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGOUT);
			break;
		case 3:// userinfo
			intent.setClass(ManageAccountActivity.this, UserInfoActivity.class);
			startActivityForResult(intent, REQUEST_LOGOUT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes other than RESULT_OK and 1 set nothing here.
		if (requestCode == REQUEST_LOGOUT) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
			}else if (resultCode == 1) {
				setResult(1);
			}
			// The screen finishes for every result of this request, including a cancel, in which
			// case its caller receives the default cancelled result.
			finish();
		}
	}
	
}
