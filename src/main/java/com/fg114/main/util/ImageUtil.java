/*
 * Converts dip to pixels using the screen density and returns an unrounded float, e.g. 10 dip at
 * density 2.0 gives 20.0.
 */
package com.fg114.main.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 图片相关工具
 */
public class ImageUtil {

	/**
	 * dip转像素
	 */
	public static float getPX(Context context, int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}
}
