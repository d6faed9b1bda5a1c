/*
 * Positive-button listener for the download dialog: with a verified APK it posts code 4 to start
 * installing, otherwise code 5 to dismiss the dialog and cancel.
 */
package com.syvovio.tty.doctor.user;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final UpdateDownloadTask task;
    DownloadConfirmListener(UpdateDownloadTask task){
        this.task = task;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (task.downloaded) {
            task.postProgress(new Integer[]{4});
        } else {
            task.postProgress(new Integer[]{5});
        }

    }
}
