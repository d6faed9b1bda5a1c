/*
 * Pager adapter for an endlessly looping advert carousel. It reports a near-infinite page count
 * and maps each page position to an advert by taking it modulo the list size. It starts with two
 * empty placeholder adverts, and setAdvert swaps in real data. Each page shows the advert's intro
 * and image and gets a click listener that keeps its raw position.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.Advert;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯广告轮播适配器，页面位置对广告数量取模实现循环滑动
 */
public class AdInforPagerAdapter extends AdvertAdapter
{

	private LayoutInflater inflater;
	List<Advert> adverts;
	Context context;

	public AdInforPagerAdapter(final Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		adverts = new ArrayList<Advert>();
		adverts.add(new Advert());
		adverts.add(new Advert());
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return Integer.MAX_VALUE;

	}

	@Override
	public int getItemPosition(final Object object)
	{
		// Pages made before setAdvert show placeholders: notifyDataSetChanged makes them anew.
		return POSITION_NONE;
	}

	@Override
	public int getResCount()
	{
		return adverts == null ? 2 : adverts.size();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position)
	{
		final View view = inflater.inflate(R.layout.advert_item_infor, null);
		final ImageView img_ad = (ImageView) view.findViewById(R.id.advert_img);
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// The page position wraps around the advert count, so page 7 with three adverts shows
		// index 1.
		tv_title.setText(adverts.get(position % getResCount()).getIntro());
		img_ad.setOnClickListener(new AdvertClickListener(this, position));
		ImageLoaderUtils.displayImage(img_ad, adverts.get(position % getResCount()).getImageUrl(), R.drawable.advert_img_default);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object)
	{
		return view == object;

	}

	public void setAdvert(final List<Advert> adverts)
	{
		// Null or empty input is ignored, which keeps getResCount above zero for the modulo.
		if (adverts == null || adverts.size() == 0) return;
		this.adverts = adverts;
	}

}
