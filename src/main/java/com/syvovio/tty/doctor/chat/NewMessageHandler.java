/*
 * Handler that turns two message codes into new-message notifications through CacheNewHxMessage.
 */
package com.syvovio.tty.doctor.chat;

import android.os.Handler;
import android.os.Message;

final class NewMessageHandler extends Handler {
    final CacheNewHxMessage cache;

    NewMessageHandler(CacheNewHxMessage cache) {
        this.cache = cache;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Code 1111 carries one session name in obj and notifies for that session; code 2222
            // builds content from the cache's notifiedSessions and notifies with it; any other
            // code is ignored.
            case 1111:
                String session = (String) msg.obj;
                CacheNewHxMessage.notifyNewMessage(cache, session);
                break;
            case 2222:
                CacheNewHxMessage.notifyNewMessage(cache, CacheNewHxMessage.buildNotifyContent(cache, cache.notifiedSessions));
                break;
        }
    }
}
