/*
 * Decides on each received broadcast whether to start CheckNewService. It needs background
 * notification enabled and a saved login string. When both hold, it copies the string into
 * URLParam.LoginStr, then starts the service and shows a toast; otherwise it kills its own
 * process.
 */
package cn.ralrotra.client172728;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.ralrotra.client172728.api.URLParam;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CheckNewService", "program start");
		SharedPreferences settings = context.getSharedPreferences(
				"cn.ralrotra.client172728_preferences",
				Context.MODE_PRIVATE);
		SharedPreferences preferences = context.getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// With no stored setting, the default is whether the BackgroundNotification resource
		// string equals "1".
		if (settings.getBoolean("bgnotification", context
				.getString(R.string.BackgroundNotification).equals("1"))) {
			// 启动服务
			String loginstr = preferences.getString("loginstr", "");
			if (!loginstr.equals("")) {
				Log.d("CheckNewService", "user has login");
				URLParam.LoginStr = loginstr;
				context.startService(new Intent(
						"cn.ralrotra.client172728.CheckNewService"));
				Toast.makeText(
						context,
						context.getString(R.string.app_name)
								+ "已启动新内容通知检测", Toast.LENGTH_LONG).show();
			} else {
				Log.d("CheckNewService", "user has no login");
				// Ends the whole process this receiver runs in, including any activities in it.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} else {
			Log.d("CheckNewService", "bgnotification is false");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
