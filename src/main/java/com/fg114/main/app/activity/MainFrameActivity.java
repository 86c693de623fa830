/*
 * Builds the shared frame for every page. onCreate wires the back, call, upload, share and
 * bottom-menu buttons and loads the current city's service phone. While resumed it observes
 * SessionManager and redraws the order and mail bubbles. Pages hand control on with activityId as
 * both request code and fromPage, and a RESULT_GO_HOME result makes each page finish in turn. A
 * picture travels from takePic through the camera or gallery to onActivityResult and
 * onPictureResult, which stores the path in Settings and calls the saved listener.
 */
package com.fg114.main.app.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Observable;
import java.util.Observer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fg114.main.app.Fg114Application;
import com.fg114.main.app.Settings;
import com.fg114.main.app.activity.order.MyOrderListActivity;
import com.fg114.main.app.activity.resandfood.RestaurantUploadActivity;
import com.fg114.main.app.activity.usercenter.UserCenterActivity;
import com.fg114.main.app.data.CityInfo;
import com.fg114.main.util.ActivityUtil;
import com.fg114.main.util.CheckUtil;
import com.fg114.main.util.DialogUtil;
import com.fg114.main.util.SessionManager;
import com.valmelor.az.R;
import com.valmelor.sanofi.utils.Adjustor;

/**
 * 框架页：标题栏（返回、标题、电话、选项按钮）、餐厅标签菜单、内容区和底部功能菜单。
 * 子类把自己的内容加到 getMainLayout() 中。
 */
public class MainFrameActivity extends Activity implements Observer {

	/** 拍照、相册的请求码 */
	private static final int REQUEST_CAMERA = 9999;
	private static final int REQUEST_LOCAL_IMAGE = 9998;

	/** 结果码1：回到首页 */
	private static final int RESULT_GO_HOME = 1;

	/** 页面编号，也用作打开下一页的请求码和 fromPage */
	private int activityId;

	/** 页面数据（餐厅编号、名称、经纬度等），分享和上传时使用 */
	protected Bundle bundleData = new Bundle();

	private View titleLayout;
	private Button btnGoBack;
	private Button btnTitle;
	private Button btnCall;
	private Button btnOption;
	private View menuLayout;
	private RadioGroup menuGroup;
	private RadioButton rbDetail;
	private RadioButton rbComment;
	private RadioButton rbDiscount;
	private RadioButton rbUpload;
	private RadioButton rbOther;
	private LinearLayout mainLayout;
	private ViewGroup llBottom;
	private TextView tvOrderBubble;
	private TextView tvMailBubble;

	/**
	 * Created on the first showProgressDialog call and reused afterwards, and finish dismisses it
	 * so that it never outlives the page.
	 */
	private ProgressDialog progressDialog;

	/** 订单提醒数、站内信数 */
	private int mOrderNum = 0;
	private int mMailNum = 0;

	/**
	 * Set by takePic and called once the camera or gallery returns; each takePic call replaces the
	 * previous listener.
	 */
	private OnShowUploadImageListener uploadImageListener;

