/*
 * Process-wide cache of chat messages, kept per session. addNewMessage turns each message into a
 * consult that borrows user and type details from earlier cached or listed consults, then queues a
 * handler message. notifyNewMessage drains the pending sessions and broadcasts their consults,
 * while convergedData merges the cache into server lists. Unread counts are static and guarded by
 * the class lock; the other maps, the pending set and the current session are guarded by the
 * instance lock.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.syvovio.tty.doctor.TtyApplication;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 缓存环信新消息：每个会话的最新一条消息（以咨询的形式保存）和未读消息数。
 * 有新消息时发本地广播 action_message_center_data_change，让咨询列表把会话置顶。
 */
public class CacheNewHxMessage {

    private static CacheNewHxMessage instance;

    /** 会话 → 未读消息数 */
    private static final Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

    private LocalBroadcastManager broadcastManager;

    private Handler handler;

    /** 当前打开的聊天会话 */
    private String mCurrentSession;

    /** 会话 → 带最新消息的咨询 */
    private final Map<String, CustomermConsult> newMessages = new HashMap<String, CustomermConsult>();

    /** 会话 → 列表里取到的咨询，用来给新消息补上用户、咨询类型等信息 */
    private final Map<String, CustomermConsult> consults = new HashMap<String, CustomermConsult>();

    /** 收到新消息、还没通知列表的会话 */
    final Set<String> notifiedSessions = new LinkedHashSet<String>();

