/*
 * Pager adapter base that adds getResCount, the count of real items behind the pages; its defaults
 * report no pages and match no views.
 */
package com.syvovio.tty.doctor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public abstract class AdvertAdapter extends PagerAdapter
{

	@Override
	public int getCount()
	{
		return 0;
	}

	public abstract int getResCount();

	@Override
	public boolean isViewFromObject(final View view, final Object object)
	{
		return false;
	}

}
