/*
 * Keeps the application instance and every activity that registered through addActivity, so that
 * exit can finish them all at once.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so getInstance is already set
		// when activities register.
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 退出：关闭所有打开过的页面
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing drops the finished activities, so a later exit does not finish them again.
		activityList.clear();
	}
}
