/*
 * Turns server-described action items into navigation. GetIntent maps ActionType and UIControl
 * either to an in-app screen that carries the item as extras, or to a dial, view or external-app
 * intent. GetOpenIntent starts that intent for a result. For ActionType 4 it instead submits the
 * item on a worker thread and posts the outcome through updateHandler, which leads to a chooser, a
 * direct open or a status dialog. The share tasks fetch either a share URL for a send chooser or a
 * shared item to open.
 */
package cn.ralrotra.client172728;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.ralrotra.client172728.api.Action;
import cn.ralrotra.client172728.api.Content;
import cn.ralrotra.client172728.api.FormFile;
import cn.ralrotra.client172728.api.Model;

import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class ActionHandle {
	public static final int ACTIVITY_RETURNCODE = 60234;
	public static final int IS_OUT_INTENT = 10239;
	/**
	 * Created when the class is initialized, so it posts to that thread's looper; the worker in
	 * GetOpenIntent uses it to run dialogs and navigation there.
	 */
	static Handler updateHandler = new Handler();

	/**
	 * Follow-up codes read from the submitted item's UIControl after a successful ActionType 4
	 * submit; only BACK, BACKRELOAD, BACKMAIN and BACKMAINRELOAD have a branch there, and every
	 * other value leaves the page as is.
	 */
	static class ActionResultType {
		// 当前后续操作
		public static final int NONE = 0;
		// 返回上一页
		public static final int BACK = 1;
		// 刷新当前页
		public static final int RELOAD = 2;
		// 刷新所有页
		public static final int RELOADALL = 3;
		// 删除当前页
		public static final int DELCURRENT = 4;
		// 隐藏按钮
		public static final int HIDEBUTTON = 5;
		// 返回操作上一页
		public static final int BACKRELOAD = 6;
		// 返回到首页
		public static final int BACKMAIN = 7;
		public static final int BACKMAINRELOAD = 8;
		public static final int BACKMAINRELOADALL = 9;
	}

	// 客户端请求消息交互，行为跳转到新的页面
	public static Intent GetIntent(Activity activity, Model.ActionItem ai,
			String temp) {
		Intent open = null;
		// Set true for in-app screens, which receive the action item as extras; external intents
		// leave it false and get IS_OUT_INTENT as their flags instead.
		boolean addParam = false;
		if (ai.ActionType == 1) {
			// 列表界面：按模板启动相应的列表页
			switch (ai.UIControl) {
			// UIControl 5 reuses the plain list screen with BIGICON=true; 0 and any unknown value
			// give the plain list without it.
			case 1:
				open = new Intent(activity, CListGridActivity.class);
				break;
			case 2:
				open = new Intent(activity, CListGalleryActivity.class);
				break;
			case 3:
				open = new Intent(activity, CListGridImgTxtActivity.class);
				break;
			case 4:
				open = new Intent(activity, CListFullActivity.class);
				break;
			case 5:
				open = new Intent(activity, CListActivity.class);
				open.putExtra("BIGICON", true);
				break;
			default:
				open = new Intent(activity, CListActivity.class);
				break;
			}
			addParam = true;
		} else if (ai.ActionType == 2) {
			// 内容界面：传递ActionParam参数，将返回结果显示在内容详情界面中
			switch (ai.UIControl) {
			case 0:
				open = new Intent(activity, ContentShowActivity.class);
				break;
			default:
				open = new Intent(activity, ContentShowActivity.class);
				break;
			}
			addParam = true;
		} else if (ai.ActionType == 3) {
			// 操作界面
			open = new Intent(activity, ActionActivity.class);
			addParam = true;
		} else if (ai.ActionType == 10) {
			// 网页显示界面
			open = new Intent(activity, WebActivity.class);
			SharedPreferences preferences = activity.getSharedPreferences(
					"login", android.content.Context.MODE_PRIVATE);
			String username = preferences.getString("username", "");
			// This writes back into ai itself, so the SourceID extra and the clone below carry the
			// substituted value: "u={0}" with stored username "abc" becomes "u=abc".
			if (ai.SourceID.indexOf("{0}") >= 0) {
				ai.SourceID = ai.SourceID.replace("{0}", username);
			}
			addParam = true;
		} else if (ai.ActionType == 14) {
			// 客户端程序
			String pn = ai.ActionParam.replace("&PackageID=", "");
			// The package name is ActionParam with every "&PackageID=" removed, so
			// "&PackageID=com.example.app" gives "com.example.app"; the loop then takes the first
			// launcher activity of that package.
			Intent localIntent = new Intent(Intent.ACTION_MAIN, null);
			localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			Log.d("CheckNewService", pn);
			List<ResolveInfo> localList = activity.getPackageManager()
					.queryIntentActivities(localIntent, 0);
			String classname = "";
			for (int i = 0; i < localList.size(); i++) {
				Log.d("CheckNewService", localList.get(i).activityInfo.packageName);
				if (localList.get(i).activityInfo.packageName.equals(pn)) {
					classname = localList.get(i).activityInfo.name;
					break;
				}
			}
			if (classname.equals("")) {
				// 未找到要执行的客户端程序，按普通内容方式进行显示
				open = new Intent(activity, ContentShowActivity.class);
				addParam = true;
			} else {
				open = new Intent();
				open.setClassName(pn, classname);
				addParam = false;
			}
		} else if (ai.ActionType == 11) {
			// 图片显示界面
			open = new Intent(activity, ImageViewerActivity.class);
			addParam = true;
		} else if (ai.ActionType == 100) {
			// 电话行为
			Uri uri = Uri.parse("tel:" + ai.SourceID);
			// ACTION_DIAL only opens the dialer with the number filled in; it places no call by
			// itself.
			open = new Intent(Intent.ACTION_DIAL, uri);
			addParam = false;
		} else if (ai.ActionType == 101 || ai.ActionType == 102) {
			// 网址地址
			open = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(ai.SourceID);
			open.setData(uri);
			addParam = false;
		} else if (ai.ActionType == 103) {
			// 二维码扫描
			open = new Intent(activity, CaptureActivity.class);
			addParam = true;
		}
		// Only the "ActionItem" extra has temp appended to its ActionParam; the separate
		// "ActionParam" extra is read from ai and has no temp.
		if (open != null && addParam) {
			// 将行为信息写入Intent
			Model.ActionItem aitmp = ai.clone();
			aitmp.ActionParam = ai.ActionParam + temp;
			open.putExtra("ActionItem", aitmp);
			open.putExtra("ZID", ai.ZID);
			open.putExtra("ActionID", ai.ActionID);
			open.putExtra("SourceID", ai.SourceID);
			open.putExtra("ActionParam", ai.ActionParam);
			// setFlags replaces all flags; NO_HISTORY keeps the screen out of the back stack, so
			// once the user leaves it they cannot go back to it.
			if (!(ai.UIBack)) {
				// 禁止后退
				open.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
			if (ai.UIWindows) {
			}
		} else if (open != null) {
			open.setFlags(IS_OUT_INTENT);
		}
		return open;
	}

	/**
	 * Shorthand with no parameter suffix and no files to upload.
	 */
	public static int GetOpenIntent(Activity activity, Model.ActionItem ai) {
		return GetOpenIntent(activity, ai, "", null);
	}

	/**
	 * Always returns 0. For ActionType 4 it returns as soon as the worker starts, before the
	 * server answers; temp is appended to ActionParam on both paths.
	 */
	public static int GetOpenIntent(Activity activity, final Model.ActionItem ai,
			final String temp, final FormFile[] uploadfiles) {
		Intent open = null;
		if (ai.ActionType != 4) {
			open = GetIntent(activity, ai, temp);
		} else {
			if (ai.ActionType == 4) {
				// 向服务器传递行为
				final ProgressDialog progressDialog = ProgressDialog.show(activity,
						"", "正在提交服务器，请稍后……", true);
				// The progress dialog is shown on the calling thread before the worker starts; the
				// request runs off that thread, and each UI step is posted back through
				// updateHandler.
				new Thread() {
					@Override
					public void run() {
						try {
							final Model.ActionResult ar;
							if (uploadfiles == null) {
								ar = Action.Result(activity, ai.ZID,
										ai.ActionID, ai.SourceID,
										ai.ActionParam + temp);
							} else {
								ar = Action.Result(activity, ai.ZID,
										ai.ActionID, ai.SourceID,
										ai.ActionParam + temp, uploadfiles);
							}

							progressDialog.dismiss();
							final Model.ActionItem defaultaction;
							// Two or more returned items give a chooser. A single item goes back
							// through GetOpenIntent, so if it is itself type 4 another submit
							// follows. Zero items show ar.Status.ReturnCode.
							if (ar.ActionItems.size() > 1) {
								// 显示行为选择对话框
								updateHandler.post(new Runnable() {
									@Override
									public void run() {
										// 弹出选择窗口
										GetActionDialog(activity,
												ar.ActionItems);
									}
								});
							} else if (ar.ActionItems.size() == 1) {
								defaultaction = ar.ActionItems.get(0);
								updateHandler.post(new Runnable() {
									@Override
									public void run() {
										// 直接打开唯一的行为
										GetOpenIntent(activity, defaultaction);
									}
								});
							} else {
								// 弹出状态窗口
								updateHandler.post(new Runnable() {
									@Override
									public void run() {
										AlertDialog.Builder ab = new AlertDialog.Builder(
												activity)
												.setIcon(R.drawable.icon32x32)
												.setTitle("提示")
												.setMessage(ar.Status.ReturnCode)
												.setNegativeButton(
														"关闭",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// 操作成功后按后续操作处理页面
																if (ar.Status.Status) {
																	switch (ai.UIControl) {
																	case ActionResultType.BACK:
																		activity
																				.finish();
																		break;
																	// The starting activity receives result code 2
																	// before this one finishes.
																	case ActionResultType.BACKRELOAD:
																		activity
																				.setResult(2);
																		activity
																				.finish();
																		break;
																	case ActionResultType.BACKMAIN:
																		Intent open = new Intent(
																				activity,
																				main.class);
																		// REORDER_TO_FRONT brings an existing main screen
																		// forward without finishing the activities above it.
																		open.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
																		activity
																				.startActivity(open);
																		break;
																	case ActionResultType.BACKMAINRELOAD:
																		Intent open2 = new Intent(
																				activity,
																				main.class);
																		open2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																		open2.putExtra(
																				"RELOAD",
																				true);
																		activity
																				.startActivity(open2);
																		break;
																	default:
																		break;
																	}
																}
															}
														});
										ab.show();
									}
								});
							}
						} catch (Exception e) {
							// Any exception from the request or from reading its result ends here;
							// the dialog shows the exception's message, and its button only closes
							// it.
							progressDialog.dismiss();
							updateHandler.post(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder ab = new AlertDialog.Builder(
											activity)
											.setIcon(R.drawable.icon32x32)
											.setTitle("提示")
											.setMessage(e.getMessage())
											.setNegativeButton(
													"关闭",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													});
									ab.show();
								}
							});
						}
						progressDialog.dismiss();
					}
				}.start();
			}
		}
		if (open != null) {
			// 跳转至指定页
			activity.startActivityForResult(open, ACTIVITY_RETURNCODE);
		}
		return 0;
	}

	public static void GetActionDialog(final Activity activity,
			final ArrayList<Model.ActionItem> ais) {
		// One extra slot holds the cancel entry: three actions give four items, and tapping index
		// 3 only closes the dialog.
		final CharSequence[] items = new CharSequence[ais.size() + 1];
		for (int i = 0; i < ais.size(); i++) {
			items[i] = ais.get(i).ActionName;
		}
		items[items.length - 1] = "取消";
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("选择操作");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which < items.length - 1)
					GetOpenIntent(activity, ais.get(which));
			}
		});
		try {
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Call this on the UI thread, since the task's constructor shows a progress dialog; the task
	 * takes the encoded item and the title as its parameters.
	 */
	public static void GetShareDialog(final Activity activity,
			final String realtitle, Model.ActionItem ai) {
		// 获取服务器ID
		new ShareAIIDGetTask(activity).execute(ai.Encode(), realtitle);
	}

	public static void GetShareActionItemDialog(Activity activity,
			long shareid) {
		new ShareActionGetTask(activity).execute(shareid);
	}

	/**
	 * Shows a progress dialog from its constructor and dismisses it in onPostExecute whatever the
	 * outcome.
	 */
	private static class ShareAIIDGetTask extends AsyncTask<Object, Object, String> {
		ProgressDialog progressDialog = null;
		Activity activity = null;
		String title = "";

		public ShareAIIDGetTask(Activity activity) {
			this.activity = activity;
			progressDialog = ProgressDialog.show(activity, "", "正在请求服务器，请稍后……",
					true);
		}

		@Override
		protected String doInBackground(Object... params) {
			String shareurl = "";
			try {
				// params[0] is the encoded action item and params[1] is the title. Any failure
				// leaves "", and then a message is shown instead of the send chooser.
				this.title = params[1].toString();
				shareurl = Content.Share2AIID(activity, params[0].toString(),
						params[1].toString()).URL;
			} catch (Exception e) {

			}
			return shareurl;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (!result.equals("")) {
				// 弹出系统发送邮件对话框
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "与您分享" + title);
				// This is the room left for the title in a 140-character text, after the prefix
				// "与您分享：" (5 chars), a space and the URL. A 30-char URL leaves 104, so a longer
				// title is cut to its first 104 chars.
				int align = 140 - ("与您分享：" + " " + result).length();
				intent.putExtra(Intent.EXTRA_TEXT, "与您分享："
						+ (align < title.length() ? title.substring(0, align)
								: title) + " " + result);
				activity.startActivity(Intent.createChooser(intent, "选择程序发送邮件"));
			} else {
				Toast.makeText(activity, "请求服务器失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Resolves a share id to an action item off the UI thread, then opens it through
	 * GetOpenIntent, so a type 4 item is submitted at once.
	 */
	private static class ShareActionGetTask extends AsyncTask<Object, Object, Model.ActionItem> {
		ProgressDialog progressDialog = null;
		Activity activity = null;

		public ShareActionGetTask(Activity activity) {
			this.activity = activity;
			progressDialog = ProgressDialog.show(activity, "", "正在请求服务器，请稍后……",
					true);
		}

		@Override
		protected Model.ActionItem doInBackground(Object... params) {
			Model.ActionItem ai = null;
			try {
				// Any failure returns null, and then a message is shown.
				ai = Content.Share2ActionItem(activity, params[0].toString()).ActionItem;
			} catch (Exception e) {

			}
			return ai;
		}

		@Override
		protected void onPostExecute(Model.ActionItem result) {
			progressDialog.dismiss();
			if (result != null) {
				GetOpenIntent(activity, result);
			} else {
				Toast.makeText(activity, "请求服务器失败", Toast.LENGTH_LONG).show();
			}
		}
	}
}
