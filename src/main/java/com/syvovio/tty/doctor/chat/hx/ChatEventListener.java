package com.syvovio.tty.doctor.chat.hx;

import com.syvovio.tty.doctor.db.domain.Conversation;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for chat events: it caches and stores incoming messages, and raises notifications only
 * when the app is not in the foreground.
 */
final class ChatEventListener implements EMEventListener {
		final HXSDKHelper helper;

		ChatEventListener(HXSDKHelper helper) {
			this.helper = helper;
		}

		@Override
		public final void onEvent(EMNotifierEvent evt) {
			// message stays null when the event data is not a single EMMessage. Offline batches
			// carry a List instead.
			EMMessage message = null;
			String chatName = "";
			if (evt.getData() instanceof EMMessage) {
				message = (EMMessage) evt.getData();
				try {
					// The sessionId attribute picks the session a message belongs to. If reading
					// it throws, chatName stays "" and the message is still handled.
					chatName = message.getStringAttribute("sessionId");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				// 过滤系统消息和服务消息
				if (chatName != null && chatName.startsWith("system_info_user")
						|| chatName != null
						&& chatName.startsWith("service_info_user")) {
					return;
				}
			}
			switch (evt.getEvent()) {
			// 接收到新的消息
			case EventNewMessage:
				// 应用在后台，不需要刷新UI,通知栏提示新消息
				if (!EasyUtils.isAppRunningForeground(helper.context)) {
					helper.notifier.onNewMsg(message);
				}

				// The message is cached before the database insert, so a failed insert is only
				// logged and the message stays cached.
				try {
					// 缓存消息
					helper.updateUnreadCount(chatName, message);
					helper.cacheMessage.addNewMessage(chatName, message);
					
					// 保存本地数据库
					helper.conversationDao.add(new Conversation(message
							.getFrom(), message.getStringAttribute("sessionId"),
							message.getMsgId(), message.getMsgTime()));
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				break;
			// 消息的状态是已读
			case EventReadAck:
				message.setAcked(true);
				break;
			// 消息的状态是投递给client
			case EventDeliveryAck:
				message.setDelivered(true);
				break;
			// 接收到离线消息
			case EventOfflineMessage:
				@SuppressWarnings("unchecked")
				List<EMMessage> offlineMessages = (List<EMMessage>) evt
						.getData();
				List<EMMessage> chatMessages = new ArrayList<EMMessage>();
				String tmpChatName = "";
				// A failure while reading sessionId or storing the row skips only that row. The
				// message is still cached under tmpChatName, which then holds "", as a single
				// message without sessionId is. System and service messages are skipped, as single
				// ones are.
				for (EMMessage offlineMessage : offlineMessages) {
					tmpChatName = "";
					try {
						tmpChatName = offlineMessage.getStringAttribute("sessionId");
						if (tmpChatName.startsWith("system_info_user")
								|| tmpChatName.startsWith("service_info_user")) {
							continue;
						}
						helper.conversationDao.add(new Conversation(
								offlineMessage.getFrom(), offlineMessage
										.getStringAttribute("sessionId"),
								offlineMessage.getMsgId(), offlineMessage.getMsgTime()));
					} catch (EaseMobException e) {
						// 忽略异常，继续缓存消息
					} catch (Exception e) {
						// 忽略异常，继续缓存消息
					}
					chatMessages.add(offlineMessage);
					// 缓存消息
					helper.updateUnreadCount(tmpChatName, offlineMessage);
					helper.cacheMessage.addNewMessage(tmpChatName, offlineMessage);
				}
				// 提示新消息
				if (!chatMessages.isEmpty() && !EasyUtils.isAppRunningForeground(helper.context)) {
					// One notification covers the batch's chat messages, not one per message.
					helper.notifier.onNewMesg(chatMessages);
				}
				break;
			default:
				break;
			}
		}
	}
