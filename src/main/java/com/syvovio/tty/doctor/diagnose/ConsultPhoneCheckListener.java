/*
 * Keeps the activity's phoneFlag in step with the phone-consultation switch, storing the string
 * "1" when checked and "0" when unchecked.
 */
package com.syvovio.tty.doctor.diagnose;

import android.widget.CompoundButton;

final class ConsultPhoneCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ConsultWithPhoneActivity activity;

	ConsultPhoneCheckListener(ConsultWithPhoneActivity consultWithPhoneActivity) {
		this.activity = consultWithPhoneActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.activity.phoneFlag = "1";
		} else {
			this.activity.phoneFlag = "0";
		}
	}
}
