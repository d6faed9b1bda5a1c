/*
 * Button handler for the discount start-date dialog: it reads the activity's date picker and
 * writes the date as year-month-day text to both startDate and the date label.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.DialogInterface;

final class DiscountDateSetListener implements DialogInterface.OnClickListener {
	final DiscountClinicActivity activity;

	DiscountDateSetListener(DiscountClinicActivity discountClinicActivity) {
		this.activity = discountClinicActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int year = this.activity.datePicker.getYear();
		int month = this.activity.datePicker.getMonth();
		int day = this.activity.datePicker.getDayOfMonth();
		// DatePicker months are zero-based
		this.activity.startDate = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-"
				+ String.valueOf(day);
		this.activity.dateText.setText(this.activity.startDate);
	}
}
