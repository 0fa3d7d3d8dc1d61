/*
 * Robolectric tests for the account screens. Each test types into a screen's fields and clicks,
 * then checks the toast, the activity result and the login preferences. The helpers login, type
 * and prefs are inherited from StubTest.
 */
package cn.ralrotra.client172728;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.ralrotra.client172728.api.URLParam;
import cn.ralrotra.client172728.api.User;

public class AccountTest extends StubTest {
	@Test
	public void loginSavesTheLoginOnlyForTheRightPassword() throws Exception {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		type(screen, R.id.username, "test");
		screen.findViewById(R.id.login).performClick();
		// An empty password produces no toast at all.
		assertNull(ShadowToast.getLatestToast());
		type(screen, R.id.password, "wrong");
		screen.findViewById(R.id.login).performClick();
		// A wrong password shows the error text and keeps the screen open.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		type(screen, R.id.password, "123456");
		screen.findViewById(R.id.login).performClick();
		assertTrue(screen.isFinishing());
		// Success finishes with RESULT_OK, one of the codes main reloads on.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertFalse(URLParam.LoginStr.equals(""));
		// The in-memory and saved logins must match, so the next start restores the same one.
		assertEquals(URLParam.LoginStr, prefs("login").getString("loginstr", ""));
		assertEquals("test", prefs("login").getString("username", ""));
	}

	@Test
	public void changeUsernameNeedsThePassword() throws Exception {
		login();
		String old = URLParam.LoginStr;
		ChangeUsernameActivity screen = Robolectric.setupActivity(ChangeUsernameActivity.class);
		type(screen, R.id.cpwd, "wrong");
		type(screen, R.id.newname, "neu");
		screen.findViewById(R.id.mnameconfirm).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		type(screen, R.id.cpwd, "123456");
		screen.findViewById(R.id.mnameconfirm).performClick();
		assertTrue(screen.isFinishing());
		// A name change brings a different LoginStr, which is saved along with the new name.
		assertNotEquals(old, URLParam.LoginStr);
		assertEquals(URLParam.LoginStr, prefs("login").getString("loginstr", ""));
		assertEquals("neu", prefs("login").getString("username", ""));
		// Logging in under the new name shows the server applied the change.
		assertTrue(User.login(null, "neu", "123456").Status.Status);
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		login();
		ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
		type(screen, R.id.oldpwd, "wrong");
		type(screen, R.id.newpwd, "654321");
		screen.findViewById(R.id.mpwdconfirm).performClick();
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		type(screen, R.id.oldpwd, "123456");
		screen.findViewById(R.id.mpwdconfirm).performClick();
		assertTrue(screen.isFinishing());
		// Afterwards only the new password works.
		assertFalse(User.login(null, "test", "123456").Status.Status);
		assertTrue(User.login(null, "test", "654321").Status.Status);
	}

	@Test
	public void manageAccountOpensEachRowAndPassesOnLoginAndLogout() {
		// Listed in the account screen's row order, positions 0 to 3.
		Class<?>[] rows = { ChangeUsernameActivity.class, ChangePasswordActivity.class,
				LoginActivity.class, UserInfoActivity.class };
		ManageAccountActivity screen = Robolectric.setupActivity(ManageAccountActivity.class);
		Intent started = null;
		for (int i = 0; i < rows.length; i++) {
			screen.getListView().performItemClick(null, i, i);
			started = shadowOf(screen).getNextStartedActivity();
			assertEquals(rows[i].getName(), started.getComponent().getClassName());
		}
		// started is now the last row's intent, the user info screen. Its logout result 1 must
		// finish the account screen and be passed up unchanged.
		shadowOf(screen).receiveResult(started, 1, null);
		assertTrue(screen.isFinishing());
		assertEquals(1, shadowOf(screen).getResultCode());
		screen = Robolectric.setupActivity(ManageAccountActivity.class);
		// Row 2 is the login screen, and its RESULT_OK is passed up the same way.
		screen.getListView().performItemClick(null, 2, 2);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void userInfoShowsTheNameAndLogsOut() throws Exception {
		login();
		UserInfoActivity screen = Robolectric.setupActivity(UserInfoActivity.class);
		assertEquals("test", ((TextView) screen.findViewById(R.id.username)).getText().toString());
		screen.findViewById(R.id.logout).performClick();
		// Logout clears both the static login and the saved one, then returns 1.
		assertEquals("", URLParam.LoginStr);
		assertFalse(prefs("login").contains("loginstr"));
		assertEquals(1, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}
}
