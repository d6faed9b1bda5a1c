/*
 * Converts dp to whole pixels with the system display density, with no Context needed.
 */
package com.syvovio.tty.doctor.util;

import android.content.res.Resources;

/**
 * dp 与 px 换算，用系统屏幕密度（可在静态初始化中调用）
 */
public class DensityUtils {

	public static int dip2px(float dp) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
		// 2.75 is 27.5 + 0.5, cast to 28.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
