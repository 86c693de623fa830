/*
 * Static helpers that start screens and system intents, query device, package and network state,
 * and log errors. Every jump overload ends in the four-argument one: Adjustor may replace the
 * target class, an Activity starts it for a result, and any other Context starts it as a new task.
 * The animation overloads call that one first and then override the transition. Both error savers
 * share one path that writes to Logcat and to error_log.txt.
 */
package com.fg114.main.util;

import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fg114.main.app.Settings;
import com.fg114.main.app.SplashActivity;
import com.fg114.main.app.activity.resandfood.RestaurantSearchActivity;
import com.fg114.main.app.activity.resandfood.RestaurantSearchFoodActivity;
import com.fg114.main.app.location.Loc;
import com.fg114.main.app.location.LocInfo;
import com.fg114.main.speech.asr.RecognitionEngine;
import com.valmelor.sanofi.activity.TakeawayActivitySanofi;
import com.valmelor.sanofi.utils.Adjustor;

/**
 * 页面跳转及系统相关的工具
 */
public class ActivityUtil {

	private static final String TAG = "ActivityUtil";

	/**
	 * 语音识别完成的监听
	 */
	public interface OnRecognizedFinishListener {
		void onRecognizedFinish(String recognizedText);
	}

	/**
	 * 跳转页面
	 */
	public static void jump(Context context, Class<?> cls, int requestCode) {
		// Passes a null bundle, so no extras are attached.
		jump(context, cls, requestCode, null);
	}

