// Stand-in for the IM SDK (com.easemob), written for this project: the messages exchanged with
// one peer. "stored" plays the SDK's local database, "loaded" its in-memory cache.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMConversation {
    private final Map<String, EMMessage> stored = new LinkedHashMap<String, EMMessage>();
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();

    synchronized void save(EMMessage message) {
        stored.put(message.msgId, message);
        cache(message);
    }

    private void cache(EMMessage message) {
        if (!loaded.contains(message)) {
            loaded.add(message);
        }
    }

    /** Drops the in-memory cache only; stored messages can be loaded again. */
    public synchronized void clear() {
        loaded.clear();
    }

    /** Deletes the stored messages too. */
    synchronized void delete() {
        loaded.clear();
        stored.clear();
    }

    /** The stored messages with these ids, in the given order; unknown ids are skipped. */
    public synchronized List<EMMessage> loadMessages(List<String> msgIds) {
        List<EMMessage> messages = new ArrayList<EMMessage>();
        for (String id : msgIds) {
            EMMessage message = stored.get(id);
            if (message != null) {
                cache(message);
                messages.add(message);
            }
        }
        return messages;
    }

    public synchronized EMMessage loadMessage(String msgId) {
        EMMessage message = stored.get(msgId);
        if (message != null) {
            cache(message);
        }
        return message;
    }
}
