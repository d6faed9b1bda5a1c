/*
 * Handler that, for any message, loads the service model's current item set into the fragment's
 * adapter when the set is not null. It then asks the model again for special service data, using
 * the cached user id and the fragment's hxNames.
 */
package com.syvovio.tty.doctor.workspace;

import android.os.Handler;
import android.os.Message;

import com.syvovio.tty.doctor.cache.UserCache;

import java.util.HashSet;

final class RefreshHandler extends Handler 
{
	final WorkSpaceServiceFragment fragment;

	RefreshHandler(WorkSpaceServiceFragment fragment) 
	{
		this.fragment = fragment;
	}

	public final void handleMessage(Message message) 
	{
		HashSet<ServiceItem> data = this.fragment.serviceModel.getData();
		if(data != null)
			this.fragment.adapter.setData(data);
		
		this.fragment.serviceModel.getSpecialService(Integer.valueOf(UserCache.getInstance().getUserId()), this.fragment.hxNames);
	}
}
