/*
 * Notify button handler bound to one PhoneServiceBean: it shows the loading dialog, then calls the
 * model's notityUser with the bean's id.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

/**
 * 点击通知用户
 */
final class NotifyUserClickListener implements View.OnClickListener
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	private final PhoneServiceBean bean;

	NotifyUserClickListener(PhoneServiceActivity.PhoneServiceAdapter adapter, PhoneServiceBean bean)
	{
		this.adapter = adapter;
		this.bean = bean;
	}

	public final void onClick(View view)
	{
		this.adapter.activity.showLoadingDialog();
		this.adapter.activity.model.notityUser(this.bean.getId());
	}
}
