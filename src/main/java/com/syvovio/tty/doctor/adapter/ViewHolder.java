/*
 * Holds one list row for adapters: it inflates the layout, stores itself as the row view's tag and
 * caches child views by id in a SparseArray after their first lookup. get reuses the holder found
 * in a recycled row's tag and sets its position, so getPosition always matches the row being
 * bound. The setter helpers look up views through getView, so each id is searched only once per
 * row.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.util.ImageLoaderUtils;

public final class ViewHolder {

	private SparseArray<View> views;
	private int position;
	private View convertView;

	public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		//加载XML文件生成View
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		//设定View的Tag
		convertView.setTag(this);
	}

	/**
	 * A recycled convertView must come from this class, because its tag is cast to ViewHolder.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Updating the position here keeps getPosition correct for adapters such as
		// ProvinceAdapter and TimeSettingAdapter, which read it in convert.
		holder.position = position;
		return holder;
	}

	/**
	 * 获取SparseArray里的View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		//尝试获取View
		View view = views.get(viewId);
		if (view == null) {
			//发现为空则新元素，findViewById并加入数组
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The unchecked cast lets the caller choose the view type, so asking for the wrong class
		// fails with a ClassCastException where the result is assigned.
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * 设置文本
	 */
	public ViewHolder setText(int viewId, String value) {
		TextView textView = getView(viewId);
		textView.setText(value);
		return this;
	}

	public ViewHolder setText(int viewId, int titleResId) {
		TextView view = getView(viewId);
		view.setText(titleResId);
		return this;
	}

	/**
	 * 设置文本颜色
	 */
	public ViewHolder setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
		return this;
	}

	/**
	 * 设置图片为指定
	 */
	public void setImageSrc(int viewId, String url, int resId) {
		ImageView imageView = getView(viewId);
		ImageLoaderUtils.displayImage(imageView, url, resId);
	}

	/**
	 * 为textvie左侧添加图片
	 */
	public void setTextViewDrawableLeft(int viewId, Drawable dr) {
		if (dr != null) {
			TextView v = getView(viewId);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first. A null drawable leaves the text view unchanged, including any
			// drawable it already shows.
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			v.setCompoundDrawables(dr, null, null, null);
		}
	}

	/**
	 * 设置背景颜色
	 */
	public ViewHolder setViewBackgoroundColor(int viewId, int color) {
		// The view must be a TextView because of the cast, even though any View could take a
		// background colour.
		TextView view = getView(viewId);
		view.setBackgroundColor(color);
		return this;
	}

	/**
	 * 设置背景
	 */
	public ViewHolder setViewBackgroundResource(int viewId, int resId) {
		View view = getView(viewId);
		view.setBackgroundResource(resId);
		return this;
	}

	/**
	 * 设置是否显示
	 */
	public ViewHolder setViewVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		// Hiding uses GONE, so the view also gives up its layout space instead of leaving a blank
		// gap.
		if (visible)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
		return this;
	}
}
