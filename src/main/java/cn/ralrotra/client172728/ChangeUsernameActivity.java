/*
 * Lets a user rename their account after confirming the current password. User.UserNameEdit
 * returns a status and a new login string, and the ReturnCode is toasted. On success the screen
 * stores the new string and name, then closes. Exceptions become a toast with their message.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralrotra.client172728.api.Model;
import cn.ralrotra.client172728.api.URLParam;
import cn.ralrotra.client172728.api.User;

public class ChangeUsernameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);

		setContentView(R.layout.cname);

		final EditText cpwd = (EditText) findViewById(R.id.cpwd);
		final EditText newname = (EditText) findViewById(R.id.newname);

		Button mnameconfirm = (Button) findViewById(R.id.mnameconfirm);
		mnameconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String opwd = cpwd.getText().toString();
					String nname = newname.getText().toString();
					Model.LoginStatusInfo lsi = User.UserNameEdit(
							ChangeUsernameActivity.this, opwd, nname);
					String rc = lsi.Status.ReturnCode;
					Toast.makeText(ChangeUsernameActivity.this, rc,
							Toast.LENGTH_LONG).show();
					if (lsi.Status.Status) {
						// 用户已经修改
						URLParam.LoginStr = lsi.LoginStr;
						SharedPreferences preferences = getSharedPreferences(
								"login", android.content.Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = preferences.edit();
						ed.putString("loginstr", lsi.LoginStr);
						// The stored username is what GetIntent substitutes for {0} in web
						// addresses.
						ed.putString("username", nname);
						ed.commit();
						ChangeUsernameActivity.this.finish();
					}
				} catch (Exception e) {
					Toast.makeText(ChangeUsernameActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
