/*
 * UI-thread step of a timer-driven progress poll for one message: it shows the row's progress
 * views with the current percent and, once the message has finished, hides them and cancels the
 * timer.
 */
package com.syvovio.tty.doctor.chat;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;

import java.util.Timer;

final class ProgressUiUpdater implements Runnable {
    private final ChatAdapter.ViewHolder viewHolder;
    private final EMMessage message;
    private final Timer timer;
    final ProgressUpdateTask parent;

    ProgressUiUpdater(ProgressUpdateTask task, ChatAdapter.ViewHolder viewHolder, EMMessage message, Timer timer) {
        this.parent = task;
        this.viewHolder = viewHolder;
        this.message = message;
        this.timer = timer;
    }

    @Override
    public final void run() {
        // The views are made visible and the percent written on every tick, even the last; a
        // finished status then hides them again within the same run.
        this.viewHolder.progress.setVisibility(View.VISIBLE);
        this.viewHolder.content.setVisibility(View.VISIBLE);
        this.viewHolder.content.setText(this.message.progress + "%");

        // Success and failure both cancel the timer and end the polling; any other status leaves
        // it running for the next tick.
        if (this.message.status == EMMessage.Status.SUCCESS) {
            this.viewHolder.progress.setVisibility(View.GONE);
            this.viewHolder.content.setVisibility(View.GONE);
            this.timer.cancel();
        } else if (this.message.status == EMMessage.Status.FAIL) {
            this.viewHolder.progress.setVisibility(View.GONE);
            this.viewHolder.content.setVisibility(View.GONE);
            // Only failure leaves a visible status indicator and shows a toast.
            this.viewHolder.status.setVisibility(View.VISIBLE);
            Toast.makeText(this.parent.adapter.activity, "send failed", Toast.LENGTH_SHORT).show();
            this.timer.cancel();
        }
    }
}
