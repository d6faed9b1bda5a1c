// Stand-in for the IM SDK (com.easemob), written for this project: the stand-in's server side.
// The app never calls it; tests and the start run do, to register the IM accounts the log-in
// checks, to deliver a patient's message and to report a log-in from another device.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import com.easemob.EMConnectionListener;
import com.easemob.EMNotifierEvent;

public final class EMServerSide {
    private static final Map<String, String> accounts = new HashMap<String, String>();

    private EMServerSide() {
    }

    public static synchronized void registerAccount(String user, String pwd) {
        accounts.put(user, pwd);
    }

    static synchronized String passwordOf(String user) {
        return accounts.get(user);
    }

    /**
     * A patient's message arrives: it is stored as received (its attachment, if remote, fetched
     * first), then EventNewMessage goes to the registered listeners on the caller's thread.
     */
    public static void deliverMessage(EMMessage message) {
        EMChatManager manager = EMChatManager.getInstance();
        message.direct = EMMessage.Direct.RECEIVE;
        message.status = EMMessage.Status.SUCCESS;
        manager.save(message);
        if (manager.prepareFetch(message)) {
            manager.asyncFetchMessage(message);
        }
        manager.fire(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
    }

    /** The account logged in on another device. */
    public static void triggerConflict() {
        for (EMConnectionListener listener : EMChatManager.getInstance().connectionListeners()) {
            listener.onDisconnected(-1014);
        }
    }

    /** Forgets accounts, the log-in and all messages; registered listeners stay. */
    public static void reset() {
        synchronized (EMServerSide.class) {
            accounts.clear();
        }
        EMChatManager.getInstance().reset();
    }
}
