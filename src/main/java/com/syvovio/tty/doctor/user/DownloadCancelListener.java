package com.syvovio.tty.doctor.user;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
    final UpdateDownloadTask activity;
    DownloadCancelListener(UpdateDownloadTask activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.postProgress(new Integer[]{5});
    }
}
