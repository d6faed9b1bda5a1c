/*
 * Click listener for one carousel page that opens the information content screen and passes that
 * page's advert id as the INFOR_ID extra.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Intent;
import android.view.View;

import com.syvovio.tty.doctor.information.InforContentActivity;

/**
 * 广告点击，打开对应的资讯内容页
 */
final class AdvertClickListener implements View.OnClickListener
{

	final AdInforPagerAdapter adapter;
	private final int position;// 页面位置，需对广告数量取模

	AdvertClickListener(final AdInforPagerAdapter adapter, final int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(final View arg0)
	{
		Intent intent = new Intent(adapter.context, InforContentActivity.class);
		// The raw page position is wrapped modulo the adapter's current advert count when the page
		// is clicked.
		intent.putExtra("INFOR_ID", adapter.adverts.get(position % adapter.getResCount()).getId());
		adapter.context.startActivity(intent);
	}

}
