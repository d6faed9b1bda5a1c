/*
 * Negative-button listener for the download dialog; it posts code 5, which dismisses the dialog,
 * deletes an unverified file and cancels the task.
 */
package com.syvovio.tty.doctor.user;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
    final UpdateDownloadTask task;
    DownloadCancelListener(UpdateDownloadTask task){
        this.task = task;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.postProgress(new Integer[]{5});
    }
}
