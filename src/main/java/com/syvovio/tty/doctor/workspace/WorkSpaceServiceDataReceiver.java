/*
 * Collects the IM account names of patients with new messages on behalf of
 * WorkSpaceServiceFragment and schedules a delayed message on the fragment's handler. It only adds
 * to the fragment's hxNames set and posts to its handler. What message 10192 then does is up to
 * that handler.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvovio.tty.doctor.db.domain.CustomermConsult;

import java.util.ArrayList;
import java.util.Iterator;

final class WorkSpaceServiceDataReceiver extends BroadcastReceiver 
{
	final WorkSpaceServiceFragment fragment;

	WorkSpaceServiceDataReceiver(WorkSpaceServiceFragment fragment) 
	{
		this.fragment = fragment;
	}

	public final void onReceive(Context context, Intent intent) 
	{
		// Broadcasts with any other action are ignored.
		if ((intent == null) || (!"action_message_center_data_change".equals(intent.getAction())))
			return;
		
		// The extra holds CustomermConsult items. Items without a user or account are skipped. A
		// missing extra still triggers a refresh.
		ArrayList consults = (ArrayList) intent.getSerializableExtra("action_message_center_data_change_tag");
		if (consults != null) {
			Iterator iterator = consults.iterator();
			while (iterator.hasNext()) {
				CustomermConsult consult = (CustomermConsult) iterator.next();
				// The user is checked before getTwAccount is called on it. A name that arrives
				// twice is kept only once, because hxNames is a set.
				if ((consult.getUser() != null) && (consult.getUser().getTwAccount() != null)) {
					this.fragment.hxNames.add(consult.getUser().getTwAccount());
				}
			}
		}
		// Removing before sending coalesces bursts. Broadcasts within 300 ms give one refresh that
		// uses every name added.
		this.fragment.handler.removeMessages(10192);
		// This is the same what value that WorkSpaceServiceFragment.onDestroy removes, so a
		// pending message is dropped there.
		this.fragment.handler.sendEmptyMessageDelayed(10192, 300L);
	}
}
