/*
 * Account calls to the server. Login and name change return a LoginStatusInfo whose LoginStr the
 * caller can store, and a password change returns only the status.
 */
package cn.ralrotra.client172728.api;

import android.content.Context;

public class User {
	public static Model.LoginStatusInfo login(Context context, String username,
			String password) throws Exception {
		return new Model.LoginStatusInfo(HttpPost.Post("UserLogin", null,
				"UserName", username, "Password", password));
	}

	/**
	 * Sends the current password along with the new name.
	 */
	public static Model.LoginStatusInfo UserNameEdit(Context context,
			String password, String newname) throws Exception {
		return new Model.LoginStatusInfo(HttpPost.Post("UserNameEdit", null,
				"Password", password, "NewName", newname));
	}

	public static Model.APIStatus UserPswEdit(Context context, String oldpassword,
			String newpassword) throws Exception {
		return new Model.APIStatus(HttpPost.Post("UserPswEdit", null,
				"OldPassword", oldpassword, "NewPassword", newpassword));
	}
}
