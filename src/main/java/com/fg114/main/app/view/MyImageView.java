/*
 * ImageView that fetches an image over HTTP on a new thread for each setImageByUrl call and posts
 * the result back to the main thread. The url field marks the latest request, so stale downloads
 * are dropped; recycle clears it and frees the kept bitmap.
 */
package com.fg114.main.app.view;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可按网址加载图片的 ImageView，图片在后台线程下载
 */
public class MyImageView extends ImageView {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	private String url;
	private Bitmap bitmap;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 按网址加载图片
	 * 
	 * @param url 图片地址
	 * @param showLoading 下载期间是否先显示 loading 图
	 * @param defaultResId 加载失败时显示的图片，0 表示不显示
	 * @param scaleType 加载成功后的缩放方式
	 */
	public void setImageByUrl(final String url, boolean showLoading, final int defaultResId,
			final ScaleType scaleType) {
		// Set before the download starts, so a later call or recycle supersedes this request.
		this.url = url;
		if (showLoading) {
			setImageResource(com.valmelor.az.R.drawable.loading);
		}
		// A blank address shows the default image at once and starts no download.
		if (url == null || url.trim().length() == 0) {
			if (defaultResId != 0) {
				setImageResource(defaultResId);
			}
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting and reading each wait up to 10 seconds.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
						conn.disconnect();
					}
				} catch (Exception e) {
					// Any failure leaves bmp null, which the posted task treats like an
					// undecodable image.
					e.printStackTrace();
				}
				final Bitmap result = bmp;
				// Views may only be changed on the main thread, hence the post through the
				// main-looper handler.
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						// 只显示最后一次请求的图片
						if (!url.equals(MyImageView.this.url)) {
							return;
						}
						if (result != null) {
							bitmap = result;
							setScaleType(scaleType);
							setImageBitmap(result);
						} else if (defaultResId != 0) {
							setImageResource(defaultResId);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 释放图片
	 * 
	 * @param clearDrawable 是否同时清除显示的图片
	 */
	public void recycle(boolean clearDrawable) {
		url = null;
		if (clearDrawable) {
			setImageDrawable(null);
		}
		Drawable d = getDrawable();
		// The bitmap is recycled only when it is not the one still displayed, so recycle(false)
		// keeps a showing image intact.
		if (bitmap != null && !(d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == bitmap)) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