	/**
	 * 拿到图片后的回调
	 */
	public interface OnShowUploadImageListener {
		/**
		 * @param bundle "uploadPictureUri"：图片文件的路径
		 */
		void onGetPic(Bundle bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView has to come before the findViewById calls below, and subclasses add their
		// own views to getMainLayout() only after super.onCreate returns.
		setContentView(R.layout.main_frame);

		titleLayout = findViewById(R.id.main_frame_titlelayout);
		btnGoBack = (Button) findViewById(R.id.main_frame_btnGoBack);
		btnTitle = (Button) findViewById(R.id.main_frame_btnTitle);
		btnCall = (Button) findViewById(R.id.main_frame_btnCall);
		btnOption = (Button) findViewById(R.id.main_frame_btnOption);
		menuLayout = findViewById(R.id.main_frame_menuLayout);
		menuGroup = (RadioGroup) findViewById(R.id.main_frame_menuGroup);
		rbDetail = (RadioButton) findViewById(R.id.main_frame_rbDetail);
		rbComment = (RadioButton) findViewById(R.id.main_frame_rbComment);
		rbDiscount = (RadioButton) findViewById(R.id.main_frame_rbDiscount);
		rbUpload = (RadioButton) findViewById(R.id.main_frame_rbUpload);
		rbOther = (RadioButton) findViewById(R.id.main_frame_rbOther);
		mainLayout = (LinearLayout) findViewById(R.id.main_frame_llMain);
		llBottom = (ViewGroup) findViewById(R.id.main_frame_llBottom);
		tvOrderBubble = (TextView) findViewById(R.id.main_frame_tvOrderBubble);
		tvMailBubble = (TextView) findViewById(R.id.main_frame_tvMailBubble);

		// 返回
		btnGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 打电话给当前城市的客服
		btnCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckUtil.isEmpty(Fg114Application.super57PhoneNumber)) {
					DialogUtil.showToast(MainFrameActivity.this, getString(R.string.main_frame_no_phone));
				} else {
					ActivityUtil.callSuper57(MainFrameActivity.this, Fg114Application.super57PhoneNumber);
				}
			}
		});
		// 餐厅标签菜单：上传图片
		rbUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePic(new OnShowUploadImageListener() {
					@Override
					public void onGetPic(Bundle bundle) {
						// The bundle with the path is not used here; onFinishTakePic reads the
						// path back from Settings.uploadPictureUri, which onPictureResult set just
						// before this callback.
						onFinishTakePic("uploadType01", getRestaurantId(), getRestaurantName());
					}
				}, true);
			}
		});
		// 餐厅标签菜单：其它（分享）
		rbOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});

		// 底部功能菜单
		findViewById(R.id.main_frame_btnHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_GO_HOME makes the previous page's onActivityResult finish as well, so the
				// chain unwinds one page at a time.
				setResult(RESULT_GO_HOME);
				finish();
			}
		});
		findViewById(R.id.main_frame_btnOrder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpFromBottom(MyOrderListActivity.class);
			}
		});
		findViewById(R.id.main_frame_btnUserCenter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpFromBottom(UserCenterActivity.class);
			}
		});
		findViewById(R.id.main_frame_btnHistory).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpFromBottom(HistoryActivity.class);
			}
		});

		// Runs at the end of every page's creation, so each new page refreshes the shared phone
		// number from the current city.
		initCityIssues();
	}

	private void jumpFromBottom(Class<?> cls) {
		// Tapping the button for the page already shown does nothing instead of stacking a second
		// copy; only an exact class match counts.
		if (getClass() == cls) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("fromPage", activityId);
		// activityId serves as both the request code and fromPage, and the pages shown here return
		// fromPage as their result code.
		ActivityUtil.jump(this, cls, activityId, bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Observers are registered only between onResume and onPause, so pages in the background
		// get no updates, and the counts are reread on resume to pick up changes made meanwhile.
		SessionManager.getInstance().addObserver(this);
		updateOrderAndMsgNum();
		// Sanofi版的标题栏、底部按钮和各页面的调整
		Adjustor.adjustUI(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SessionManager.getInstance().deleteObserver(this);
	}

	@Override
	public void finish() {
		closeProgressDialog();
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picture requests are handled here and return early, and results other than RESULT_OK,
		// such as a cancelled pick, are ignored.
		if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_LOCAL_IMAGE) {
			if (resultCode == RESULT_OK) {
				onPictureResult(requestCode, data);
			}
			return;
		}
		// 下一页要求回到首页：本页也结束
		if (resultCode == RESULT_GO_HOME) {
			// Passing the code on keeps the chain unwinding: if B returns 1 to A, A sets 1 and
			// finishes, handing 1 to whatever started A. Any child whose result code is 1 triggers
			// this, including a page that echoes a fromPage of 1.
			setResult(RESULT_GO_HOME);
			finish();
		}
	}

	/**
	 * SessionManager 的变化：刷新提醒数
	 */
	@Override
	public void update(Observable observable, Object data) {
		updateOrderAndMsgNum();
	}

	private void updateOrderAndMsgNum() {
		// Both counts are reset first, so a missing or malformed string hides both bubbles instead
		// of leaving stale numbers.
		mOrderNum = 0;
		mMailNum = 0;
		try {
			// The string holds the order and mail counts separated by ';'. For example, "3;0"
			// gives mOrderNum 3 and mMailNum 0, while "5" sets mOrderNum 5 and then throws on
			// nums[1], leaving mMailNum 0. Any exception is swallowed.
			String[] nums = SessionManager.getInstance().getmOrderAndMsgNum().split(";");
			mOrderNum = Integer.parseInt(nums[0].trim());
			mMailNum = Integer.parseInt(nums[1].trim());
		} catch (Exception e) {
		}
		showBubble(tvOrderBubble, mOrderNum);
		showBubble(tvMailBubble, mMailNum);
	}

	private void showBubble(TextView bubble, int num) {
		// Any non-zero count is shown, even a negative one; INVISIBLE rather than GONE keeps the
		// bubble's space in the layout.
		if (num != 0) {
			bubble.setText(String.valueOf(num));
			bubble.setVisibility(View.VISIBLE);
		} else {
			bubble.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 当前城市的设置（客服电话）
	 */
	public void initCityIssues() {
		CityInfo cityInfo = SessionManager.getInstance().getCityInfo(this);
		// Overwrites the shared number on every page creation; an empty phone makes the call
		// button show a toast instead of dialing.
		Fg114Application.super57PhoneNumber = cityInfo.getPhone();
	}

	// ------------------------------------------------------------ 页面元素

	public void setActivityId(int activityId) {
		// Until this is set, activityId is 0, and 0 is then used as the request code, fromPage and
		// upload origin.
		this.activityId = activityId;
	}

	public int getActivityId() {
		return activityId;
	}

	public TextView getTvTitle() {
		return btnTitle;
	}

	public Button getBtnGoBack() {
		return btnGoBack;
	}

	public Button getBtnOption() {
		return btnOption;
	}

	public LinearLayout getMainLayout() {
		return mainLayout;
	}

	/**
	 * 隐藏标题栏的电话按钮
	 */
	public void setBtnCallGone() {
		btnCall.setVisibility(View.GONE);
	}

	public View getMenuLayout() {
		return menuLayout;
	}

	public RadioGroup getMenuGroup() {
		return menuGroup;
	}

	public RadioButton getRbDetail() {
		return rbDetail;
	}

	public RadioButton getRbComment() {
		return rbComment;
	}

	public RadioButton getRbDiscount() {
		return rbDiscount;
	}

	public RadioButton getRbUpload() {
		return rbUpload;
	}

	public RadioButton getRbOther() {
		return rbOther;
	}

	public View getMenuGroupUploadButton() {
		return rbUpload;
	}

	public View getMenuGroupOtherButton() {
		return rbOther;
	}

	public int getmOrderNum() {
		return mOrderNum;
	}

	public int getmMailNum() {
		return mMailNum;
	}

	public void showProgressDialog(String message) {
		// Built once, then only its message changes; it is cancelable, so the user can dismiss it
		// with back.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(message);
		// Not shown while the page is finishing and never shown twice; a dialog already on screen
		// only receives the new message.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// ------------------------------------------------------------ 餐厅（子类提供）

	/**
	 * 本页的餐厅编号，上传图片时使用
	 */
	protected String getRestaurantId() {
		// Reads keyId from bundleData, which subclasses fill, and gives null when they have not.
		return bundleData.getString("keyId");
	}

	/**
	 * 本页的餐厅名称
	 */
	protected String getRestaurantName() {
		return bundleData.getString("restName");
	}

	// ------------------------------------------------------------ 上传图片

	/**
	 * 取一张图片：拍照，或者（canSelectLocal 时）让用户选择拍照或相册。
	 * 拿到图片后，路径存入 Settings.uploadPictureUri 并回调 listener
	 */
	public void takePic(OnShowUploadImageListener listener, boolean canSelectLocal) {
		uploadImageListener = listener;
		if (!canSelectLocal) {
			startCamera();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.main_frame_take_pic_title)
				.setItems(R.array.main_frame_take_pic_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of the chooser array opens the camera, and any other item opens
						// the gallery picker for images.
						if (which == 0) {
							startCamera();
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							startActivityForResult(intent, REQUEST_LOCAL_IMAGE);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void startCamera() {
		// No output file is passed, so the camera returns only a small bitmap in the result
		// extras, which onPictureResult then saves.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	private void onPictureResult(int requestCode, Intent data) {
		String path = null;
		try {
			// A Uri in the result, which is how the gallery answers, is preferred; only a camera
			// result without one falls back to the bitmap extra.
			if (data != null && data.getData() != null) {
				path = getImagePath(data.getData());
			} else if (requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null) {
				// 没有指定输出文件时，相机在 "data" 中返回缩略图
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if (bitmap != null) {
					// Each capture gets its own timestamped file in the app cache, named upload_
					// followed by the millisecond time and .jpg, written at JPEG quality 90, and
					// nothing here deletes older files.
					File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					path = file.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			// Any failure reading the Uri or writing the file leaves path null, which leads to the
			// toast below.
			e.printStackTrace();
		}
		if (CheckUtil.isEmpty(path)) {
			DialogUtil.showToast(this, getString(R.string.main_frame_take_pic_no_image));
			return;
		}
		// The path and the requesting page's id are stored before the listener runs; with no
		// listener, the picture is stored and nothing else happens.
		Settings.uploadPictureUri = path;
		Settings.uploadPictureOrignalActivityId = activityId;
		if (uploadImageListener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("uploadPictureUri", path);
			uploadImageListener.onGetPic(bundle);
		}
	}

	private String getImagePath(Uri uri) {
		// A file Uri already names the path, while other Uris, such as content Uris from the
		// gallery, are resolved through the media DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is used; an empty cursor gives null, and the cursor is closed on
			// every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 拿到图片后，到上传页
	 */
	public void onFinishTakePic(String uploadType, String restId, String restName) {
		Bundle bundle = new Bundle();
		bundle.putInt("fromPage", activityId);
		bundle.putString("uploadType", uploadType);
		bundle.putString("keyId", restId);
		bundle.putString("restName", restName);
		bundle.putString("uploadPictureUri", Settings.uploadPictureUri);
		// This page's id is the request code, so a go-home result from the upload page unwinds
		// this page too.
		ActivityUtil.jump(this, RestaurantUploadActivity.class, activityId, bundle);
	}

	// ------------------------------------------------------------ 分享

	/**
	 * 分享：短信、邮件、新浪微博（Sanofi版没有）、其他方式
	 */
	public void showShareDialog() {
		// Adjustor supplies the displayed list, and the tapped position is passed through
		// adjustShareArrayWhich before the switch. The cases therefore always mean 0 SMS, 1 email,
		// 2 Weibo and anything else other apps, whatever the list shows.
		CharSequence[] items = Adjustor.adjustShareArray(R.array.share_res);
		new AlertDialog.Builder(this)
				.setTitle(R.string.main_frame_share_title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							switch (Adjustor.adjustShareArrayWhich(which)) {
							case 0:
								shareSMS();
								break;
							case 1:
								shareEmail();
								break;
							case 2:
								shareWeibo();
								break;
							default:
								shareOther();
								break;
							}
						} catch (Exception e) {
							// An exception from any share action, such as having no app to handle
							// the intent, ends in a failure toast instead of a crash.
							DialogUtil.showToast(MainFrameActivity.this, getString(R.string.main_frame_share_fail));
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void shareSMS() {
		// smsto: with no number opens a compose screen in which only the body is filled.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", makeSMSinfo());
		startActivity(intent);
	}

	private void shareEmail() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.main_frame_share_email_subject));
		intent.putExtra(Intent.EXTRA_TEXT, makeEmailInfo());
		startActivity(Intent.createChooser(intent, getString(R.string.main_frame_share_title)));
	}

	private void shareWeibo() throws Exception {
		ActivityUtil.callShare(this, getString(R.string.main_frame_share_title), makeWeiboInfo(),
				getString(R.string.main_frame_share_title));
	}

	/**
	 * 其他方式分享
	 */
	protected void shareOther() {
		try {
			ActivityUtil.callShare(this, getString(R.string.main_frame_share_title), makeSMSinfo(),
					getString(R.string.main_frame_share_title));
		} catch (Exception e) {
			// Catches its own failures, so callers outside the share dialog also get a toast
			// rather than an exception.
			DialogUtil.showToast(this, getString(R.string.main_frame_share_fail));
		}
	}

	/**
	 * 短信分享的内容：本页的餐厅，没有餐厅时推荐本软件
	 */
	protected String makeSMSinfo() {
		String restName = bundleData.getString("restName");
		// Example: a set restName gives the restaurant line with the name filled in, followed by
		// the app recommendation, and an empty or missing name gives the recommendation alone.
		if (!CheckUtil.isEmpty(restName)) {
			return DialogUtil.fullMsg(getString(R.string.main_frame_share_rest), restName)
					+ getString(R.string.text_info_share_weibo_detail);
		}
		return getString(R.string.text_info_share_weibo_detail);
	}

	protected String makeWeiboInfo() {
		// Weibo and email reuse the SMS text, and a subclass can override one of these to give
		// that channel its own text.
		return makeSMSinfo();
	}

	protected String makeEmailInfo() {
		return makeSMSinfo();
	}
}
