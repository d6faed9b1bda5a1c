/*
 * Scales layout values to the current screen by comparing its pixel size with a 480x800 portrait
 * or 800x480 landscape baseline. The per-axis scales and the density go into shared static fields
 * of DisplayContext, and the Compute methods read them from there. A lazily created singleton
 * reads the metrics through a cached WindowManager. The no-argument getInstance refreshes the
 * metrics on each call, builds the instance from DisplayContext.activity if none exists, and
 * returns null when neither is available.
 */
package com.pelrimex.common.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import com.pelrimex.common.context.DisplayContext;

/** * 自适应独立类，输出信息有屏幕缩放比例，屏幕密度，屏幕宽度，屏幕高度 */
public final class ScreenAdapter {
	private static WindowManager windowManager = null;
	private static ScreenAdapter instance = null;
	private int deviceWidth = 0;
	private int deviceHeight = 0;

	private ScreenAdapter() {
	}

	private ScreenAdapter(Activity _activity) {
		updateMetrics(_activity);
	}

	public final int ComputeHeight(int height) {
		return ComputeHeight((Number) height).intValue();
	}

	public final Number ComputeHeight(Number height) {
		// A negative scale is treated as unset, so the input is returned unscaled; a zero scale
		// still reaches the product.
		if (DisplayContext.scaleX < 0 || DisplayContext.scaleY < 0) {
			return height;
		} else {
			Number h = DisplayContext.scaleY * height.floatValue();
			// A non-positive product keeps the original value, so zero, negative input or a zero
			// scale pass through unchanged.
			if (h.floatValue() > 0)
				height = h;
			return height;
		}
	}

	public final Point ComputePoint(Point pt) {
		return new Point(ComputeWidth((Number) pt.x).intValue(),
				ComputeHeight((Number) pt.y).intValue());
	}

	public final int ComputeWidth(int width) {
		return ComputeWidth((Number) width).intValue();
	}

	public final Number ComputeWidth(Number width) {
		if (DisplayContext.scaleX < 0 || DisplayContext.scaleY < 0) {
			return width;
		} else {
			Number w = DisplayContext.scaleX * width.floatValue();
			if (w.floatValue() > 0)
				width = w;
			return width;
		}
	}

	/**
	 * Only changes the size when both scales are positive. Example: scaleY 1.5, density 1.5 and
	 * size 14 give 14 + 8 * 0.5 / 1.5 ≈ 16.67.
	 */
	public final Number computeFontSize(Number fontSize) {
		if (DisplayContext.scaleX > 0 && DisplayContext.scaleY > 0) {
			fontSize = fontSize.floatValue()
					+ 8f
					* (DisplayContext.scaleY - 1)
					/ DisplayContext.density;
		}
		return fontSize;
	}

	public final int getDeviceHeight() {
		return deviceHeight;
	}

	public final int getDeviceWidth() {
		return deviceWidth;
	}

	public final float getHeightByRate(float rate) {
		if (rate > 0) {
			return deviceHeight * rate;
		} else {
			return 0;
		}
	}

	/**
	 * Here rate is a percentage, so 50 gives half the height; the float overload takes a fraction
	 * instead.
	 */
	public final float getHeightByRate(int rate) {
		if (rate > 0) {
			return deviceHeight * (((float) rate) / 100);
		} else {
			return 0;
		}
	}

	public final int getScreenOrintation() {
		// Returns 0 for landscape and 1 otherwise, including square screens.
		if (deviceWidth > deviceHeight) {
			return 0;
		} else {
			return 1;
		}
	}

	public final float getWidthByRate(float rate) {
		if (rate > 0) {
			return deviceWidth * rate;
		} else {
			return 0;
		}
	}

	public final float getWidthByRate(int rate) {
		if (rate > 0) {
			return deviceWidth * (((float) rate) / 100);
		} else {
			return 0;
		}
	}

	private void updateMetrics(Activity _activity) {
		DisplayMetrics dm = new DisplayMetrics();

		// The first non-null activity supplies the WindowManager, and later calls can refresh with
		// a null activity.
		if (windowManager == null && _activity != null) {
			windowManager = (WindowManager) _activity
					.getSystemService(Context.WINDOW_SERVICE);
		}
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(dm);

			deviceWidth = dm.widthPixels;
			deviceHeight = dm.heightPixels;
			// Example: a 720x1280 portrait screen gives scaleX 1.5 and scaleY 1.6.
			if (deviceWidth < deviceHeight) {
				// 竖屏默认解析度为 480x800
				DisplayContext.scaleX = (float) deviceWidth / 480;
				DisplayContext.scaleY = (float) deviceHeight / 800;
			} else {
				// 横屏默认解析度为 800x480
				DisplayContext.scaleX = (float) deviceWidth / 800;
				DisplayContext.scaleY = (float) deviceHeight / 480;
			}
			DisplayContext.density = dm.density;
		}
	}

	public static ScreenAdapter getInstance(Activity _activity) {
		if (instance == null) {
			instance = new ScreenAdapter(_activity);
		}
		return instance;
	}

	public static ScreenAdapter getInstance() {
		if (instance != null) {
			instance.updateMetrics(null);
		} else {
			if (DisplayContext.activity != null) {
				instance = new ScreenAdapter(DisplayContext.activity);
			}
		}
		return instance;
	}
}
