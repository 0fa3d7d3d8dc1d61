package cn.ralrotra.client172728;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralrotra.client172728.api.URLParam;
import cn.ralrotra.client172728.api.User;
import stubportal.StubPortal;

/**
 * Each test runs against a fresh stub portal on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
	StubPortal portal;

	@Before
	public void startPortal() throws Exception {
		portal = new StubPortal(0, "stubs/portal/portal.json");
		URLParam.URL = portal.URL();
		URLParam.LoginStr = "";
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Logs in on the server and saves the login as LoginActivity does. */
	static void login() throws Exception {
		URLParam.LoginStr = User.login(null, "test", "123456").LoginStr;
		prefs("login").edit().putString("loginstr", URLParam.LoginStr).putString("username", "test").commit();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static Intent started;

	/** Starts the screen that the activity started last, with its intent. */
	static Activity next(Activity from) throws Exception {
		Intent intent = started = shadowOf(from).getNextStartedActivity();
		return (Activity) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}
}
