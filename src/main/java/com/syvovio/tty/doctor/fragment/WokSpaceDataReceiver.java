/*
 * Routes three broadcast actions to WokSpaceConfirmedFragment. A question data change reloads
 * everything through reloadData. A message center change merges a serialized list of new messages
 * into the adapter. A consult data change hands a string extra to the adapter's string overload of
 * syncNewMessages.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

final class WokSpaceDataReceiver extends BroadcastReceiver
{
	final WokSpaceConfirmedFragment wokSpaceFragment;

	WokSpaceDataReceiver(WokSpaceConfirmedFragment wokSpaceFragment)
	{
		this.wokSpaceFragment = wokSpaceFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// The constant is compared on the left, so an intent with no action just matches nothing.
		if ("com.syvovio.tty.doctor.work_space_question_data_change".equals(intent
				.getAction()))
		{
			WokSpaceConfirmedFragment.reloadData(wokSpaceFragment);
		} else if ("action_message_center_data_change".equals(intent
				.getAction()))
		{
			List syncmsgList = (List) intent
					.getSerializableExtra("action_message_center_data_change_tag");
			// A missing or empty message list is skipped, so the adapter only syncs when there is
			// something new.
			if (syncmsgList != null && syncmsgList.size() > 0)
			{
				wokSpaceFragment.adapter.syncNewMessages(syncmsgList);
			}
		} else if ("action_consult_data_change".equals(intent
				.getAction()))
		{
			String data = intent
					.getStringExtra("tag_consult_data_change_data");
			wokSpaceFragment.adapter.syncNewMessages(data);
		}
	}
}
