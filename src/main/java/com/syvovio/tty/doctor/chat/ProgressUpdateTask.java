/*
 * Timer task that, on each tick on the timer's thread, posts a ProgressUiUpdater to the UI thread,
 * passing the timer along so the updater can cancel it once the message succeeds or fails.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

final class ProgressUpdateTask extends TimerTask {
    private final ChatAdapter.ViewHolder viewHolder;
    private final EMMessage message;
    private final Timer timer;
    final ChatAdapter adapter;

    ProgressUpdateTask(ChatAdapter adapter, ChatAdapter.ViewHolder viewHolder, EMMessage message, Timer timer) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.message = message;
        this.timer = timer;
    }

    @Override
    public final void run() {
        adapter.activity.runOnUiThread(new ProgressUiUpdater(this, this.viewHolder, this.message, this.timer));
    }
}
