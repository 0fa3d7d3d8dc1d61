/*
 * Shows a username and password form and logs in through User.login when the button is tapped. On
 * success it keeps the returned login string in URLParam.LoginStr and in the "login" preferences,
 * saves the username, and finishes with RESULT_OK. On failure it shows a toast with the return
 * code or the exception message.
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

public class LoginActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.login);
		
		
		final EditText username = (EditText)findViewById(R.id.username);
		final EditText pwd = (EditText)findViewById(R.id.password);
		Button login = (Button)findViewById(R.id.login);

		
		login.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String usernameStr = username.getText().toString().trim();
				String pwdStr = pwd.getText().toString().trim();
				
				if (usernameStr == null || pwdStr == null) {
					return;
				}
				// Fields that are empty after trimming end the click silently, with no message.
				if(usernameStr.equals("") || pwdStr.equals("")){
					return;
				}
				
				try {
					Model.LoginStatusInfo lsi = User.login(LoginActivity.this, usernameStr, pwdStr);
					if (lsi.Status.Status) {
						// The login string goes into the shared static field first and is then
						// saved below so that it outlives the process.
						URLParam.LoginStr = lsi.LoginStr;
						
						SharedPreferences.Editor shared = getSharedPreferences(
								"login", Activity.MODE_PRIVATE).edit();
						shared.putString("loginstr", lsi.LoginStr);
						shared.putString("username", usernameStr);
						// The password is written as an empty string, so the entered password is
						// not kept in these preferences.
						shared.putString("password", "");
						shared.commit();
						
						// RESULT_OK tells the caller, such as ManageAccountActivity, that the
						// login succeeded.
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						Toast.makeText(LoginActivity.this, lsi.Status.ReturnCode, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
    }
}
