/*
 * Dialog button handler that only closes the dialog it belongs to and leaves the activity's state
 * untouched.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.DialogInterface;

final class DiscountDismissListener implements DialogInterface.OnClickListener {
	final DiscountClinicActivity activity;

	DiscountDismissListener(DiscountClinicActivity discountClinicActivity) {
		this.activity = discountClinicActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