    private CacheNewHxMessage(Context context) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // 在主线程创建（HXSDKHelper.onInit），通知都在主线程发出
        handler = new NewMessageHandler(this);
    }

    public static synchronized CacheNewHxMessage getInstance(Context context) {
        if (instance == null) {
            instance = new CacheNewHxMessage(context.getApplicationContext());
        }
        return instance;
    }

    public static CacheNewHxMessage getInstance() {
        return getInstance(TtyApplication.getInstance());
    }

    /**
     * 打开会话时清零未读数，返回清零前的数目
     */
    public static synchronized int handleClearUnReadCount(String session) {
        // remove both reads and clears the count, so a second call for the same session returns 0.
        Integer count = unreadCounts.remove(session);
        return count == null ? 0 : count;
    }

    /**
     * 会话的未读数加1
     */
    public static synchronized void storeUnreadMessageCount(String session) {
        // Reads through getUnReadMsgCount, so an unknown session goes from 0 to 1; the class lock
        // is reentrant, so the nested synchronized call does not block.
        unreadCounts.put(session, getUnReadMsgCount(session) + 1);
    }

    public static synchronized int getUnReadMsgCount(String session) {
        Integer count = unreadCounts.get(session);
        return count == null ? 0 : count;
    }

    public synchronized void setmCurrentSession(String session) {
        mCurrentSession = session;
    }

    public synchronized String getmCurrentSession() {
        return mCurrentSession;
    }

    public synchronized boolean isEmptySession() {
        return TextUtils.isEmpty(mCurrentSession);
    }

    public synchronized void emptySession() {
        mCurrentSession = null;
    }

    /**
     * 收到的新消息。离线消息一次来好几条，用 2222 合并成一次通知。
     */
    public synchronized void addNewMessage(String session, EMMessage message) {
        // A cached new message is preferred over a listed consult as the source of key fields;
        // with neither, only the session and the sender's account are filled in.
        CustomermConsult known = newMessages.get(session);
        if (known == null) {
            known = consults.get(session);
        }
        CustomermConsult consult = new CustomermConsult();
        if (known != null) {
            consult.copyKeyFields(known);
        } else {
            consult.setSession(session);
            consult.getUser().setTwAccount(message.getFrom());
        }
        consult.setConsultRecordItem(toRecordItem(message));
        newMessages.put(session, consult);

        // Removing any queued 2222 before sending leaves at most one in the queue, so a burst of
        // three offline messages leaves a single 2222 while notifiedSessions collects every
        // session in arrival order.
        notifiedSessions.add(session);
        handler.removeMessages(2222);
        handler.sendEmptyMessage(2222);
    }

    /**
     * 自己在聊天界面发出的消息
     */
    public synchronized void addNewMessage(CustomermConsult consult, EMMessage message) {
        // Unlike the incoming overload, this one leaves notifiedSessions alone and sends a 1111
        // message carrying the session, one per call, without removing earlier ones.
        CustomermConsult newConsult = new CustomermConsult();
        newConsult.copyKeyFields(consult);
        newConsult.setConsultRecordItem(toRecordItem(message));
        newMessages.put(consult.getSession(), newConsult);

        handler.obtainMessage(1111, consult.getSession()).sendToTarget();
    }

    /**
     * 会话最新消息的咨询，没有新消息时为 null
     */
    public synchronized CustomermConsult getNewMessage(String session) {
        return newMessages.get(session);
    }

    /**
     * 列表用新消息置顶了会话后，用列表里的咨询补全缓存的新消息
     */
    public synchronized void updateConversitionSate(CustomermConsult newConsult, CustomermConsult oldConsult) {
        // Key fields flow from the listed consult into the cached one, and the listed consult is
        // remembered so later incoming messages for the session copy from it.
        newConsult.copyKeyFields(oldConsult);
        consults.put(oldConsult.getSession(), oldConsult);
    }

    /**
     * 把缓存的新消息合进服务器返回的咨询列表，每个会话只留消息最新的一条（一样新时留后来的）：
     * 只处理 consultTypes 里的咨询类型；列表里已有的会话换成更新的消息，没有的在 addAbsent 为 true 时加入；最后按消息时间从新到旧排序。
     */
    public synchronized List<CustomermConsult> convergedData(List<CustomermConsult> list,
            List<Integer> consultTypes, boolean addAbsent) {
        if (list == null) {
            list = new ArrayList<CustomermConsult>();
        }
        Map<String, CustomermConsult> rows = new LinkedHashMap<String, CustomermConsult>();
        for (CustomermConsult consult : list) {
            CustomermConsult kept = rows.get(consult.getSession());
            // Duplicate sessions are reduced here: rows A at time 5, A at 7 and B at 3 keep A at 7
            // and B at 3, and a tie keeps the later row because of >=. Every kept row also
            // refreshes consults.
            if (kept == null || consult.getMessageTime() >= kept.getMessageTime()) {
                rows.put(consult.getSession(), consult);
                consults.put(consult.getSession(), consult);
            }
        }
        list = new ArrayList<CustomermConsult>(rows.values());
        for (CustomermConsult newConsult : newMessages.values()) {
            if (newConsult.getConsultType() == null
                    || !consultTypes.contains(newConsult.getConsultType().getId())) {
                continue;
            }
            int index = list.indexOf(newConsult);
            if (index >= 0) {
                CustomermConsult oldConsult = list.get(index);
                // Only a strictly newer cached message replaces the row's record. With the row at
                // 7, a cached message at 9 is copied in and one at 7 or 6 is not, yet the cached
                // consult still takes the row's key fields.
                if (newConsult.getMessageTime() > oldConsult.getMessageTime()) {
                    oldConsult.setConsultRecordItem(newConsult.getConsultRecordItem());
                }
                newConsult.copyKeyFields(oldConsult);
            } else if (addAbsent) {
                list.add(newConsult);
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * 退出登录时清空
     */
    public synchronized void clearMsgCache() {
        newMessages.clear();
        consults.clear();
        notifiedSessions.clear();
        mCurrentSession = null;
        // The class lock is taken inside the instance lock because the static unread map is
        // guarded by the class monitor, not by the instance.
        synchronized (CacheNewHxMessage.class) {
            unreadCounts.clear();
        }
    }

    /**
     * 用逗号连起会话，如 "a,b"
     */
    static String buildNotifyContent(CacheNewHxMessage cache, Set<String> sessions) {
        // The join runs under the instance lock because addNewMessage adds to this set under that
        // lock; iterating while it changes could throw ConcurrentModificationException.
        synchronized (cache) {
            return TextUtils.join(",", sessions);
        }
    }

    /**
     * 发本地广播 action_message_center_data_change，附带这些会话（逗号分隔）带最新消息的咨询
     */
    static void notifyNewMessage(CacheNewHxMessage cache, String sessions) {
        // An empty string sends nothing; otherwise a broadcast goes out even when no named session
        // has a cached consult, carrying an empty list.
        if (TextUtils.isEmpty(sessions)) {
            return;
        }
        ArrayList<CustomermConsult> list = new ArrayList<CustomermConsult>();
        synchronized (cache) {
            for (String session : sessions.split(",")) {
                // Each named session leaves the pending set, so it is not reported again until a
                // new incoming message adds it back.
                cache.notifiedSessions.remove(session);
                CustomermConsult consult = cache.newMessages.get(session);
                if (consult != null) {
                    list.add(consult);
                }
            }
        }
        Intent intent = new Intent("action_message_center_data_change");
        intent.putExtra("action_message_center_data_change_tag", list);
        cache.broadcastManager.sendBroadcast(intent);
    }

    private static CustomermConsult.ConsultRecordItem toRecordItem(EMMessage message) {
        CustomermConsult.ConsultRecordItem item = new CustomermConsult.ConsultRecordItem();
        // Only text, image and voice messages get a chat type and text; any other type keeps just
        // the time and id. Text bodies are read as TextMessageBody.
        switch (message.getType()) {
        case TXT:
            item.setChatType("txt");
            item.setChatMsg(((TextMessageBody) message.getBody()).getMessage());
            break;
        case IMAGE:
            item.setChatType("img");
            item.setChatMsg("【图片】");
            break;
        case VOICE:
            item.setChatType("audio");
            item.setChatMsg("【声音】");
            break;
        default:
            break;
        }
        item.setCreateTime(message.getMsgTime());
        item.setMsgId(message.getMsgId());
        return item;
    }
}
