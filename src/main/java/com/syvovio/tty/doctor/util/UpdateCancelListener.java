/*
 * Dialog click listener that only dismisses the updateDialog held by the shared UpdateApkUtils,
 * whichever button was pressed.
 */
package com.syvovio.tty.doctor.util;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateApkUtils utils;

	UpdateCancelListener(UpdateApkUtils utils) {
        this.utils = utils;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		utils.updateDialog.dismiss();
	}
}
