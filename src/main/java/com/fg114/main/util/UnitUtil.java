/*
 * Converts density-independent pixels to screen pixels using the application context's display
 * metrics.
 */
package com.fg114.main.util;

/**
 * 单位换算
 */
public class UnitUtil {

	/**
	 * dip转像素
	 */
	public static int dip2px(float dip) {
		float density = ContextUtil.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dip at
		// density 1.5 is 4.5 + 0.5, which gives 5.
		return (int) (dip * density + 0.5f);
	}
}
