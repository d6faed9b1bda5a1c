/*
 * Stores one row per received chat message, holding its sender, sessionId, message id and time. It
 * uses those rows to find the chat SDK messages that belong to a session. Both get and
 * getLocalMessageId read rows by the conversaction_id column. getLastMsg either takes the newest
 * row by hx_name, or loads the listed ids from an SDK conversation and picks the newest one whose
 * sessionId matches.
 */
package com.syvovio.tty.doctor.db;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.Conversation;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConversationDao extends BaseDao<Conversation> {

	public ConversationDao(Context context) {
		super(context);
	}

	/**
	 * Returns the rows for one session, oldest first, sorted by hx_msg_createTime ascending.
	 */
	public List<Conversation> get(String conversationId) throws SQLException {
		QueryBuilder<Conversation, Integer> queryBuilder = dao
				.queryBuilder();
		queryBuilder.orderBy("hx_msg_createTime", true);

		Where<Conversation, Integer> where = queryBuilder.where();
		where.eq("conversaction_id", conversationId);
		return queryBuilder.query();
	}

	@Override
	public Dao<Conversation, Integer> getDao() throws SQLException {
		return databaseHelper.getDao(Conversation.class);
	}

	/**
	 * Takes the newest row whose hx_name equals the argument, then loads that message id from the
	 * SDK conversation with the same name. It returns null when there is no row or a SQL error
	 * occurs.
	 */
	public EMMessage getLastMsg(String conversationId) {
		Conversation conversation = null;
		QueryBuilder<Conversation, Integer> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().eq("hx_name", conversationId);
			queryBuilder.orderBy("hx_msg_createTime", false);
			queryBuilder.limit(1L);
			conversation = queryBuilder.queryForFirst();
			if (conversation != null) {
				return EMChatManager.getInstance()
						.getConversation(conversationId)
						.loadMessage(conversation.getHxMsgId());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads the stored message ids for the session from the hxName conversation. It keeps the
	 * latest message whose sessionId matches, and on equal times the first one seen wins. It
	 * returns null if nothing matches.
	 */
	public EMMessage getLastMsg(String conversationId, String hxName) {
		EMConversation hxConversation = EMChatManager.getInstance().getConversation(hxName);
		List<EMMessage> messages = hxConversation.loadMessages(getLocalMessageId(conversationId));
		if(messages != null) {
			EMMessage last = null;
			for(EMMessage message:messages) {
				try {
					String sessionId = message.getStringAttribute("sessionId");
					if(sessionId != null && sessionId.equals(conversationId)) {
						if(last == null) {
							last = message;
						} else if(last.getMsgTime() < message.getMsgTime()) {
							last = message;
						}
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
			return last;
		}
		return null;
	}

	/**
	 * Returns an empty list, not null, when there are no rows or the query fails.
	 */
	public List<String> getLocalMessageId(String conversationId) {
		List<Conversation> conversations = null;
		try {
			conversations = get(conversationId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		List<String> localMessageIds = new ArrayList<String>();
		if (conversations != null) {
			for (Conversation conversation : conversations) {
				localMessageIds.add(conversation.getHxMsgId());
			}
			return localMessageIds;
		}
		return localMessageIds;
	}
}
