/*
 * Mirrors the discount switch onto the activity's sliderOpened field, which is true when checked
 * and false when unchecked.
 */
package com.syvovio.tty.doctor.diagnose;

import android.widget.CompoundButton;

final class DiscountCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DiscountClinicActivity activity;

	DiscountCheckListener(DiscountClinicActivity discountClinicActivity) {
		this.activity = discountClinicActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			this.activity.sliderOpened = true;
		else
			this.activity.sliderOpened = false;
	}
}
