/*
 * Holds the process-wide chat SDK setup in a lazily created singleton. onInit must run first: it
 * configures the SDK and creates the model, message cache and MessageNotifier. It then registers
 * the connection and event listeners that call back into this helper. Screens register through
 * pushActivity and popActivity, and MessageNotifier reads that list to decide whether the app is
 * showing a screen. On an account conflict the connection listener calls handleConflict, which
 * clears notification state and opens the login screen.
 */
package com.syvovio.tty.doctor.chat.hx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syvovio.tty.doctor.TtyApplication;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.db.ConversationDao;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信SDK的初始化和管理类
 */
public class HXSDKHelper {
    /**
     * EMEventListener
     */
    protected EMEventListener eventListener = null;

    protected EMConnectionListener connectionListener = null;

    /**
     * HXSDKModel
     */
    private HXSDKModel model = null;

    static final String TAG = HXSDKHelper.class.getSimpleName(); 
    private static HXSDKHelper me = null;
    private LocalBroadcastManager broadcastManager;

    /**
     * 是否已初始化SDK
     */
    private boolean initialized = false;

    /**
     * Set by onInit and used by handleConflict to start the login screen, so conflict handling
     * needs onInit to have run.
     */
    Context context = null;

    MessageNotifier notifier;

    CacheNewHxMessage cacheMessage;
    private HXSDKHelper() {
    }

    public static HXSDKHelper getInstance() {
        if (me == null) {
            me = new HXSDKHelper();
        }
        return me;
    }
    
    protected static void handleConnected() {

    }

    protected static void handleDisconnected() {

    }

    protected static void handleUserRemoved() {

    }

    // 不在当前会话中时记录该会话的未读消息数
    void updateUnreadCount(String session, EMMessage message) {
        // A count is stored when no session is open or when the message belongs to a session other
        // than the open one; e.g. with session B open, a message for A stores a count for A.
        if (cacheMessage.isEmptySession() || !session.equals(cacheMessage.getmCurrentSession())) {
            CacheNewHxMessage.storeUnreadMessageCount(session);
        }
    }

    public static void login(String username, String pwd, EMCallBack callback) {
        EMChatManager.getInstance().login(username, pwd, callback);
    }
    
    public static void logout(EMCallBack callBack) {
        EMChatManager.getInstance().logout(callBack);
    }

    public void popActivity(Activity activity){
        activityList.remove(activity);
    }
    public void pushActivity(Activity activity){
        // Duplicates are ignored and new screens go to index 0, so the list is newest first;
        // MessageNotifier treats a non-empty list as the app having a screen up.
        if(!activityList.contains(activity)){
        	activityList.add(0, activity);
        }
    }
    
    private List<Activity> activityList = new ArrayList<Activity>();

    protected final void handleConflict() {
        // Clears the unread count and sender set and cancels the chat notification before the
        // login screen opens.
        getNotifier().reset();

        Intent intent = new Intent(context, LoginActivity.class);
        // Android requires this flag when an activity is started from a context that is not an
        // Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 调用登陆页面
        intent.putExtra("conflict", true);
        context.startActivity(intent);
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }

    ConversationDao conversationDao = new ConversationDao(TtyApplication.getInstance());
    /**
     * 内存中的session list
     */
    private List<String> sessionNames = new ArrayList<String>();

    public HXSDKModel getModel() {
        if (model == null) {
            throw new RuntimeException("please init first");
        }
        return model;
    }

    public MessageNotifier getNotifier() {
        return notifier;
    }

    public synchronized boolean onInit(Context context) {
    	// Returns false on the first call, which does the setup, and true on later calls, which
    	// change nothing; synchronized so two threads cannot both run the setup.
    	boolean alreadyInitialized = true;
    	
        if (!initialized) {
        	alreadyInitialized = false;
            // 设置appContext
            this.context = context;
            model = new HXSDKModel(context);
            broadcastManager = LocalBroadcastManager.getInstance(context);

            // create options
            EMChat.getInstance().setAutoLogin(false);

            // init hx sdk
            EMChat.getInstance().init(context);

            if (model.isSandboxMode()) {
            	EMChat.getInstance().setEnv(EMChatConfig.EMEnvMode.EMSandboxMode);
            }

            if(model.isDebugMode()) {
            	EMChat.getInstance().setDebugMode(true);
            }

            // 获取chatoptions并设置需要的属性
            EMChatOptions options = EMChatManager.getInstance().getChatOptions();
            options.setUseRoster(false);
            options.setRequireAck(model.getRequireReadAck());
            options.setRequireDeliveryAck(model.getRequireDeliveryAck());
            options.setNumberOfMessagesLoaded(1);

            cacheMessage = CacheNewHxMessage.getInstance(this.context);//用来保持临时的新消息

            // The notifier is built before the listeners are registered, because a conflict
            // callback calls getNotifier().reset() and would otherwise find null.
            notifier = new MessageNotifier(this);
            notifier.init(this.context);
            // With no provider, MessageNotifier uses the app label as title and makes its own
            // choice of launch intent.
            notifier.setNotificationInfoProvider(null);
            
            // 设置连接listener
            connectionListener = new HelperConnectionListener(this);
            EMChatManager.getInstance().addConnectionListener(connectionListener);

            eventListener = new ChatEventListener(this);
            EMChatManager.getInstance().registerEventListener(eventListener);

            // Set only after every step above succeeds; an exception leaves it false, so a later
            // call runs the setup again.
            initialized = true;
        }
    
        return alreadyInitialized;
    }
}
