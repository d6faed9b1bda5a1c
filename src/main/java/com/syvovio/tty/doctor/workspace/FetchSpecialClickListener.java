/*
 * Click handler that requests the special service list again for the fragment's user through its
 * service model, and sets the empty view to the loading text while the request runs.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.View;

import com.example.smarthome_doctor.R;

final class FetchSpecialClickListener implements View.OnClickListener 
{
	final WorkSpaceServiceFragment fragment;

	FetchSpecialClickListener( WorkSpaceServiceFragment fragment) 
	{
		this.fragment = fragment;
	}

	public final void onClick(View view) 
	{
		this.fragment.serviceModel.getSpecialService(this.fragment.userId, true);
		this.fragment.emptyView.setText(R.string.loading);
	}
}
