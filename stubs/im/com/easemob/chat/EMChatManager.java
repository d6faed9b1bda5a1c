// Stand-in for the IM SDK (com.easemob), written for this project: log-in, conversations,
// sending and fetching messages, and the event and connection listeners, all in process.
package com.easemob.chat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

public class EMChatManager {
    static final int ERROR_LOGIN = -1005;
    static final int ERROR_NOT_LOGGED_IN = -1001;
    static final int ERROR_FILE = -1003;

    private static final EMChatManager instance = new EMChatManager();

    volatile String currentUser;
    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    // A null event list means all events.
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /** Checks the account against the server side on a worker thread. */
    public void login(final String user, final String pwd, final EMCallBack callback) {
        // In this stub the password is checked against EMServerSide in the same process rather
        // than on the IM server. A blank user or password fails with ERROR_LOGIN, and connection
        // listeners run before the callback.
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd) && pwd.equals(EMServerSide.passwordOf(user))) {
                    currentUser = user;
                    for (EMConnectionListener listener : connectionListeners()) {
                        listener.onConnected();
                    }
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_LOGIN, "invalid user or password");
                }
            }
        }.start();
    }

    public void logout() {
        // In this stub logout only clears the current user; the SDK also disconnects from the IM
        // server.
        currentUser = null;
    }

    public void logout(final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                logout();
                callback.onSuccess();
            }
        }.start();
    }

    public synchronized EMConversation getConversation(String peer) {
        EMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    public void clearConversation(String peer) {
        getConversation(peer).delete();
    }

    void save(EMMessage message) {
        getConversation(message.peer()).save(message);
    }

    public synchronized void registerEventListener(EMEventListener listener) {
        eventListeners.put(listener, null);
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    synchronized List<EMConnectionListener> connectionListeners() {
        return new ArrayList<EMConnectionListener>(connectionListeners);
    }

    /** Calls every listener registered for the event, on the caller's thread. */
    void fire(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
                if (entry.getValue() == null || entry.getValue().contains(event.getEvent())) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : targets) {
            listener.onEvent(event);
        }
    }

    /** Stores the message in its peer's conversation and sends it on a worker thread. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        message.progress = 0;
        save(message);
        // In this stub no message leaves the process. Success only means the sender was logged in
        // and any attachment file could be read through to the end; the SDK uploads the attachment
        // and sends the message to the server.
        new Thread() {
            @Override
            public void run() {
                if (currentUser == null) {
                    fail(message, callback, ERROR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                if (message.body instanceof FileMessageBody) {
                    // The upload reads the attachment; progress follows the bytes read.
                    try {
                        transfer(((FileMessageBody) message.body).localUrl, null, null, message, callback);
                    } catch (IOException e) {
                        fail(message, callback, ERROR_FILE, e.toString());
                        return;
                    }
                }
                message.status = EMMessage.Status.SUCCESS;
                callback.onSuccess();
            }
        }.start();
    }

    private static void fail(EMMessage message, EMCallBack callback, int code, String text) {
        message.error = code;
        message.status = EMMessage.Status.FAIL;
        callback.onError(code, text);
    }

    /** Stores a message from the history; a missing attachment is fetched on a worker thread. */
    public void importMessage(final EMMessage message, boolean unread) {
        message.status = EMMessage.Status.SUCCESS;
        save(message);
        if (prepareFetch(message)) {
            message.status = EMMessage.Status.INPROGRESS;
            new Thread() {
                @Override
                public void run() {
                    asyncFetchMessage(message);
                }
            }.start();
        }
    }

    /** Gives a remote attachment its local path; true when the local file is not there yet. */
    boolean prepareFetch(EMMessage message) {
        if (!(message.body instanceof FileMessageBody) || ((FileMessageBody) message.body).remoteUrl == null) {
            return false;
        }
        FileMessageBody body = (FileMessageBody) message.body;
        if (body.localUrl == null) {
            File dir = body instanceof ImageMessageBody ? PathUtil.getInstance().getImagePath()
                    : PathUtil.getInstance().getVoicePath();
            body.localUrl = new File(dir, body.remoteUrl.substring(body.remoteUrl.lastIndexOf('/') + 1)).getAbsolutePath();
        }
        return !new File(body.localUrl).exists();
    }

    /** Downloads the message's attachment on the caller's thread, then calls its download callback. */
    public void asyncFetchMessage(EMMessage message) {
        FileMessageBody body = (FileMessageBody) message.body;
        prepareFetch(message);
        message.status = EMMessage.Status.INPROGRESS;
        try {
            download(body.remoteUrl, null, new File(body.localUrl), message, body.downloadCallback);
            message.status = EMMessage.Status.SUCCESS;
            if (body.downloadCallback != null) {
                body.downloadCallback.onSuccess();
            }
        } catch (IOException e) {
            message.status = EMMessage.Status.FAIL;
            if (body.downloadCallback != null) {
                body.downloadCallback.onError(ERROR_FILE, e.toString());
            }
        }
    }

    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
            final EMCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    download(remoteUrl, headers, new File(localPath), null, callback);
                    callback.onSuccess();
                } catch (IOException e) {
                    callback.onError(ERROR_FILE, e.toString());
                }
            }
        }.start();
    }

    private static void download(String source, Map<String, String> headers, File target, EMMessage message,
            EMCallBack callback) throws IOException {
        target.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(target);
        boolean done = false;
        try {
            transfer(source, headers, out, message, callback);
            done = true;
        } finally {
            out.close();
            if (!done) {
                target.delete();
            }
        }
    }

    /** Copies an http(s) URL or a local path to out (null: read only), reporting progress 0..100. */
    private static void transfer(String source, Map<String, String> headers, OutputStream out, EMMessage message,
            EMCallBack callback) throws IOException {
        InputStream in;
        long length;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            URLConnection connection = new URL(source).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            in = connection.getInputStream();
            length = connection.getContentLength();
        } else {
            File file = new File(source);
            in = new FileInputStream(file);
            length = file.length();
        }
        try {
            byte[] buffer = new byte[8192];
            long count = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (out != null) {
                    out.write(buffer, 0, n);
                }
                count += n;
                if (length > 0) {
                    int progress = (int) (count * 100 / length);
                    if (message != null) {
                        message.progress = progress;
                    }
                    if (callback != null) {
                        callback.onProgress(progress, null);
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    /** Marks the peer's message read (the read receipt to the sender). */
    public void ackMessageRead(String from, String msgId) {
        // In this stub no receipt is sent: only the isAcked flag of the stored message changes,
        // whereas the SDK sends a read ack to the sender.
        EMMessage message = getConversation(from).loadMessage(msgId);
        if (message != null) {
            message.isAcked = true;
        }
    }

    public void setMessageListened(EMMessage message) {
        message.listened = true;
    }

    /** A message is silent when its sender set the attribute em_ignore_notification to "true". */
    public boolean isSlientMessage(EMMessage message) {
        try {
            return "true".equals(message.getStringAttribute("em_ignore_notification"));
        } catch (EaseMobException e) {
            return false;
        }
    }

    synchronized void reset() {
        currentUser = null;
        conversations.clear();
    }
}
