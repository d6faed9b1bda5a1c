/*
 * Binds consultation entries to list rows and keeps sessions with newer messages at the front of
 * the list. convert fills one row: an unread badge read from CacheNewHxMessage, the avatar, the
 * name, the last message, an icon for non-text messages and a timestamp. Both syncNewMessages
 * overloads pass entries through updateTopList, which edits the shared data list in place, and
 * then refresh the list once. Entries come either directly or by looking up comma-separated ids in
 * CacheNewHxMessage. setData appends entries without refreshing, while addData replaces the whole
 * list and refreshes.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.chat.ChatTimeFormat;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class CustomerConsultAdapter extends BaseListAdapter<CustomermConsult> {

	private static String logTag = "CustomerConsultAdapter";

	public CustomerConsultAdapter(Context context, List<CustomermConsult> data, int resId) {
		super(context, data, resId);
		// The image loader is initialised here so that every displayImage call in convert runs
		// after init.
		ImageLoaderUtils.init(context);
	}

	@Override
	public void convert(ViewHolder holder, CustomermConsult item) {
		ImageView avantar = holder.getView(R.id.custome_head_img);
		TextView msgCount = holder.getView(R.id.message_unreadflag);

		// The badge shows at most two digits, so 150 unread messages display as "99", and a count
		// of zero or less hides the badge.
		int unReadCount = CacheNewHxMessage.getUnReadMsgCount(item.getSession());
		if (unReadCount > 0) {
			unReadCount = unReadCount > 99 ? 99 : unReadCount;
			msgCount.setText(unReadCount + "");
			msgCount.setVisibility(View.VISIBLE);
		} else {
			msgCount.setVisibility(View.GONE);
		}

		// Without a user, the avatar shows the default portrait from an empty URL, and its tag
		// holds the resource id instead of a portrait URL.
		if (item.getUser() != null) {
			avantar.setTag(item.getUser().getPortrait());
			ImageLoaderUtils.displayImage(avantar, item.getUser().getPortrait(), R.drawable.default_portrait);
		} else {
			avantar.setTag(R.drawable.default_portrait);
			ImageLoaderUtils.displayImage(avantar, "", R.drawable.default_portrait);
		}

		TextView userName = holder.getView(R.id.customer_name);
		userName.setTag(item.getUserId());
		holder.setText(R.id.customer_name, item.getUserName() + "");

		TextView txtQuestionView = holder.getView(R.id.customer_txt_question);
		txtQuestionView.setTag(item.getConsultRecordItem().getChatMsg());

		String chatType = item.getConsultRecordItem().getChatType();
		ImageView questionImg = holder.getView(R.id.customer_img_question);
		// Only the "txt" type hides the picture icon, so any other type, including null, shows it.
		if ("txt".equals(chatType)) {
			questionImg.setVisibility(View.GONE);
		} else {
			questionImg.setVisibility(View.VISIBLE);
			questionImg.setBackgroundResource(R.drawable.special_service_icon_chat);
		}
		TextView custom_author = holder.getView(R.id.customer_authorization);
		// The authorization label is hidden on every row, including recycled rows.
		custom_author.setVisibility(View.GONE);

		holder.setText(R.id.customer_txt_question, item.getConsultRecordItem().getChatMsg());

		TextView timeTv = holder.getView(R.id.customer_submit_time);
		timeTv.setTag(item.getCreateTime());
		long time = 0l;
		// The latest record time is used when it is positive; for example, a record time of 0
		// falls back to the entry's own creation time.
		if (item.getConsultRecordItem() != null && item.getConsultRecordItem().getCreateTime() > 0) {
			time = item.getConsultRecordItem().getCreateTime();
		} else {
			time = item.getCreateTime();
		}
		String timestamp = ChatTimeFormat.getTimestampString(new Date(time), context);

		holder.setText(R.id.customer_submit_time, timestamp);
	}

	public List<CustomermConsult> getData() {
		return data;
	}

	public void addData(List<CustomermConsult> lists) {
		this.data = lists;
		notifyDataSetChanged();
	}

	/**
	 * 更新置顶列表
	 */
	private void updateTopList(CustomermConsult newConsult, String session) {
		// A null entry leaves the list unchanged.
		if (newConsult == null) {
			return;
		}
		CustomermConsult oldConsult = null;
		// Only the first entry with an equal session is taken, and each entry's session must be
		// non-null because equals is called on it.
		if (data != null) {
			// 查找
			Iterator<CustomermConsult> iterator = data.iterator();
			while (iterator.hasNext()) {
				CustomermConsult entry = iterator.next();
				if (entry.getSession().equals(session)) {
					oldConsult = entry;
					break;
				}
			}
		}

		// Only consult type id 1 is kept in the list. An unseen session of that type is inserted
		// at index 0, and a null list is created first.
		if (newConsult.getConsultType() != null && newConsult.getConsultType().getId() == 1) {
			if (oldConsult == null) {
				if (data == null) {
					data = new ArrayList<CustomermConsult>();
				}
				data.add(0, newConsult);
			} else {
				// For a newer message, the existing entry object keeps its user and other fields
				// but takes the new text, time and message id, then moves to index 0. For example,
				// old time 1000 and new 2000 put the old entry in front with time 2000.
				if (newConsult.getConsultRecordItem().getCreateTime() > oldConsult.getConsultRecordItem()
						.getCreateTime()) {
					Log.d(logTag, "topNewAdapterData:new:" + newConsult + "\nold:" + oldConsult);
					oldConsult.getConsultRecordItem().setChatMsg(newConsult.getConsultRecordItem().getChatMsg());
					// 最新消息的时间
					oldConsult.getConsultRecordItem().setCreateTime(newConsult.getConsultRecordItem().getCreateTime());
					// 最新消息的ID
					oldConsult.getConsultRecordItem().setMsgId(newConsult.getConsultRecordItem().getMsgId());
					data.remove(data.indexOf(oldConsult));
					data.add(0, oldConsult);
					CacheNewHxMessage.getInstance().updateConversitionSate(newConsult, oldConsult);
				} else if (newConsult.getConsultRecordItem().getCreateTime() == oldConsult.getConsultRecordItem().getCreateTime()) {
					if (oldConsult.getUser() == null) {
						int topIndex = data.indexOf(oldConsult);
						if (topIndex >= 0) {
							data.add(topIndex, newConsult);
						}
					}
				}
			}
		} else if (newConsult.getConsultType() != null && newConsult.getConsultType().getId() != 1 && data != null) {
			// Entries of any other known type drop that session's entry; when no entry matched,
			// remove(null) only removes a null element if the list holds one.
			data.remove(oldConsult);
		}
	}

	@Override
	public void setData(List<CustomermConsult> lists) {
		// A null or empty list is ignored, and adding at index size() appends to the end; the
		// caller must refresh the list afterwards.
		if (null != lists && lists.size() != 0) {
			if (this.data == null) {
				this.data = lists;
			} else {
				this.data.addAll(this.data.size(), lists);
			}
		}
	}

	/**
	 * The list must not be null, and each entry uses its own session as the lookup key.
	 */
	public void syncNewMessages(List<CustomermConsult> list) {

		Log.d(logTag, "syncNewMessages list:" + list);
		if (data != null) {
			Log.d(logTag, "syncNewMessages before:" + data.size() + " " + data);
		}
		for (CustomermConsult con : list) {
			updateTopList(con, con.getSession());
		}
		if (data != null) {
			Log.d(logTag, "syncNewMessages after:" + data.size() + " " + data);
		}
		notifyDataSetChanged();
	}

	public void syncNewMessages(String msgid) {

		Log.d(logTag, "syncNewMessages sessions:" + msgid);
		if (data != null) {
			Log.d(logTag, "syncNewMessages before:" + data.size() + " " + data);
		}
		// Each comma-separated id serves both as the cached-message key and as the session key, so
		// "a,b" runs two updates. A null or empty string skips the updates but still refreshes the
		// list.
		if (msgid != null && !"".equals(msgid)) {
			String ids[] = msgid.split(",");
			for (int i = 0; i < ids.length; i++) {
				updateTopList(CacheNewHxMessage.getInstance().getNewMessage(ids[i]), ids[i]);
			}

		}

		if (data != null) {
			Log.d(logTag, "syncNewMessages after:" + data.size() + " " + data);
		}
		notifyDataSetChanged();
	}
}
