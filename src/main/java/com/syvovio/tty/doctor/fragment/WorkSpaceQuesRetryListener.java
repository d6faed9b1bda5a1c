/*
 * Retry click for the question workspace: calls onRefresh to fetch the data again, then shows the
 * loading string in the empty view.
 */
package com.syvovio.tty.doctor.fragment;

import android.view.View;

import com.example.smarthome_doctor.R;

/**
 * 点我刷新的监听器
 * 
 */
final class WorkSpaceQuesRetryListener implements View.OnClickListener
{
	final WorkSpaceQuesFragment workSpaceQuesFragment;
	
	WorkSpaceQuesRetryListener(WorkSpaceQuesFragment workSpaceQuesFragment)
	{
		this.workSpaceQuesFragment = workSpaceQuesFragment;
	}

	@Override
	public final void onClick(View v)
	// 当点击此按钮后，重新获取数据
	{
		workSpaceQuesFragment.onRefresh();
		workSpaceQuesFragment.emptyView.setText(R.string.loading);
	}
}
