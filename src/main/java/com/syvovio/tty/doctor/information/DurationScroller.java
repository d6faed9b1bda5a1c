/*
 * Makes every scroll started through this Scroller run for a fixed time: 500 ms while fast mode is
 * on, otherwise the duration field. Both startScroll overloads reach the five-argument superclass
 * call. reset switches the mode and setmDuration changes the slower value, and each takes effect
 * from the next scroll.
 */
package com.syvovio.tty.doctor.information;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class DurationScroller extends Scroller {

	/**
	 * Milliseconds, 1500 by default, and read only when fastMode is false.
	 */
	private int duration = 1500;

	private boolean fastMode = false;

	public DurationScroller(Context context,
			Interpolator interpolator) {
		super(context, interpolator);
	}

	public final int getmDuration() {
		return this.duration;
	}

	public final void reset(boolean fastMode) {
		this.fastMode = fastMode;
	}

	public final void setmDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public final void startScroll(int startX, int startY, int dx,
			int dy) {
		if (this.fastMode) {
			super.startScroll(startX, startY, dx, dy, 500);
		} else {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}
	}

	// The requested duration is ignored in favour of the configured one.
	@Override
	public final void startScroll(int startX, int startY, int dx,
			int dy, int requestedDuration) {
		if (this.fastMode) {
			super.startScroll(startX, startY, dx, dy, 500);
		} else {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}
	}
}
