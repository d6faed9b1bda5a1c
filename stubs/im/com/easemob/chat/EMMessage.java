// Stand-in for the IM SDK (com.easemob), written for this project: one chat message with its
// body, attributes, status and read/delivered/listened flags.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.easemob.exceptions.EaseMobException;

public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE, FILE, LOCATION }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public Direct direct;
    public Status status = Status.CREATE;
    public int progress;
    public boolean isAcked;
    public boolean isDelivered;

    Type type;
    ChatType chatType = ChatType.Chat;
    String msgId = UUID.randomUUID().toString();
    long msgTime = System.currentTimeMillis();
    String from;
    String to;
    MessageBody body;
    int error;
    boolean listened;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A message from the logged-in user. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().currentUser;
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMChatManager.getInstance().currentUser;
        return message;
    }

    /** The peer whose conversation holds this message. */
    String peer() {
        return direct == Direct.RECEIVE ? from : to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public int getError() {
        return error;
    }

    public boolean isListened() {
        return listened;
    }

    public void setAcked(boolean acked) {
        this.isAcked = acked;
    }

    public void setDelivered(boolean delivered) {
        this.isDelivered = delivered;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (!(value instanceof String)) {
            throw new EaseMobException("no string attribute " + key);
        }
        return (String) value;
    }

    public synchronized int getIntAttribute(String key) throws EaseMobException {
        Object value = attributes.get(key);
        if (!(value instanceof Integer)) {
            throw new EaseMobException("no int attribute " + key);
        }
        return (Integer) value;
    }
}
