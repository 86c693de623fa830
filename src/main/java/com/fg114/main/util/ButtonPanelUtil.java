/*
 * Shows a bottom popup with camera, album and cancel buttons, and each button closes the popup
 * before acting. The camera choice first creates an empty image entry in the media store, reports
 * its Uri to the listener set earlier, and then asks the camera app to write the photo there; the
 * album choice opens the image picker. Results come back to the activity under
 * IndexActivity.CAMERAIMAGE or IndexActivity.LOCALIMAGE.
 */
package com.fg114.main.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fg114.main.app.activity.IndexActivity;

/**
 * 从底部弹出的按钮面板
 */
public class ButtonPanelUtil {

	/**
	 * 拍照时取得照片保存位置的监听
	 */
	public interface OnGetUriListener {
		void onGetUri(Uri uri);
	}

	/**
	 * Must be set before the camera button is pressed for the caller to learn where the photo is
	 * written; with no listener the Uri is still used for the capture but is not reported.
	 */
	private OnGetUriListener onGetUriListener;

	public void setOnGetUriListener(OnGetUriListener listener) {
		this.onGetUriListener = listener;
	}

	/**
	 * 上传图片的面板：拍照（请求码 IndexActivity.CAMERAIMAGE）、本地相册（IndexActivity.LOCALIMAGE）、取消
	 * 
	 * @param tag 未使用
	 */
	public void showUploadPanel(View anchor, final Activity activity, Object tag) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xEE333333);
		int padding = UnitUtil.dip2px(10);
		layout.setPadding(padding, padding, padding, padding);
		Button btCamera = new Button(activity);
		btCamera.setText("拍照");
		Button btLocal = new Button(activity);
		btLocal.setText("从相册选择");
		Button btCancel = new Button(activity);
		btCancel.setText("取消");
		layout.addView(btCamera);
		layout.addView(btLocal);
		layout.addView(btCancel);

		// The popup is focusable, so it takes touches and the back key; the background drawable
		// set next is what lets an outside touch or back dismiss it.
		final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		btCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				// 照片保存到媒体库中新建的一项
				Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new ContentValues());
				if (onGetUriListener != null) {
					onGetUriListener.onGetUri(uri);
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, IndexActivity.CAMERAIMAGE);
			}
		});
		btLocal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, IndexActivity.LOCALIMAGE);
			}
		});
		btCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
