/*
 * Ignore button handler bound to one PhoneServiceBean: it shows the activity's loading dialog
 * first, then asks the activity's model to ignore the consult with that bean's id.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

/**
 * 点击忽略咨询
 */
final class IgnoreConsultClickListener implements View.OnClickListener
{
	final PhoneServiceActivity.PhoneServiceAdapter adapter;

	private final PhoneServiceBean bean;

	IgnoreConsultClickListener(PhoneServiceActivity.PhoneServiceAdapter adapter, PhoneServiceBean bean)
	{
		this.adapter = adapter;
		this.bean = bean;
	}

	public final void onClick(View view)
	{
		this.adapter.activity.showLoadingDialog();
		this.adapter.activity.model.ignoreConsult(this.bean.getId());
	}
}
