/*
 * Keeps the activity's picTextFlag in step with the picture-and-text consultation switch, storing
 * the string "1" when checked and "0" otherwise.
 */
package com.syvovio.tty.doctor.diagnose;

import android.widget.CompoundButton;

final class ConsultPicTextCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ConsultWithPicAndTextActivity activity;

	ConsultPicTextCheckListener(ConsultWithPicAndTextActivity consultWithPicAndTextActivity) {
		this.activity = consultWithPicAndTextActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.activity.picTextFlag = "1";
		} else {
			this.activity.picTextFlag = "0";
		}
	}
}
