/*
 * Confirm-button listener for the updateDialog held by UpdateApkUtils: it dismisses that dialog,
 * then builds an UpdateDownloadTask from the VersionBean given at construction and calls execute
 * with an empty String array.
 */
package com.syvovio.tty.doctor.util;

import android.content.DialogInterface;

import com.syvovio.tty.doctor.db.domain.VersionBean;
import com.syvovio.tty.doctor.user.UpdateDownloadTask;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateApkUtils utils;

    private final  VersionBean version;

    UpdateConfirmListener(UpdateApkUtils utils, VersionBean version) {
        this.utils = utils;
        this.version = version;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		utils.updateDialog.dismiss();
		UpdateDownloadTask task = new UpdateDownloadTask(utils.context, version);
		task.execute(new String[0]);
	}
}
