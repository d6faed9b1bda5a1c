/*
 * PagerAdapter over a fixed list of prebuilt page views. instantiateItem adds the view for a
 * position to the pager and returns that same view as the key, and isViewFromObject matches keys
 * by identity. saveState returns null and restoreState does nothing, so no pager state is kept.
 */
package com.syvovio.tty.doctor.guide;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.smarthome_doctor.R;

import java.util.List;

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
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container)
	{
		
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero pages.
		return pageViews != null ? pageViews.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(pageViews.get(position), 0);
		// Only the last page wires up the enter button. findViewById runs on the whole pager, so
		// it returns the first view with that id among the pages already added.
		if(position == (pageViews.size()-1))
		{
			container.findViewById(R.id.enter).setOnClickListener(new GuideEnterClickListener(this));
		}
		
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void restoreState(Parcelable s, ClassLoader cl)
	{
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate(View container)
	{
	}

}
