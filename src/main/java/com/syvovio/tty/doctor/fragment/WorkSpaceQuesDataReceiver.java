/*
 * Reloads WorkSpaceQuesFragment through its static reloadData when the question data change
 * broadcast arrives. Every other action is ignored.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 状态变化等的数据变化的广播接收器
 * 
 */
final class WorkSpaceQuesDataReceiver extends BroadcastReceiver
{
	final WorkSpaceQuesFragment workSpaceQuesFragment;
	
	WorkSpaceQuesDataReceiver(WorkSpaceQuesFragment workSpaceQuesFragment)
	{
		this.workSpaceQuesFragment = workSpaceQuesFragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// Putting the constant first means a null action fails the match instead of throwing.
		if ("com.syvovio.tty.doctor.work_space_question_data_change".equals(intent
				.getAction()))
		{
			WorkSpaceQuesFragment.reloadData(workSpaceQuesFragment);
		}
	}
}
