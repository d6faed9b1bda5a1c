/*
 * Orders messages by getMsgTime, oldest first, for convergedData's sort. Null messages come before
 * any non-null one, and equal times give 0, so the stable Collections.sort keeps their earlier
 * order.
 */
package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMMessage;

import java.util.Comparator;

final class MessageTimeComparator implements Comparator<EMMessage> {

	final ChatAdapter adapter;

	MessageTimeComparator(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int compare(EMMessage o1, EMMessage o2) {
		if (o1 == null) {
			return o2 == null ? 0 : -1;
		}
		else if (o2 == null) {
			return 1;
		}
		if (o1.getMsgTime() > o2.getMsgTime()) {
			return 1;
		}
		else if (o1.getMsgTime() < o2.getMsgTime()) {
			return -1;
		}
		return 0;
	}
}