	/**
	 * 跳转页面（要跳转的页面由Adjustor修正），bundle作为extras。从Activity跳转时用startActivityForResult
	 */
	public static void jump(Context context, Class<?> cls, int requestCode, Bundle bundle) {
		// The started class is the one Adjustor.getAdjustedActivityClass returns for cls, which is
		// not necessarily cls itself.
		Intent intent = new Intent(context, Adjustor.getAdjustedActivityClass(cls));
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// From an Activity, the result comes back to its onActivityResult under requestCode; any
		// other Context has no task of its own, so the intent needs FLAG_ACTIVITY_NEW_TASK and
		// requestCode is not used.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳转页面
	 * 
	 * @param noAnim true时不要切换动画
	 */
	public static void jump(Activity activity, Class<?> cls, int requestCode, Bundle bundle, boolean noAnim) {
		jump(activity, cls, requestCode, bundle);
		if (noAnim) {
			// Passing 0 for both animations right after the start call suppresses the transition;
			// the call must follow the start to take effect.
			activity.overridePendingTransition(0, 0);
		}
	}

	/**
	 * 跳转页面，noAnim为false时用指定的进入/退出动画
	 */
	public static void jump(Activity activity, Class<?> cls, int requestCode, Bundle bundle, boolean noAnim,
			int enterAnim, int exitAnim) {
		jump(activity, cls, requestCode, bundle);
		if (noAnim) {
			activity.overridePendingTransition(0, 0);
		} else {
			activity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * 打开网页（浏览器）
	 */
	public static void jumbToWeb(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false both when there is no active network and when one exists but is not yet
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * 打开系统的定位设置
	 */
	public static void gotoSysSetting(Activity activity) {
		activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/**
	 * 拨打电话（打开拨号界面）
	 */
	public static void callSuper57(Activity activity, String number) {
		// ACTION_DIAL only fills the dialer with the number, and the user still has to press call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/**
	 * 分享文字
	 */
	public static void callShare(Context context, String subject, String text, String title) throws Exception {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, title);
		// Outside an Activity the chooser needs FLAG_ACTIVITY_NEW_TASK, the same rule that jump
		// follows.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}

	/**
	 * 语音输入对话框：按住按钮说话（识别结果进入输入框），确定后回调识别的文字
	 * 
	 * @param tag 入口的标识（1：搜索栏，2：首页语音按钮）
	 */
	public static void showVoiceDialogForSearch(final Activity activity, int tag,
			final OnRecognizedFinishListener listener) {
		RecognitionEngine engine = RecognitionEngine.getEngine(activity);
		if (engine == null) {
			DialogUtil.showToast(activity, "语音识别暂不可用");
			return;
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText et = new EditText(activity);
		et.setHint("识别的文字");
		Button btVoice = new Button(activity);
		btVoice.setText("按住说话");
		layout.addView(et);
		layout.addView(btVoice);
		// With a null listener, recognition only fills the text field; the search text is read
		// from the field when the positive button is pressed.
		engine.bindButtonAndEditText(btVoice, et, tag, null);
		new AlertDialog.Builder(activity).setTitle("语音搜索").setView(layout)
				.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The text is trimmed, and an empty result closes the dialog without
						// calling the listener.
						String text = et.getText().toString().trim();
						if (!CheckUtil.isEmpty(text)) {
							listener.onRecognizedFinish(text);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 有当前位置时打开对应的功能，否则提示
	 * 
	 * @param funcType 1：附近餐厅 2：附近的菜 3：外卖
	 */
	public static void isLocExist(Activity activity, String funcType, int requestCode, Bundle bundle) {
		LocInfo locInfo = Loc.getLoc();
		// A missing LocInfo, or one without a location, stops here with a toast; an unknown
		// funcType passes this check but opens nothing.
		if (locInfo == null || locInfo.getLoc() == null) {
			DialogUtil.showToast(activity, "无法获取当前位置");
			return;
		}
		if ("1".equals(funcType)) {
			jump(activity, RestaurantSearchActivity.class, requestCode, bundle);
		} else if ("2".equals(funcType)) {
			jump(activity, RestaurantSearchFoodActivity.class, requestCode, bundle);
		} else if ("3".equals(funcType)) {
			jump(activity, TakeawayActivitySanofi.class, requestCode, bundle);
		}
	}

	/**
	 * 在桌面创建快捷方式
	 */
	public static void setShortCut(Context context) {
		// The shortcut is sent as an INSTALL_SHORTCUT broadcast for the launcher; its label and
		// icon come from the app's own ApplicationInfo, and it opens SplashActivity as a launcher
		// entry.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
		shortcut.putExtra("duplicate", false);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, SplashActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		context.sendBroadcast(shortcut);
	}

	/**
	 * 退出应用
	 */
	public static void exitApp(Activity activity) {
		// Only finishes the given Activity; other Activities in the task are left as they are.
		activity.finish();
	}

	/**
	 * 存储卡是否可用（拍照、选图前检查），不可用时提示
	 */
	public static boolean checkMysoftStage(Activity activity) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		DialogUtil.showToast(activity, "存储卡不可用，无法使用此功能");
		return false;
	}

	/**
	 * 是否是测试包（可调试的构建）
	 */
	public static boolean isTestDev(Context context) {
		// Reads FLAG_DEBUGGABLE from the installed app's flags, so the answer follows how the
		// package was built.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string if the app's own package lookup fails; getVersionCode falls
			// back to 0 in the same way.
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 销售渠道号：清单的meta-data “SELL_CHANNEL_NUM”，有时存入Settings.SELL_CHANNEL_NUM
	 */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// A manifest value, when present, wins and is written into Settings.SELL_CHANNEL_NUM;
			// a missing key or a failed lookup returns whatever that static field already held.
			if (ai.metaData != null && ai.metaData.get("SELL_CHANNEL_NUM") != null) {
				Settings.SELL_CHANNEL_NUM = String.valueOf(ai.metaData.get("SELL_CHANNEL_NUM"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return Settings.SELL_CHANNEL_NUM;
	}

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes an empty string, so callers can concatenate or compare it
		// without a null check.
		return id == null ? "" : id;
	}

	/**
	 * 应用是否在前台
	 */
	public static boolean isOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// A null process list and a package not found in the list both count as not in the
		// foreground.
		if (list == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(context.getPackageName())) {
				// Only the first process whose name equals the package name is examined, and its
				// importance must be exactly IMPORTANCE_FOREGROUND; any other level returns false.
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 记录内存不足错误（日志及应用目录下的 error_log.txt）
	 */
	public static void saveOutOfMemoryError(OutOfMemoryError error) {
		saveError(error, "OutOfMemoryError");
	}

	/**
	 * 记录异常（日志及应用目录下的 error_log.txt）
	 */
	public static void saveException(Exception e, String msg) {
		saveError(e, msg);
	}

	/**
	 * Both public savers end here: the throwable goes to Logcat under TAG, and one line holding
	 * the formatted current time, the message and the stack trace is written to error_log.txt
	 * through IOUtils, using the application context from ContextUtil.
	 */
	private static void saveError(Throwable t, String msg) {
		Log.e(TAG, msg, t);
		IOUtils.writeTestInfo(ContextUtil.getContext(), "error_log.txt",
				Loc.getFormatDateStr(System.currentTimeMillis()) + " " + msg + " " + Log.getStackTraceString(t) + "\r\n");
	}
}
