/*
 * Builds the app's dialogs, popups and toasts in code, mostly AlertDialog builders or PopupWindows
 * that are shown at once. Several of them carry state onward. The update prompt saves skip
 * preferences through SharedprefUtil when it is dismissed. The login gate leaves the pending
 * action and the current Activity in SessionManager. The region picker marks choices in the shared
 * region list and in the real-time search filter through markSelected, and saves the hospital
 * cache only when a flag changes.
 */
package com.fg114.main.util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fg114.main.app.activity.ErrorReportActivity;
import com.fg114.main.app.activity.usercenter.UserLoginActivity;
import com.fg114.main.app.data.ResFilterInfo;
import com.fg114.main.service.dto.ErrorReportTypeData;
import com.fg114.main.service.dto.ErrorReportTypeListPackDTO;
import com.fg114.main.service.dto.RfTypeDTO;
import com.fg114.main.service.dto.RfTypeListDTO;
import com.fg114.main.service.dto.ShRegionListDTO;
import com.valmelor.sanofi.SanofiSettings;
import com.valmelor.sanofi.dto.CommonTypeDTO;
import com.valmelor.sanofi.utils.Adjustor;
import com.valmelor.sanofi.utils.SanofiCacheUtils;

/**
 * 对话框、提示的工具
 */
public class DialogUtil {

	/**
	 * 自定义布局的对话框初始化时的回调
	 */
	public interface DialogEventListener {
		/**
		 * @param v 对话框的内容（已按布局生成）
		 * @param dialog 对话框本身，可调用dismiss关闭
		 */
		void onInit(View v, PopupWindow dialog);
	}

