/*
 * Static fields holding display scale, density and an activity, readable and writable from
 * anywhere.
 */
package com.pelrimex.common.context;

import android.app.Activity;

/**
 * ScreenAdapter 共用的显示信息；缩放比例小于 0 表示尚未计算
 */
public class DisplayContext {
	public static float scaleX = -1;
	public static float scaleY = -1;
	public static float density = -1;
	public static Activity activity;
}
