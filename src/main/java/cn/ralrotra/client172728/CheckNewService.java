/*
 * Posts a notification that opens main when the server reports content newer than the saved
 * lastID. The task re-posts itself after each Check, so checks repeat until onDestroy quits the
 * looper. Settings come from the package's default preference file: interval, starttime, endtime,
 * vibrate and lastID.
 */
package cn.ralrotra.client172728;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import cn.ralrotra.client172728.api.Content;
import cn.ralrotra.client172728.api.Model;

import java.util.Calendar;

/**
 * While running, checks the server for new content every "interval" ms on its own thread.
 */
public class CheckNewService extends Service {
	HandlerThread thread = new HandlerThread("CheckNewService");
	Handler handler;
	long interval;
	/**
	 * Re-posting after Check measures each gap from the end of one check to the start of the next.
	 */
	Runnable task = new Runnable() {
		@Override
		public void run() {
			Check();
			handler.postDelayed(this, interval);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once at creation, so a changed interval applies only when the service is created
		// again. The default of 7200000 ms is two hours.
		interval = Long.parseLong(Settings().getString("interval", "7200000"));
		// The thread must be started before getLooper, which returns null for a thread that is not
		// running.
		thread.start();
		handler = new Handler(thread.getLooper());
		handler.post(task);
	}

	@Override
	public void onDestroy() {
		// Quitting the looper drops the pending delayed task, which ends the polling.
		thread.quit();
		super.onDestroy();
	}

	SharedPreferences Settings() {
		// This is the name PreferenceManager uses for the package's default preferences.
		return getSharedPreferences("cn.ralrotra.client172728_preferences",
				MODE_PRIVATE);
	}

	/**
	 * Asks only between the starttime and endtime hours; notifies when anything is newer than
	 * lastID, and saves the newest id.
	 */
	void Check() {
		SharedPreferences settings = Settings();
		// With the defaults, hours 0 to 6 and 20 to 23 return at once, and hours 7 through 19 go
		// on to ask the server.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < Integer.parseInt(settings.getString("starttime", "7"))
				|| hour >= Integer.parseInt(settings.getString("endtime", "20"))) {
			return;
		}
		try {
			Model.NewInfo ni = Content.CheckNew(this, settings.getString("lastID", "0"));
			// With nothing new, lastID stays as it was and the next check asks from the same id.
			if (ni.Count > 0) {
				PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this,
						main.class), PendingIntent.FLAG_UPDATE_CURRENT);
				// Notification id 1 is reused, so a newer count replaces the earlier notification
				// instead of adding a second one.
				Notification.Builder builder = new Notification.Builder(this)
						.setSmallIcon(R.drawable.icon32x32)
						.setContentTitle(getString(R.string.app_name))
						.setContentText("有" + ni.Count + "条新内容")
						.setContentIntent(open).setAutoCancel(true);
				if (settings.getBoolean("vibrate", true)) {
					builder.setDefaults(Notification.DEFAULT_VIBRATE);
				}
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1,
						builder.getNotification());
				// Saving the newest id after notifying keeps the same items from being counted
				// again.
				settings.edit().putString("lastID", ni.LastID).commit();
			}
		} catch (Exception e) {
			// Errors are only logged, and run still re-posts the task, so polling continues.
			Log.d("CheckNewService", "" + e.getMessage());
		}
	}
}
