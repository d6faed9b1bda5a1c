/*
 * Builds and sends chat messages through the chat SDK, and issues the consult-related HTTP
 * requests used by the chat screen. Each request method has the same shape. It returns false
 * without sending when canShootRequest reports true for its type. Otherwise it registers the type
 * with addRequest and hands the parameters to a RequestExecutor bound to the shared listener, so
 * that listener is expected to call removeRequest when the response arrives. Local message ids are
 * kept per session through ConversationDao, and getMessage uses them to reload SDK messages. The
 * three send methods share setMessageAttributes and wrap the caller's SendCallback in a callback
 * specific to the message type.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Context;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.db.ConversationDao;
import com.syvovio.tty.doctor.db.domain.Conversation;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChatModel extends RequestManager {
	static final String logTag = ChatModel.class.getSimpleName();
	private Context context;
	/**
	 * Stores, per session, the ids of chat messages imported into the SDK; it is written by
	 * addLocalMessageId and read by getLocalMessageId.
	 */
	ConversationDao conversationDao;

	public static interface SendCallback extends EMCallBack {
		void onSuccess(EMMessage message);
	}

	public ChatModel(Context context) {

		this.context = context;
        conversationDao = new ConversationDao(context);

	}

	/**
	 * Tags an outgoing message with its session, its record and a display name for the sender.
	 * sessionId is skipped when null, and recordId is skipped when zero or negative. The name is
	 * the cached user name, or else the login with the characters at indexes 3 to 6 replaced: a
	 * login of abcdefghij becomes abc****hij. Logins of seven characters or fewer are sent
	 * unchanged.
	 */
	private static void setMessageAttributes(EMMessage message,
			String sessionId, int recordId) {

		if (sessionId != null) {
			message.setAttribute("sessionId", sessionId);
		}
		if(recordId >0){
			message.setAttribute("recordId", recordId);
		}
		if (UserCache.getInstance().getUserName() != null) {
			message.setAttribute("fromname", UserCache.getInstance().getUserName());
        }else {
            String login = UserCache.getInstance().getUser()
                    .getLogin();
            // mask characters 4-7 of the login name
            if (login!=null && login.length()>7){
                StringBuffer sbLogin = new StringBuffer(login.substring(0,3));
                sbLogin.append("****");
                sbLogin.append(login.substring(7,login.length()));
                login = sbLogin.toString();
            }
            message.setAttribute("fromname",login);
        }
	}

	/**
	 * Asks the server to mark the consult session as active, and returns whether the request was
	 * actually sent.
	 */
	public boolean activeSession(String sessionId) {
		if (canShootRequest(RequestType.ACTIVE_CHAT_SESSION)) {
			return false;
		}

		addRequest(RequestType.ACTIVE_CHAT_SESSION);
		RequestExecutor requestor = new RequestExecutor(listener);

		RequestParams params = new RequestParams();
		params.add("session", sessionId);

		requestor.execute(context, "https://api.example/app-service/rest/doctor/consult/active_consult", params,
				RequestType.ACTIVE_CHAT_SESSION);
		return true;
	}
	/**
	 * Records that an SDK message id belongs to a session. A SQLException is only printed, so the
	 * caller is not told that the write failed.
	 */
	public void  addLocalMessageId(String hxName ,String sessionId  ,String hxMsgId ,long createTime)
	{
		try {
			conversationDao.add(new Conversation(hxName, sessionId ,hxMsgId ,createTime));
		} catch (SQLException e) {
			e.printStackTrace();
		}	
		
	}

	/**
	 * Requests one page of a record's chat history with a fixed page size of 20. The result
	 * reaches the listener tagged GET_CHAT_MSGS.
	 */
	public boolean getChatMsgs(int recordId ,int page) {
		if (canShootRequest(RequestType.GET_CHAT_MSGS)) {
			return false;
		}

		addRequest(RequestType.GET_CHAT_MSGS);
		RequestExecutor requestor = new RequestExecutor(listener);

		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		params.add("size", "20");
		params.add("recordId", String.valueOf(recordId));
		requestor.execute(context, "https://api.example/app-service/rest/user/consult/get_consult_detail", params,
				RequestType.GET_CHAT_MSGS);
		return true;
	}
		/**
		 * Returns the stored message ids for a session. The list is empty when none are stored or
		 * when the query throws, so it never returns null.
		 */
		public List<String> getLocalMessageId(String sessionId)
		{
			List<Conversation> conversations = null;
			try {
				conversations = conversationDao.get(sessionId);
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			final List<String> hxMsgIds = new ArrayList<String>();
			if (conversations!=null) {
				for(Conversation conversation : conversations)
				{
					hxMsgIds.add(conversation.getHxMsgId());
				}
				
			}
			return hxMsgIds;
		}
		/**
		 * Reloads the SDK conversation with hxName from the message ids stored for the session.
		 * When no ids are stored, it returns null and leaves the conversation untouched.
		 */
		public List<EMMessage> getMessage(String sessionId ,String hxName)
		{
			final List<String> hxMsgIds = getLocalMessageId(sessionId);
			List<EMMessage> importMesgs = null;
			if (hxMsgIds!=null&&hxMsgIds.size()>0) {
				EMConversation	conversation = EMChatManager.getInstance().getConversation(
						hxName);
				conversation.clear();
				 importMesgs = conversation.loadMessages(hxMsgIds);
			}
			return importMesgs;
			
		}

	/**
	 * Fetches a consult record's details by recordId. The caller chooses the request type, which
	 * serves both as the throttling key and as the tag the listener receives with the response.
	 */
	public boolean getPatientChatMesg(RequestType requestType, int recordId) {
		if (canShootRequest(requestType)) {
			return false;
		}

		addRequest(requestType);
		RequestExecutor requestor = new RequestExecutor(listener);

		RequestParams params = new RequestParams();
		params.add("recordId", String.valueOf(recordId));

		requestor.execute(context, "https://api.example/app-service/rest/user/consult/get_consult_record_info",
				params, requestType);
		return true;
	}

	/**
	 * Same as the recordId overload, but looks the consult up by session id, sent under the
	 * parameter name sessions.
	 */
	public boolean getPatientChatMesg(RequestType requestType, String sessionId) {
		if (canShootRequest(requestType)) {
			return false;
		}

		addRequest(requestType);
		RequestExecutor requestor = new RequestExecutor(listener);

		RequestParams params = new RequestParams();
		params.add("sessions", sessionId);

		requestor.execute(context, "https://api.example/app-service/rest/doctor/consult/get_consult_info_by_session",
				params, requestType);
		return true;
	}

	/**
	 * Sends the image at imagePath as a one-to-one chat message to toTwName. The message is
	 * returned at once, before the send completes, and the outcome reaches callback through
	 * PictureSendCallback.
	 */
	public EMMessage sendPictureMessage(String imagePath, String sessionId,int recordId ,String toTwName,SendCallback callback) {

		EMMessage message = EMMessage.createSendMessage(Type.IMAGE);
		setMessageAttributes(message, sessionId, recordId);

		message.setChatType(ChatType.Chat);

		ImageMessageBody body = new ImageMessageBody(
				new File(imagePath));
		message.addBody(body);
		message.setReceipt(toTwName);
		EMChatManager.getInstance().sendMessage(message,
				 new PictureSendCallback(this, message, sessionId,
						callback));

		return message;
	}

	/**
	 * Text counterpart of sendPictureMessage; TextSendCallback receives the outcome.
	 */
	public EMMessage sendTextMessage(String content,
			String sessionId ,int recordId ,String toTwName, SendCallback callback) {

		EMMessage message = EMMessage.createSendMessage(Type.TXT);
		setMessageAttributes(message, sessionId ,recordId);

		message.setChatType(ChatType.Chat);

		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(toTwName);
		
		EMChatManager.getInstance().sendMessage(message,
				new TextSendCallback(this, message, sessionId, callback));

		return message;
	}

	/**
	 * Voice counterpart of sendPictureMessage; voiceLength is stored in the voice body together
	 * with the recorded file.
	 */
	public EMMessage sendVoiceMessage(String voicePath, int voiceLength,String sessionId, int recordId,String toTwName, SendCallback callback) {

		EMMessage message = EMMessage.createSendMessage(Type.VOICE);
		setMessageAttributes(message, sessionId ,recordId);

		message.setChatType(ChatType.Chat);
		
		message.setReceipt(toTwName);
		VoiceMessageBody body = new VoiceMessageBody(new File(
				voicePath), voiceLength);
		
		
		message.addBody(body);

		EMChatManager.getInstance().sendMessage(message,
				new VoiceSendCallback(this, message, sessionId,
						callback));

		return message;
	}

}
