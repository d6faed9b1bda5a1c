/*
 * Bound service that pulls a consult's chat history from the server on a background thread and
 * imports the messages it has not seen before into the chat SDK. A client binds, gets the service
 * through ServiceBinder, sets the SyncCallback and calls initSyncData. It then calls startToSync
 * for each page. startToSync posts to a Handler on SyncChatMsgsThread, which issues the HTTP
 * request through ChatModel and also receives the response as its HttpListener. Each new message
 * id is stored per session so later syncs skip it, and the callback is told how many new entries
 * arrived.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseService;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.domain.ChatMsgEntity;
import com.syvovio.tty.doctor.net.HttpListener;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatService extends BaseService {

    /**
     * Worker thread whose looper runs handleMessage; it is also chatModel's HTTP listener.
     */
    private SyncChatMsgsThread syncThread;
    private Handler handler;
    private ChatModel chatModel;
    /**
     * The other party's chat account and the session being synced; both are set by initSyncData
     * and read during import.
     */
    private String peerAccount ,sessionId;
    private List<ChatMsgEntity> chatMsgList;
	/**
	 * Receives the sync outcome. It is dereferenced without a null check, so it must be set before
	 * startToSync is called.
	 */
	private SyncCallback syncCallback;
    public interface SyncCallback {
		public void syncSuccess(int count);
		public void syncFail();
	}
	public synchronized void SetSyncChatMsgsCallback(SyncCallback callback)
	{
		syncCallback = callback;
	}
	/**
	 * sessionId keys the local message-id lookup and is set as the sessionId attribute on every
	 * imported message.
	 */
	public void initSyncData(String sessionId ,String peerAccount)
	{
		// peerAccount becomes the sender of received messages and the recipient of sent ones when
		// history is imported.
		this.peerAccount = peerAccount;
		this.sessionId = sessionId;
	}
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    public final class ServiceBinder extends Binder {
        public final ChatService getService() {
            return ChatService.this;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // chatModel must exist before the thread is constructed, because the thread's constructor
        // registers itself as chatModel's listener only when chatModel is non-null.
        chatModel = new ChatModel(this);
        syncThread = new SyncChatMsgsThread();
        // The thread is started before the Handler is built, because getLooper only yields a
        // looper once the thread is running.
        syncThread.start();
        handler = new Handler(syncThread.getLooper(), syncThread);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onUnbind(Intent intent) {
        // On API 18 and later, quitSafely lets messages that are already due be handled before the
        // looper stops; older versions only offer quit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            syncThread.quitSafely();
        } else {
            syncThread.quit();
        }
        return super.onUnbind(intent);
    }

    /**
     * Queues one page fetch. recordId and page travel in the message's Bundle and are read back in
     * handleMessage on the worker thread.
     */
    public void startToSync(int recordId ,int page) {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("recordId", recordId);
        bundle.putInt("page", page);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    private final class SyncChatMsgsThread extends HandlerThread
            implements  Callback, HttpListener {

        public SyncChatMsgsThread() {
            super("SyncChatMsgsTask");

            if (chatModel != null) {
                chatModel.setHttpListener(this);
            }
        }
        @Override
        public final boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            final int recordId =bundle.getInt("recordId");
            final int page =bundle.getInt("page");
            chatModel.getChatMsgs(recordId, page);

            return false;
        }
        @Override
        public final void onFailure(RequestType requestType, int statusCode,
                                    String responseBody, Throwable error) {
            // Clears the pending GET_CHAT_MSGS mark so another page can be requested. Failure is
            // then reported for any request type.
            if (RequestType.GET_CHAT_MSGS == requestType) {
                chatModel.removeRequest(RequestType.GET_CHAT_MSGS);
            }
            syncCallback.syncFail();
        }
        @Override
        public final void onSuccess(RequestType requestType, int statusCode,
                                    String responseBody) {
            if (RequestType.GET_CHAT_MSGS == requestType) {
                chatModel.removeRequest(RequestType.GET_CHAT_MSGS);
                // A successful sync needs both HTTP 200 and a code of 0 in the body; otherwise the
                // server's message field is shown as a toast.
                if (statusCode == 200 && JsonUtils.parseCodeValue(responseBody) == 0) {
                    JSONObject object = JSONObject.parseObject(responseBody);

                    // The data field is a JSON array of ChatMsgEntity. The parsed list is kept in
                    // chatMsgList and also passed on for import.
                    chatMsgList = JsonUtils.toList(object.getString("data"),ChatMsgEntity.class);
                    syncChatMessageDatabase(chatMsgList);
                } else {
                    String msg = JSON.parseObject(responseBody).getString(
                            "message");
                        showToast(msg);
                }
            }
        }

  		/**
  		 * Imports into the SDK each entry whose message id is not yet stored for sessionId. For a
  		 * null or empty list it reports 0 and returns false; otherwise it returns true. The count
  		 * passed to syncSuccess is the number of entries with unseen ids. That count includes
  		 * entries that are not imported because their direction is 0 or their type is not txt, img
  		 * or audio.
  		 */
  		public final boolean syncChatMessageDatabase(
  			final List<ChatMsgEntity> chatMsgs) {
  		final List<ChatMsgEntity> newEntries = new ArrayList<ChatMsgEntity>();
  		// Read once before the loop, so ids stored during this call are not added to this list.
  		final List<String> hxMsgIds = chatModel.getLocalMessageId(sessionId);
  		if(chatMsgs==null||chatMsgs.size() == 0){
  			syncCallback.syncSuccess(0);
  			return false;
  		}
          for (ChatMsgEntity chatMsg : chatMsgs) {
             // An entry without an id gets one built by joining createTime, id, recordId and
             // chatDirection as text. For example, time 1000, id 5, record 42 and direction 1 give
             // 10005421. The same fields must produce the same id on a later sync for the
             // duplicate check to match.
             if(TextUtils.isEmpty( chatMsg.getMsgId())||"".equals(chatMsg.getMsgId())){
  			long time = chatMsg.getCreateTime();
  			chatMsg.setCreateTime(time);
  			StringBuffer buffer = new StringBuffer();
  			buffer.append(time);
  			buffer.append(chatMsg.getId());
  			buffer.append(chatMsg.getRecordId());
  			buffer.append(chatMsg.getChatDirection());
  			chatMsg.setMsgId(buffer.toString());
             }
  			if (!hxMsgIds.contains(chatMsg.getMsgId())) {
  				newEntries.add(chatMsg);
  			}
  		}
  		
  		for (ChatMsgEntity chatMsgEntity : newEntries) {
  			EMMessage emMessage = null;
  			// Each supported type builds its message the same way. Direction 1 is a message
  			// received from peerAccount by the current user's account, and direction 2 is a
  			// message sent the other way. Direction 0 leaves emMessage null, so the entry is
  			// skipped.
  			if ("txt".equals(chatMsgEntity.getChatType())) {

  				int msgDir = chatMsgEntity.getChatDirection();
  				String toChatUsername = peerAccount;
  				String txt = chatMsgEntity.getChatMsg();
  				long msgTime = chatMsgEntity.getCreateTime();
  				String msgId = chatMsgEntity.getMsgId();

  				TextMessageBody body = new TextMessageBody(txt);
  				// 接收消息
  				if (msgDir == 1) {
  					emMessage = EMMessage.createReceiveMessage(Type.TXT);
  					emMessage.setFrom(toChatUsername);
  					emMessage.setTo(UserCache.getInstance().getUser()
  						.getTwAccount());
                  } else if (msgDir == 2) {
  					emMessage = EMMessage.createSendMessage(Type.TXT);
  					emMessage.setTo(toChatUsername);
  					emMessage.setFrom(UserCache.getInstance().getUser()
                          .getTwAccount());
                  }else if(msgDir ==0){
  					emMessage = null;
  				}
  				// 方向为0的消息不导入
  				if (msgDir != 0) {
  				emMessage.setChatType(ChatType.Chat);
  				emMessage.setAttribute("sessionId", sessionId);
  				emMessage.addBody(body);
  				emMessage.setMsgId(msgId);
  				emMessage.setMsgTime(msgTime);
  				}

  			} else if ("img".equals(chatMsgEntity.getChatType())) {

  				int msgDir = chatMsgEntity.getChatDirection();
  				String toChatUsername = peerAccount;
  				String small_img = chatMsgEntity.getSmallImage();
  				String source_img = chatMsgEntity.getSourceImage();
  				long msgTime = chatMsgEntity.getCreateTime();
  				String msgId = chatMsgEntity.getMsgId();

                // The image body holds no local file; only the thumbnail and source URLs from the
                // entry are set on it.
                ImageMessageBody imgBody = new ImageMessageBody();
  				// 接收消息
  				if (msgDir == 1) {
                     emMessage = EMMessage.createReceiveMessage(Type.IMAGE);
  					emMessage.setFrom(toChatUsername);
  					emMessage.setTo(UserCache.getInstance().getUser()
                          .getTwAccount());
  				} else if (msgDir == 2) {
  					emMessage = EMMessage.createSendMessage(Type.IMAGE);
  					emMessage.setTo(toChatUsername);
  					emMessage.setFrom(UserCache.getInstance().getUser()
                          .getTwAccount());
  				}else if(msgDir ==0){
  					emMessage = null;
                 }
  				if (msgDir != 0) {
                  imgBody.setThumbnailUrl(small_img);
                  imgBody.setRemoteUrl(source_img);
  				emMessage.setChatType(ChatType.Chat);
  				emMessage.setAttribute("sessionId", sessionId);
  				emMessage.addBody(imgBody);
  				emMessage.setMsgId(msgId);
  				emMessage.setMsgTime(msgTime);
  				}
  			}else if ("audio".equals(chatMsgEntity.getChatType())) {

  				int msgDir = chatMsgEntity.getChatDirection();
  				String toChatUsername = peerAccount;
  				String voiceUrl = chatMsgEntity.getVoiceUrl();
  				int voiceDuration = chatMsgEntity.getVoiceDuration();
  				long msgTime = chatMsgEntity.getCreateTime();
  				String msgId = chatMsgEntity.getMsgId();

  				VoiceMessageBody body = new VoiceMessageBody(new File(voiceUrl),voiceDuration);
  				// 接收消息
  				if (msgDir == 1) {
  					emMessage = EMMessage.createReceiveMessage(Type.VOICE);
  					emMessage.setFrom(toChatUsername);
  					emMessage.setTo(UserCache.getInstance().getUser()
  						.getTwAccount());
  				} else if (msgDir == 2) {
  					emMessage = EMMessage.createSendMessage(Type.VOICE);
  					emMessage.setTo(toChatUsername);
  					emMessage.setFrom(UserCache.getInstance().getUser()
                          .getTwAccount());
  				}else if(msgDir ==0){
  					emMessage = null;
                 }
  				
  				if (msgDir != 0) {
  				emMessage.setChatType(ChatType.Chat);
  				emMessage.setAttribute("sessionId", sessionId);
  				emMessage.addBody(body);
  				emMessage.setMsgId(msgId);
  				emMessage.setMsgTime(msgTime);
  				}
  			}
  			
  				// The id is stored before the message is imported. The account it is stored under
  				// depends on direction: received messages use the current user's account and sent
  				// messages use peerAccount.
  				if (emMessage != null) {
  					if ( 1 == chatMsgEntity.getChatDirection()) {
                          chatModel.addLocalMessageId(UserCache.getInstance()
  							.getUser().getTwAccount(), sessionId,
  							chatMsgEntity.getMsgId(), chatMsgEntity.getCreateTime());
  					}else if(2 == chatMsgEntity.getChatDirection())
  					{
                          chatModel.addLocalMessageId(peerAccount, sessionId,
  							chatMsgEntity.getMsgId(), chatMsgEntity.getCreateTime());
  					}
  				EMChatManager.getInstance().importMessage(emMessage,
  					false);
                  }
          }
          // size() is never negative, so syncSuccess is called on every pass that reaches this
          // point.
          if (newEntries.size()>=0) {
        	  syncCallback.syncSuccess(newEntries.size());
		}
          
          return true;
      }

    } 
}
