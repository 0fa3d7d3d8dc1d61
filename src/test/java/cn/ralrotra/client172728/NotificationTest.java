/*
 * Tests the background new-content notifications: the settings screen, the boot receiver and
 * CheckNewService, each against the fresh stub portal that StubTest starts. All three share the
 * preferences file named by SETTINGS, where the service reads its interval, hours, vibrate flag
 * and lastID. The tests rely on the screen's preference order: two checkboxes (notification,
 * vibrate), then interval, start hour and end hour.
 */
package cn.ralrotra.client172728;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.ralrotra.client172728.api.URLParam;

public class NotificationTest extends StubTest {
	static final String SETTINGS = "cn.ralrotra.client172728_preferences";

	/**
	 * Calls the listener directly, not through the preference, so the test sees its accept/reject
	 * answer; the test then checks that the listener itself saved the value and stopped or started
	 * the service.
	 */
	static boolean change(Preference preference, Object value) {
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void settingsShowTheSavedValuesAndSaveChanges() {
		prefs(SETTINGS).edit().putString("interval", "300000").putString("starttime", "8")
				.putBoolean("bgnotification", false).putBoolean("vibrate", false).commit();
		LocalSettingsActivity screen = Robolectric.setupActivity(LocalSettingsActivity.class);
		PreferenceScreen root = screen.getPreferenceScreen();
		assertFalse(((CheckBoxPreference) root.getPreference(0)).isChecked());
		assertFalse(((CheckBoxPreference) root.getPreference(1)).isChecked());
		// 300000 ms reads as every 5 minutes. endtime was never saved, so the screen shows its
		// default of 20.
		String[] summaries = { "每5分钟", "8点", "20点" };
		for (int i = 0; i < 3; i++) {
			assertEquals(summaries[i], root.getPreference(i + 2).getSummary().toString());
		}
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(change(root.getPreference(2), "3600000"));
		assertEquals("3600000", prefs(SETTINGS).getString("interval", ""));
		// The interval change stops the service but starts nothing, because the notification
		// checkbox is still unchecked.
		assertEquals(CheckNewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
		change(root.getPreference(3), "9");
		change(root.getPreference(4), "21");
		assertEquals("9", prefs(SETTINGS).getString("starttime", ""));
		assertEquals("21", prefs(SETTINGS).getString("endtime", ""));
		Preference notification = root.getPreference(0);
		change(notification, false);
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertNull(shadowOf(app).getNextStartedService());
		change(notification, true);
		assertNotNull(shadowOf(app).getNextStartedService());
		((CheckBoxPreference) notification).setChecked(true);
		change(root.getPreference(2), "300000");
		assertEquals(CheckNewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Static so the anonymous context below can record the intent; it starts null and is reset
	 * before the receiver's last call.
	 */
	static Intent service;

	@Test
	public void bootStartsTheServiceOnlyWithALoginAndTheSettingOn() {
		// Robolectric refuses implicit service intents whatever the target: this context records them.
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public ComponentName startService(Intent intent) {
				service = intent;
				return null;
			}
		};
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		new BootReceiver().onReceive(context, boot);
		// No login is saved yet, so the receiver starts nothing.
		assertNull(service);
		prefs("login").edit().putString("loginstr", "saved").commit();
		new BootReceiver().onReceive(context, boot);
		// The notification setting is still absent here, so the receiver treats a missing setting
		// as on.
		assertEquals("cn.ralrotra.client172728.CheckNewService", service.getAction());
		assertEquals("saved", URLParam.LoginStr);
		service = null;
		prefs(SETTINGS).edit().putBoolean("bgnotification", false).commit();
		new BootReceiver().onReceive(context, boot);
		assertNull(service);
	}

	@Test
	public void theServiceNotifiesOfNewContentInsideTheHours() throws Exception {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Setting the start to the next hour places now before the window; at 14:xx the start
		// becomes 15.
		prefs(SETTINGS).edit().putString("starttime", String.valueOf(hour + 1)).commit();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built without create(), so no thread runs and Check() is called directly.
		CheckNewService outside = Robolectric.buildService(CheckNewService.class).get();
		outside.Check();
		// lastID stays at its default, so no check was made outside the hours.
		assertEquals("0", prefs(SETTINGS).getString("lastID", "0"));
		prefs(SETTINGS).edit().putString("starttime", "0").putString("endtime", "24").commit();
		ServiceController<CheckNewService> controller = Robolectric.buildService(CheckNewService.class).create();
		waitFor(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("追信", shadowOf(notification).getContentTitle().toString());
		assertEquals(main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// vibrate was never saved, so the vibrate default is used.
		assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
		// The stub portal's CheckNew answers with its highest node number.
		assertEquals("12", prefs(SETTINGS).getString("lastID", "0"));
		manager.cancelAll();
		// With lastID now 12 the portal counts no newer nodes, so no second notification appears.
		controller.get().Check();
		assertEquals(0, shadowOf(manager).size());
		controller.destroy();
		// destroy() must end the polling thread; the join waits up to 2 s.
		controller.get().thread.join(2000);
		assertFalse(controller.get().thread.isAlive());
	}
}
