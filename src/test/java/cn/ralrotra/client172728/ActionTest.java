/*
 * Robolectric tests for opening and submitting ActionItems through ActionHandle against the test
 * portal. The helpers build a logged-in home screen, find its items by name, open an item and
 * return the screen it started, build bare submit items, and wait for or close the dialog that
 * follows a submit. The tests cover which screen each type and UIControl opens, what each screen
 * shows, what follows a submit, choosing among several items, uploads, sharing and a stopped
 * portal.
 */
package cn.ralrotra.client172728;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.ralrotra.client172728.api.Content;
import cn.ralrotra.client172728.api.FormFile;
import cn.ralrotra.client172728.api.Model;
import cn.ralrotra.client172728.api.URLParam;

public class ActionTest extends StubTest {
	/**
	 * Logs in first so the home list loads as the test user.
	 */
	static main home() throws Exception {
		login();
		return Robolectric.setupActivity(main.class);
	}

	static Model.ActionItem item(main home, String name) {
		for (int i = 0; i < home.adapter.getCount(); i++) {
			if (home.adapter.getItem(i).ActionName.equals(name)) {
				return home.adapter.getItem(i);
			}
		}
		// The error carries the missing name, so a changed home list fails readably.
		throw new AssertionError(name);
	}

	/**
	 * Opens ai from the given screen and returns the screen that started.
	 */
	static Activity open(Activity from, Model.ActionItem ai) throws Exception {
		ActionHandle.GetOpenIntent(from, ai);
		return next(from);
	}

	/**
	 * Type 4 is the same submit type ActionActivity sets. UIControl chooses what follows the
	 * reply.
	 */
	static Model.ActionItem submit(String actionid, String sourceid, int uicontrol) {
		Model.ActionItem ai = new Model.ActionItem();
		ai.ActionType = 4;
		ai.ActionID = actionid;
		ai.SourceID = sourceid;
		ai.UIControl = uicontrol;
		return ai;
	}

	/** Waits for the dialog that follows a submit. */
	static AlertDialog dialog() throws Exception {
		// A ProgressDialog is also an AlertDialog, so it is skipped while the submit is still
		// running.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Resetting keeps the next wait from finding this same dialog.
		ShadowDialog.reset();
		return dialog;
	}