	/**
	 * 地域选择的监听
	 */
	public interface OnShRegionSelectedListener {
		/**
		 * @param isNearby 选择了“附近”
		 * @param shRegion 地域名
		 * @param shSubRegion 子地域名，选择“全部”时为空串
		 */
		void onShRegionSelected(boolean isNearby, String shRegion, String shSubRegion);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示框，只有“确定”按钮
	 */
	public static void showAlert(Activity activity, String title, String msg) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 提示框，只有“确定”按钮
	 * 
	 * @param cancelable 是否可用返回键关闭
	 */
	public static void showAlert(Activity activity, boolean cancelable, String msg, OnClickListener okListener) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg).setCancelable(cancelable)
				.setPositiveButton("确定", okListener).show();
	}

	/**
	 * 确认框，“确定”与“取消”按钮
	 * 
	 * @param cancelable 是否可用返回键关闭
	 */
	public static void showAlert(Activity activity, boolean cancelable, String msg, OnClickListener okListener,
			OnClickListener cancelListener) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg).setCancelable(cancelable)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener).show();
	}

	/**
	 * 确认框，标题、内容、按钮文字可指定
	 * 
	 * @param title 标题，null时无标题
	 * @param msg 内容，null时无内容
	 * @param listeners {确定按钮的监听, 取消按钮的监听}
	 */
	public static void showAlert(Activity activity, boolean cancelable, String title, String msg, String okText,
			String cancelText, OnClickListener[] listeners) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancelable);
		if (title != null) {
			builder.setTitle(title);
		}
		if (msg != null) {
			builder.setMessage(msg);
		}
		// Short arrays are accepted: with one listener the cancel button only closes the dialog,
		// and with an empty array both buttons only close it.
		builder.setPositiveButton(okText, listeners.length > 0 ? listeners[0] : null);
		builder.setNegativeButton(cancelText, listeners.length > 1 ? listeners[1] : null);
		builder.show();
	}

	/**
	 * 把 {0}、{1}…… 替换为对应的参数
	 */
	public static String fullMsg(String pattern, String... args) {
		String msg = pattern;
		// Placeholders are replaced by index, and a null argument becomes empty: "{0} has {1}
		// seats" with "A" and null gives "A has  seats". Placeholders with no matching argument
		// stay in the text.
		for (int i = 0; i < args.length; i++) {
			msg = msg.replace("{" + i + "}", args[i] == null ? "" : args[i]);
		}
		return msg;
	}

	/**
	 * 新版本提示框。强制更新时只有“立即更新”且不能关闭；非强制更新时可选“此版本不再自动提示”，
	 * 选中后记下该版本（updateVersion），并关闭自动提示（isAutoShowUpdateDailog）
	 * 
	 * @param listeners {更新按钮的监听[, 取消按钮的监听]}
	 */
	public static void showVerComfire(final Activity activity, boolean force, final String version, String msg,
			OnClickListener... listeners) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("版本更新");
		// A forced update has a single button and cannot be cancelled, so listeners[0] must be
		// present; no skip option is shown and nothing is saved.
		if (force) {
			builder.setMessage(msg).setCancelable(false).setPositiveButton("立即更新", listeners[0]);
			builder.show();
			return;
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = UnitUtil.dip2px(16);
		layout.setPadding(padding, padding, padding, 0);
		TextView tvMsg = new TextView(activity);
		tvMsg.setText(msg);
		final CheckBox cbNotShow = new CheckBox(activity);
		cbNotShow.setText("此版本不再自动提示");
		layout.addView(tvMsg);
		layout.addView(cbNotShow);
		builder.setView(layout);
		builder.setPositiveButton("立即更新", listeners[0]);
		builder.setNegativeButton("以后再说", listeners.length > 1 ? listeners[1] : null);
		// The choice is saved on dismiss, so it applies whichever button, or the back key, closed
		// the dialog.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (cbNotShow.isChecked()) {
					SharedprefUtil.save(activity, "updateVersion", version);
					SharedprefUtil.saveBoolean(activity, "isAutoShowUpdateDailog", false);
				}
			}
		});
		builder.show();
	}

	/**
	 * 日期选择对话框，月份传入与返回都从1开始（1～12）
	 */
	public static void showDatePickerDlg(Activity activity, int year, int month, int day,
			final DatePickerDialog.OnDateSetListener listener) {
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
				// DatePicker months run from 0 to 11; subtracting 1 on open and adding 1 here lets
				// callers use 1 to 12, so March goes in and comes back as 3.
				listener.onDateSet(view, y, monthOfYear + 1, dayOfMonth);
			}
		}, year, month - 1, day).show();
	}

	/**
	 * 在anchor上方显示气泡，点击或点外面后消失
	 */
	public static void showPopWindow(Activity activity, View anchor, String text, int bgResId) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setBackgroundResource(bgResId);
		int padding = UnitUtil.dip2px(8);
		tv.setPadding(padding, padding, padding, padding);
		final PopupWindow pop = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		// Outside touches dismiss the bubble only because a background drawable is set just above.
		pop.setOutsideTouchable(true);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The bubble is measured before showing so it can be centered over the anchor, with its
		// bottom edge on the anchor's top: for an anchor at x 100 with width 200 and a bubble 80
		// wide, x = 100 + (200 - 80) / 2 = 160.
		tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] loc = new int[2];
		anchor.getLocationInWindow(loc);
		int x = loc[0] + (anchor.getWidth() - tv.getMeasuredWidth()) / 2;
		int y = loc[1] - tv.getMeasuredHeight();
		pop.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * 推送的对话框：图片（后台下载）和文字
	 */
	public static void showAdvantageDialog(final Activity activity, final String imageUrl, String text) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		final ImageView iv = new ImageView(activity);
		iv.setAdjustViewBounds(true);
		TextView tv = new TextView(activity);
		tv.setText(text);
		int padding = UnitUtil.dip2px(12);
		tv.setPadding(padding, padding, padding, padding);
		layout.addView(iv);
		layout.addView(tv);
		// The dialog appears first and the image arrives later; without a url the image view is
		// hidden and no download starts.
		new AlertDialog.Builder(activity).setView(layout).setPositiveButton("关闭", null).show();
		if (CheckUtil.isEmpty(imageUrl)) {
			iv.setVisibility(View.GONE);
			return;
		}
		// The download runs off the main thread, and the bitmap is set back on the UI thread; any
		// exception is only printed and the image stays empty.
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					final Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							iv.setImageBitmap(bm);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 按布局显示对话框（居中，可输入），由listener初始化其中的控件
	 */
	public static void showDialog(Activity activity, int layoutResId, DialogEventListener listener) {
		View v = LayoutInflater.from(activity).inflate(layoutResId, null);
		PopupWindow dialog = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// The half-transparent black background dims the screen behind the full-size focusable
		// popup; onInit runs before the popup is shown, so the listener can wire buttons and keep
		// the popup to dismiss it later.
		dialog.setBackgroundDrawable(new ColorDrawable(0x80000000));
		listener.onInit(v, dialog);
		dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 需要登录的操作：已登录时直接执行，否则提示登录，登录成功后在本页面执行
	 */
	public static void showUserLoginDialog(final Activity activity, final Runnable action, final int fromPage) {
		// A logged-in user runs the action at once on the calling thread. Otherwise, accepting the
		// alert stores the action and this Activity in SessionManager and opens UserLoginActivity,
		// with fromPage as both the request code and an extra.
		if (SessionManager.getInstance().isUserLogin(activity)) {
			action.run();
			return;
		}
		showAlert(activity, true, "您还未登录，请先登录", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SessionManager.getInstance().setLoginSuccessRunnable(action);
				SessionManager.getInstance().setLastActivity(activity);
				Bundle bundle = new Bundle();
				bundle.putInt("fromPage", fromPage);
				ActivityUtil.jump(activity, UserLoginActivity.class, fromPage, bundle);
			}
		}, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 选择报错类型，然后打开报错页面（bundle中的fromPage为请求码）
	 */
	public static void showErrorReportTypeSelectionDialog(final Activity activity, final Bundle bundle) {
		// The type list comes from the list manager; the chosen type and typeTag 1 go into the
		// caller's bundle, which is changed in place, and the bundle's fromPage becomes the
		// request code.
		ErrorReportTypeListPackDTO pack = SessionManager.getInstance().getListManager()
				.getErrorReportTypeListPack(activity);
		final List<ErrorReportTypeData> types = pack.getList();
		String[] names = new String[types.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = types.get(i).getTypeName();
		}
		new AlertDialog.Builder(activity).setTitle("请选择报错类型").setItems(names, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				bundle.putSerializable("ErrorReportTypeData", types.get(which));
				bundle.putInt("typeTag", 1);
				ActivityUtil.jump(activity, ErrorReportActivity.class, bundle.getInt("fromPage"), bundle);
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 地域选择：先选地域（第一项“附近”），再选子地域（第一项“全部”）。选中项记入地域列表的selectTag
	 */
	public static void showShRegionSelector(final Activity activity, final OnShRegionSelectedListener listener) {
		ShRegionListDTO dto = SessionManager.getInstance().getShRegionListDTO();
		final List<RfTypeListDTO> regions = dto.getList();
		// The shared region list is changed in place: a nearby entry is inserted at index 0 once,
		// and later calls find it already there.
		if (regions.isEmpty() || !"nearby".equals(regions.get(0).getUuid())) {
			RfTypeListDTO nearby = new RfTypeListDTO();
			nearby.setUuid("nearby");
			nearby.setName("附近");
			regions.add(0, nearby);
		}
		// 显示的列表（Sanofi版在第二位加入“我的医院”）
		final List<RfTypeListDTO> groups = new ArrayList<RfTypeListDTO>(regions);
		Adjustor.adjustRegionSelector(groups);

		// The last tagged region gives the checked index. When the display list is longer, a
		// tagged index 1 wins; otherwise Adjustor maps a positive index onto the shifted list.
		// Index 0, nearby, is kept as it is, and -1 checks nothing.
		int checked = -1;
		for (int i = 0; i < regions.size(); i++) {
			if (regions.get(i).isSelectTag()) {
				checked = i;
			}
		}
		if (groups.size() > regions.size() && groups.get(1).isSelectTag()) {
			checked = 1;
		} else if (checked > 0 && groups.size() > regions.size()) {
			checked = Adjustor.adjustSelectedMainMenu(checked, groups.get(1).getUuid());
		}
		String[] names = new String[groups.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = groups.get(i).getName();
		}
		new AlertDialog.Builder(activity).setTitle("选择地域")
				.setSingleChoiceItems(names, checked, new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						final RfTypeListDTO group = groups.get(which);
						// Choosing nearby first asks Adjustor.canSelect about a one-item array
						// holding a nearby RfTypeDTO; if it refuses, Adjustor handles the case and
						// nothing is marked or reported.
						if ("nearby".equals(group.getUuid())) {
							RfTypeDTO nearby = new RfTypeDTO();
							nearby.setUuid("nearby");
							if (!Adjustor.canSelect(new RfTypeDTO[] { nearby })) {
								Adjustor.adjustWhenSelectNearby(activity);
								return;
							}
							markSelected(regions, group, null);
							listener.onShRegionSelected(true, group.getName(), "");
							return;
						}
						// 子地域：第一项“全部”（“我的医院”没有“全部”）
						final RfTypeListDTO subs = new RfTypeListDTO();
						subs.setUuid(group.getUuid());
						final RfTypeDTO all = new RfTypeDTO();
						all.setUuid("");
						all.setName("全部");
						subs.getList().add(all);
						subs.getList().addAll(group.getList());
						Adjustor.adjustHospitalRegion(subs);
						String[] subNames = new String[subs.getList().size()];
						int subChecked = -1;
						for (int i = 0; i < subNames.length; i++) {
							subNames[i] = subs.getList().get(i).getName();
							// A sub item shows as checked only when its region is the selected
							// one.
							if (subs.getList().get(i).isSelectTag() && group.isSelectTag()) {
								subChecked = i;
							}
						}
						new AlertDialog.Builder(activity).setTitle(group.getName())
								.setSingleChoiceItems(subNames, subChecked, new OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										RfTypeDTO sub = subs.getList().get(which);
										markSelected(regions, group, sub);
										listener.onShRegionSelected(false, group.getName(),
												sub == all ? "" : sub.getName());
									}
								}).setNegativeButton("取消", null).show();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 记下选中的地域和子地域（其他的取消选中），并作为实时餐位的搜索条件（附近时地域为空）；“我的医院”的选择记入常用医院的缓存
	 */
	private static void markSelected(List<RfTypeListDTO> regions, RfTypeListDTO group, RfTypeDTO sub) {
		ResFilterInfo filter = SessionManager.getInstance().getRealTimeResFilter();
		// Nearby maps to an empty region id, and a null sub maps to an empty district id.
		filter.setRegionId("nearby".equals(group.getUuid()) ? "" : group.getUuid());
		filter.setDistrictId(sub == null ? "" : sub.getUuid());
		// Exactly one region and at most one of its items end up tagged; the match is by identity,
		// so group and sub must be objects taken from this same shared list.
		for (RfTypeListDTO r : regions) {
			r.setSelectTag(r == group);
			for (RfTypeDTO d : r.getList()) {
				d.setSelectTag(r == group && d == sub);
			}
		}
		// The hospital cache step below runs only when the settings flag tested here is set.
		if (!SanofiSettings.isSanofi()) {
			return;
		}
		List<CommonTypeDTO> hospitals = SanofiCacheUtils.getInstance().getMyHospital();
		boolean changed = false;
		for (CommonTypeDTO h : hospitals) {
			// A cached hospital is selected only when the chosen region has the my-hospital uuid
			// and the hospital's uuid equals the chosen sub's; the cache is rewritten only if at
			// least one flag changed.
			boolean selected = SanofiSettings.UUID_MY_HOSPITAL.equals(group.getUuid()) && sub != null && h.getUuid().equals(sub.getUuid());
			if (h.isSelectTag() != selected) {
				h.setSelectTag(selected);
				changed = true;
			}
		}
		if (changed) {
			SanofiCacheUtils.getInstance().setMyHospital(hospitals);
		}
	}
}
