/*
 * Binds the chat activity to the sync service: on connect it stores the service, registers the
 * activity for sync results, initializes sync data with the session and account, and starts
 * syncing the consult's current page.
 */
package com.syvovio.tty.doctor.chat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SyncServiceConnection implements ServiceConnection {
    final ChatActivity activity;

    SyncServiceConnection(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.chatService = ((ChatService.ServiceBinder) service).getService();
        // The activity is registered and the data initialized before startToSync, so results from
        // the first sync have somewhere to go.
        activity.chatService.SetSyncChatMsgsCallback(this.activity);
        activity.chatService.initSyncData(activity.session, activity.twAccount);
        activity.chatService.startToSync(activity.consult.getId(), activity.syncPage);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Nulling the field makes RefreshListener and RefreshDoneRunnable treat the service as
        // unavailable.
        activity.chatService = null;
    }
}
