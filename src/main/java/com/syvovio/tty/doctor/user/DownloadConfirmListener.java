package com.syvovio.tty.doctor.user;

import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final UpdateDownloadTask activity;
    DownloadConfirmListener(UpdateDownloadTask activity){
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.downloaded) {
            activity.postProgress(new Integer[]{4});
        } else {
            activity.postProgress(new Integer[]{5});
        }

    }
}
