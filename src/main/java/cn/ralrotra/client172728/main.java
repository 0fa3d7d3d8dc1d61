/*
 * Builds the root item that the inherited list loads, after restoring the saved login so the first
 * load runs as the saved user. Reloads the list when the account screen reports a login or a
 * logout.
 */
package cn.ralrotra.client172728;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cn.ralrotra.client172728.api.Model;
import cn.ralrotra.client172728.api.URLParam;

/**
 * 首页：the list of the root item, with the account, settings and exit menu.
 */
public class main extends CListActivity {
	static final int REQUEST_ACCOUNT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 恢复保存的登录
		URLParam.LoginStr = getSharedPreferences("login", MODE_PRIVATE).getString(
				"loginstr", "");
		// item must be set before super.onCreate, which then ignores the intent's item and loads
		// the list at once.
		item = new Model.ActionItem();
		item.ActionName = getString(R.string.app_name);
		item.ActionType = 1;
		item.ActionID = "list";
		item.SourceID = "0";
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids 1 to 3 are the cases onOptionsItemSelected switches on.
		menu.add(0, 1, 0, "账户管理");
		menu.add(0, 2, 0, "设置");
		menu.add(0, 3, 0, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case 1:
			// Started for a result so that a login or logout reaches onActivityResult.
			startActivityForResult(new Intent(this, ManageAccountActivity.class),
					REQUEST_ACCOUNT);
			break;
		case 2:
			startActivity(new Intent(this, LocalSettingsActivity.class));
			break;
		case 3:
			// Finishes every registered activity, this one included.
			MyApplication.getInstance().exit();
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login (RESULT_OK) or a logout (1) passed on by ManageAccountActivity changes the list.
		if (requestCode == REQUEST_ACCOUNT && (resultCode == RESULT_OK || resultCode == 1)) {
			Load();
		}
	}
}