	static void close(String message) throws Exception {
		AlertDialog dialog = dialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Idling the main looper runs what the close sets off, such as finishing the screen.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainListsTheHomeItemsAndItsMenuOpensAccountSettingsAndExit() throws Exception {
		login();
		// Clearing LoginStr first shows that main restores it from the saved login.
		URLParam.LoginStr = "";
		main home = Robolectric.setupActivity(main.class);
		assertEquals(prefs("login").getString("loginstr", ""), URLParam.LoginStr);
		assertEquals("追信", home.getTitle());
		// The test portal's home list has six items, with news first.
		assertEquals(6, home.adapter.getCount());
		assertEquals("新闻", home.adapter.getItem(0).ActionName);
		shadowOf(home).clickMenuItem(1);
		assertEquals(ManageAccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		shadowOf(home).clickMenuItem(2);
		assertEquals(LocalSettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A second registered activity shows that exit finishes every one, not only home.
		Activity other = Robolectric.setupActivity(LoginActivity.class);
		shadowOf(home).clickMenuItem(3);
		assertTrue(home.isFinishing() && other.isFinishing());
	}

	@Test
	public void eachTypeOpensTheScreenItNames() throws Exception {
		main home = home();
		// Each row is ActionType, UIControl and the expected screen. UIControl 5 is a plain list
		// with BIGICON on. Type 14 opens content here, but opens the app's launcher once that app
		// is registered below.
		Object[][] types = { { 1, 0, CListActivity.class }, { 1, 1, CListGridActivity.class },
				{ 1, 2, CListGalleryActivity.class }, { 1, 3, CListGridImgTxtActivity.class },
				{ 1, 4, CListFullActivity.class }, { 1, 5, CListActivity.class }, { 2, 0, ContentShowActivity.class },
				{ 3, 0, ActionActivity.class }, { 10, 0, WebActivity.class }, { 11, 0, ImageViewerActivity.class },
				{ 14, 0, ContentShowActivity.class }, { 103, 0, com.google.zxing.client.android.CaptureActivity.class } };
		for (Object[] type : types) {
			Model.ActionItem ai = submit("list", "1", (Integer) type[1]);
			ai.ActionType = (Integer) type[0];
			ai.ActionParam = "&PackageID=com.example.app";
			// UIBack false gives the started intent FLAG_ACTIVITY_NO_HISTORY.
			ai.UIBack = false;
			ActionHandle.GetOpenIntent(home, ai, "&Text=x", null);
			assertEquals(type[2], next(home).getClass());
			// The extra text is appended to ActionParam, and SourceID is also passed as its own
			// extra.
			assertEquals(ai.ActionParam + "&Text=x", ((Model.ActionItem) started.getSerializableExtra("ActionItem")).ActionParam);
			assertEquals("1", started.getStringExtra("SourceID"));
			assertEquals(type[1].equals(5), started.getBooleanExtra("BIGICON", false));
			assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, started.getFlags());
		}
		ComponentName app = new ComponentName("com.example.app", "com.example.app.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a launcher activity for the PackageID lets type 14 start that app.
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(app, launcher);
		Model.ActionItem ai = submit("", "123", 0);
		ai.ActionParam = "&PackageID=com.example.app";
		for (int type : new int[] { 14, 100, 101 }) {
			ai.ActionType = type;
			ActionHandle.GetOpenIntent(home, ai, "", null);
			Intent intent = shadowOf(home).getNextStartedActivity();
			// Types 14, 100 and 101 leave the app and carry IS_OUT_INTENT. Type 100 builds a tel:
			// URI from SourceID, and 101 passes SourceID as raw data.
			assertEquals(ActionHandle.IS_OUT_INTENT, intent.getFlags());
			assertEquals(type == 14 ? "com.example.app.Main" : null, intent.getComponent() == null ? null : intent.getComponent().getClassName());
			assertEquals(type == 100 ? "tel:123" : type == 101 ? "123" : null, intent.getDataString());
		}
	}

	@Test
	public void eachScreenShowsWhatItWasHanded() throws Exception {
		main home = home();
		CListActivity news = (CListActivity) open(home, item(home, "新闻"));
		assertEquals("新版发布", news.adapter.getItem(0).ActionName);
		// A left icon shows this list was opened with BIGICON.
		assertNotNull(((TextView) news.adapter.getView(0, null, null)).getCompoundDrawables()[0]);
		Model.ActionItem grid = item(home, "新闻").clone();
		// UIControl 3 opens the icon-over-text grid, which fills the top slot.
		grid.UIControl = 3;
		CListActivity icons = (CListActivity) open(home, grid);
		assertNotNull(((TextView) icons.adapter.getView(0, null, null)).getCompoundDrawables()[1]);
		ContentShowActivity notice = (ContentShowActivity) open(home, item(home, "公告"));
		assertEquals("欢迎使用追信。", ((TextView) notice.findViewById(R.id.content)).getText().toString());
		TextView share = (TextView) ((LinearLayout) notice.findViewById(R.id.buttons)).getChildAt(0);
		assertEquals("分享", share.getText().toString());
		// Content buttons carry their icon on the left.
		assertNotNull(share.getCompoundDrawables()[0]);
		ActionActivity op = (ActionActivity) open(home, item(home, "留言"));
		assertEquals("留言", ((TextView) op.findViewById(R.id.button)).getText().toString());
		WebActivity web = (WebActivity) open(home, item(home, "我的主页"));
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// A web item loads its SourceID as the page address.
		assertEquals("http://portal.example/user/test", shadowOf(page).getLastLoadedUrl());
		// A local file URI lets the picture load without the network.
		Model.ActionItem picture = submit("", new File("res/drawable/icon32x32.png").toURI().toString(), 0);
		picture.ActionType = 11;
		ImageViewerActivity viewer = (ImageViewerActivity) open(home, picture);
		// The download runs on its own thread, so the test waits for the drawable.
		waitFor(() -> viewer.image.getDrawable() != null);
	}

	@Test
	public void anOperationSubmitsItsTextAndTheListBelowReloads() throws Exception {
		main home = home();
		ActionActivity op = (ActionActivity) open(home, item(home, "留言"));
		op.findViewById(R.id.button).performClick();
		// Submitting empty text shows the empty-content message and leaves the screen open.
		close("内容不能为空");
		assertFalse(op.isFinishing());
		// Spaces and an ampersand check that the text arrives as one encoded value.
		type(op, R.id.text, "你好 & 再见");
		op.findViewById(R.id.button).performClick();
		close("操作成功");
		assertTrue(op.isFinishing());
		// Result 2 makes the list below reload. The submitted text then appears after the six home
		// items.
		assertEquals(2, shadowOf(op).getResultCode());
		shadowOf(home).receiveResult(started, 2, null);
		assertEquals("你好 & 再见", home.adapter.getItem(6).ActionName);
	}

	@Test
	public void aSubmitWithNoItemAppliesItsFollowUp() throws Exception {
		login();
		// UIControl 1 only finishes the current screen. 7 brings main to the front with
		// REORDER_TO_FRONT. 8 clears back to main with CLEAR_TOP and sets RELOAD.
		for (int control : new int[] { 1, 7, 8 }) {
			Activity screen = Robolectric.setupActivity(LoginActivity.class);
			ActionHandle.GetOpenIntent(screen, submit("list", "2", control));
			close("操作成功");
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(control == 1, screen.isFinishing());
			assertEquals(control == 1 ? null : main.class.getName(), intent == null ? null : intent.getComponent().getClassName());
			assertEquals(control == 7 ? Intent.FLAG_ACTIVITY_REORDER_TO_FRONT : control == 8 ? Intent.FLAG_ACTIVITY_CLEAR_TOP : 0,
					intent == null ? 0 : intent.getFlags());
			assertEquals(control == 8, intent != null && intent.getBooleanExtra("RELOAD", false));
		}
		Activity screen = Robolectric.setupActivity(LoginActivity.class);
		// With the portal stopped, the dialog shows the connection error text.
		portal.stop();
		ActionHandle.GetOpenIntent(screen, submit("list", "2", 1));
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("refused"));
	}

	@Test
	public void aSubmitOpensOneReturnedItemOrChoosesAmongSeveral() throws Exception {
		main home = home();
		ActionHandle.GetOpenIntent(home, item(home, "今日推荐"));
		// A reply with a single item opens it directly once the background call ends.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("推荐文章", ((ContentShowActivity) next(home)).title);
		for (int pick : new int[] { 2, 0 }) {
			// With several items, a chooser lists them plus a cancel entry at index 2. Picking
			// cancel starts nothing, and picking 0 opens the first item.
			ActionHandle.GetOpenIntent(home, item(home, "更多"));
			ShadowAlertDialog chooser = shadowOf(dialog());
			assertEquals("取消", chooser.getItems()[2]);
			chooser.clickOnItem(pick);
		}
		assertEquals("关于", ((ContentShowActivity) next(home)).title);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void uploadedFilesReachTheServer() throws Exception {
		main home = home();
		// Passing files turns the submit into a multipart upload.
		FormFile[] files = { new FormFile("file", "a.txt", "hello".getBytes()) };
		ActionHandle.GetOpenIntent(home, submit("post", "3", 0), "&Text=附件", files);
		assertEquals("操作成功", shadowOf(dialog()).getMessage().toString());
		Model.ContentInfo notice = Content.ContentShow(home, "", "show", "3", "");
		Model.ActionItem file = notice.ActionItems.get(notice.ActionItems.size() - 1);
		assertEquals("a.txt", file.ActionName);
		// The portal reports the uploaded size: five bytes for "hello".
		assertEquals("5字节", Content.ContentShow(home, "", "show", file.SourceID, "").Content);
	}

	@Test
	public void sharingSendsTheAddressAndASharedItemOpens() throws Exception {
		main home = home();
		ContentShowActivity notice = (ContentShowActivity) open(home, item(home, "公告"));
		((LinearLayout) notice.findViewById(R.id.buttons)).getChildAt(0).performClick();
		waitFor(() -> shadowOf(notice).peekNextStartedActivity() != null);
		Intent send = shadowOf(notice).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text joins a fixed lead, the page title and the share address that Share2AIID
		// returns.
		assertEquals("与您分享：公告 " + URLParam.URL + "share/1", send.getStringExtra(Intent.EXTRA_TEXT));
		ActionHandle.GetShareDialog(home, "长".repeat(200), item(home, "公告"));
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// A 200-character title is cut so that the whole text is 140 characters.
		assertEquals(140, send.getStringExtra(Intent.EXTRA_TEXT).length());
		ActionHandle.GetShareActionItemDialog(home, 1);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals("公告", ((ContentShowActivity) next(home)).title);
		// An unknown share id closes the dialog without opening anything.
		ActionHandle.GetShareActionItemDialog(home, 99);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
