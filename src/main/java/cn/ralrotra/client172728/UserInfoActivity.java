/*
 * Shows the user name saved in the login preferences and logs out when the logout button is
 * pressed.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralrotra.client172728.api.URLParam;

public class UserInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.userinfo);
		final SharedPreferences preferences = getSharedPreferences("login",
				MODE_PRIVATE);
		((TextView) findViewById(R.id.username)).setText(preferences.getString(
				"username", ""));
		findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 注销：清除保存的和内存中的登录，结果1交给ManageAccountActivity
				preferences.edit().remove("loginstr").remove("username")
						.remove("password").commit();
				// The in-memory login has to go too, because every call sends URLParam.LoginStr.
				URLParam.LoginStr = "";
				// main reloads its list when ManageAccountActivity passes this 1 on.
				setResult(1);
				finish();
			}
		});
	}
}
