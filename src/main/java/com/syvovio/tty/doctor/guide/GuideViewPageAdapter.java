package com.syvovio.tty.doctor.guide;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.smarthome_doctor.R;

import java.util.List;

/**
 * Pager over a fixed list of views; each item object is the view itself, matched by identity.
 */
public class GuideViewPageAdapter extends PagerAdapter
{
	private List<View> pageViews;
	GuideActivity guideActivity;
	
	public GuideViewPageAdapter(List<View> pageViews, GuideActivity activity) 
	{
		this.pageViews = pageViews;
		guideActivity = activity;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2)
	{
		((ViewPager) arg0).removeView(pageViews.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0)
	{
		
	}

	@Override
	public int getCount()
	{
		return pageViews != null ? pageViews.size() : 0;
	}

	@Override
	public Object instantiateItem(View arg0, int arg1)
	{
		((ViewPager) arg0).addView(pageViews.get(arg1), 0);
		// findViewById runs on the whole pager, and the listener is set again each time the last
		// page is built.
		if(arg1 == (pageViews.size()-1))
		{
			arg0.findViewById(R.id.enter).setOnClickListener(new GuideEnterClickListener(this));
		}
		
		return pageViews.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable s, ClassLoader cl)
	{
	}

	@Override
	public Parcelable saveState()
	{
		// No state is saved; restoreState ignores its input.
		return null;
	}

	@Override
	public void startUpdate(View arg0)
	{
	}

}
