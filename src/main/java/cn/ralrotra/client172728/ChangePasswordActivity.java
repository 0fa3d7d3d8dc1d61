/*
 * Lets a user change their password. The confirm button sends the old and new values through
 * User.UserPswEdit and toasts the returned ReturnCode. On success it blanks the saved password in
 * the "login" preferences and closes the screen. Any exception is shown as a toast instead.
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
import cn.ralrotra.client172728.api.User;

public class ChangePasswordActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);

		setContentView(R.layout.cpwd);

		final EditText oldpwd = (EditText) findViewById(R.id.oldpwd);
		final EditText newpwd = (EditText) findViewById(R.id.newpwd);

		Button mpwdconfirm = (Button) findViewById(R.id.mpwdconfirm);
		mpwdconfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String opwd = oldpwd.getText().toString();
					String npwd = newpwd.getText().toString();
					// This runs synchronously inside the click handler, so the screen waits for
					// the server's answer.
					Model.APIStatus apistatus = User.UserPswEdit(
							ChangePasswordActivity.this, opwd, npwd);
					String rc = apistatus.Status.ReturnCode;
					Toast.makeText(ChangePasswordActivity.this, rc,
							Toast.LENGTH_LONG).show();
					if (apistatus.Status.Status) {
						// 用户已经修改
						SharedPreferences preferences = getSharedPreferences(
								"login", android.content.Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = preferences.edit();
						// Only the saved password is blanked, and loginstr and username are left
						// unchanged; commit writes the change before finish runs.
						ed.putString("password", "");
						ed.commit();
						ChangePasswordActivity.this.finish();
					}
				} catch (Exception e) {
					Toast.makeText(ChangePasswordActivity.this, e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
