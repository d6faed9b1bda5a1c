/*
 * Runnable that shows the send-failed string as a toast through the activity.
 */
package com.syvovio.tty.doctor.chat;

import com.example.smarthome_doctor.R;

final class SendFailRunnable implements Runnable {
    final ChatActivity activity;

    SendFailRunnable(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void run() {
        activity.showToast(activity.getString(R.string.send_fail));
    }
}
