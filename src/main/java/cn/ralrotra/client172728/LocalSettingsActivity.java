/*
 * Builds a five-item settings screen in code: a background-notification checkbox, a vibrate
 * checkbox, a check-interval list, and start-hour and end-hour lists. onCreate reads the lists'
 * starting values from the named preferences file, while the checkboxes read theirs from the
 * preference manager's own preferences. Changing the interval or the background option stops or
 * starts CheckNewService so that the service runs with the new setting, and the interval is
 * committed before that happens.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * Settings screen built in code. Each change listener also writes its value into
 * "cn.ralrotra.client172728_preferences", which is where onCreate reads the starting values from.
 */
public class LocalSettingsActivity extends PreferenceActivity {
	/**
	 * Interval labels that line up by index with entryValues, which hold the same periods in
	 * milliseconds; for example, index 2 pairs the hourly label with 3600000.
	 */
	final String[] entries = { "每5分钟", "每30分钟", "每小时", "每2小时" };
	final String[] entryValues = { "300000", "1800000", "3600000", "7200000" };
	/**
	 * Start hours run from 0 to 12 and end hours from 13 to 24, so any chosen start is earlier
	 * than any chosen end; each array serves as both the labels and the stored values.
	 */
	final String[] starttime = {"0","1","2","3","4","5","6","7","8","9","10","11","12"};
	final String[] endtime = {"13","14","15","16","17","18","19","20","21","22","23","24"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setPreferenceScreen(createPreferenceHierarchy());
		getListView().setBackgroundColor(Color.TRANSPARENT);
		// A transparent cache colour hint stops the list from filling with its default colour
		// while scrolling; the background set next replaces the transparent one.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setBackgroundColor(
				this.getResources().getColor(R.color.contentbg));
	}

	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"cn.ralrotra.client172728_preferences", Activity.MODE_PRIVATE);
		Boolean vibrate = sharedPreferences.getBoolean("vibrate", false);
		String lastid = sharedPreferences.getString("lastID", "0");
		// Defaults used when the keys are absent: an interval of 7200000 ms (two hours), a start
		// hour of 7 and an end hour of 20.
		String interval = sharedPreferences.getString("interval", "7200000");
		String startTime = sharedPreferences.getString("starttime", "7");
		String endTime = sharedPreferences.getString("endtime","20");

		// The checkbox default comes from a string resource and is true only when that resource
		// reads exactly "1".
		Boolean backgroundDefault = getString(R.string.BackgroundNotification)
				.equals("1");
		final CheckBoxPreference bgNotificationCK = new CheckBoxPreference(this);
		bgNotificationCK.setTitle("启用后台通知");
		bgNotificationCK.setKey("bgnotification");
		bgNotificationCK.setDefaultValue(backgroundDefault);
		// The checked state is read under the same key the checkbox persists to, so the summary
		// matches the stored value.
		boolean bgEnabled = getPreferenceManager().getSharedPreferences()
				.getBoolean("bgnotification", backgroundDefault);
		bgNotificationCK.setSummary(bgEnabled ? "已开启" : "已关闭");
		bgNotificationCK.setChecked(bgEnabled);
		
		
		final CheckBoxPreference vibrateCK = new CheckBoxPreference(this);
		vibrateCK.setTitle("通知时振动");
		vibrateCK.setKey("vibrate");
		vibrateCK.setDefaultValue(true);
		boolean vibrateEnabled = getPreferenceManager().getSharedPreferences()
				.getBoolean("vibrate", true);
		vibrateCK.setSummary(vibrateEnabled ? "已开启" : "已关闭");
		vibrateCK.setChecked(vibrateEnabled);

		final ListPreference checkNewList = new ListPreference(this);
		checkNewList.setTitle("检查新内容");
		checkNewList.setKey("checknewcontent");
		checkNewList.setEntries(entries);
		checkNewList.setEntryValues(entryValues);
		// The list is seeded from "interval", the key its listener writes, not from its own key;
		// getEntry then finds the matching label, so "7200000" gives the last one, and a value not
		// in entryValues makes getEntry return null.
		checkNewList.setValue(interval);
		checkNewList.setSummary(checkNewList.getEntry());
		checkNewList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				// falls back to the last entry when no earlier value matches
				int index = 0;
				// The loop stops at 3, so index never passes the last slot; "1800000" breaks at
				// index 1 and shows entries[1].
				for (; index < 3; index++) {
					if (entryValues[index].equals(newValue)) {
						break;
					}
				}
				checkNewList.setSummary(entries[index]);

				SharedPreferences sharedPreferences = getSharedPreferences(
						"cn.ralrotra.client172728_preferences",
						Activity.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("interval", (String)newValue);
				// commit writes synchronously, so the new interval is saved before the service is
				// stopped and, with background notifications on, restarted below.
				editor.commit();

				// 重启服务；后台通知关闭时只停止
				stopService(new Intent(LocalSettingsActivity.this,
						CheckNewService.class));
				if (bgNotificationCK.isChecked())
					startService(new Intent(LocalSettingsActivity.this,
							CheckNewService.class));
				// Returning true accepts the change, so the list also updates its own value under
				// its key.
				return true;
			}
		});

		final ListPreference startTimeList = new ListPreference(this);
		startTimeList.setTitle("检测开始时间");
		startTimeList.setKey("starttime");
		startTimeList.setEntries(starttime);
		startTimeList.setEntryValues(starttime);
		startTimeList.setValue(startTime);
		// The summary is the hour number followed by 点, e.g. "7点" for the default.
		startTimeList.setSummary(startTime+"点");
		startTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				startTimeList.setSummary(((String)newValue)+"点");
				SharedPreferences sharedPreferences = getSharedPreferences(
						"cn.ralrotra.client172728_preferences",
						Activity.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				// The hour is stored as a string, the same type onCreate reads back with
				// getString.
				editor.putString("starttime", (String)newValue);
				editor.commit();
				return true;
			}
		});
		
		
		final ListPreference endTimeList = new ListPreference(this);
		endTimeList.setTitle("检测结束时间");
		endTimeList.setKey("endtime");
		endTimeList.setEntries(endtime);
		endTimeList.setEntryValues(endtime);
		endTimeList.setValue(endTime);
		endTimeList.setSummary(endTime+"点");
		endTimeList.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				endTimeList.setSummary(((String)newValue)+"点");
				SharedPreferences sharedPreferences = getSharedPreferences(
						"cn.ralrotra.client172728_preferences",
						Activity.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("endtime", (String)newValue);
				editor.commit();
				return true;
			}
		});

		// This listener only starts or stops the service; because it returns true, the framework
		// saves the checked state under "bgnotification", which the interval listener later reads
		// through isChecked.
		bgNotificationCK.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean checked = (Boolean) newValue;
				if(checked){
					startService(new Intent(LocalSettingsActivity.this,
							CheckNewService.class));
					bgNotificationCK.setSummary("已启用");
				}else{
					stopService(new Intent(LocalSettingsActivity.this,
							CheckNewService.class));
					bgNotificationCK.setSummary("已关闭");
				}
				return true;
			}
		});
		
		
		vibrateCK.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean checked = (Boolean) newValue;
				// The summary follows the new value immediately.
				vibrateCK.setSummary(checked ? "已开启" : "已关闭");
				SharedPreferences sharedPreferences = getSharedPreferences(
						"cn.ralrotra.client172728_preferences",
						Activity.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putBoolean("vibrate", (Boolean)newValue);
				return true;
			}
		});
		
		// The order in which preferences are added is the order they appear on screen.
		root.addPreference(bgNotificationCK);
		root.addPreference(vibrateCK);
		root.addPreference(checkNewList);
		root.addPreference(startTimeList);
		root.addPreference(endTimeList);
		return root;
	}
}
