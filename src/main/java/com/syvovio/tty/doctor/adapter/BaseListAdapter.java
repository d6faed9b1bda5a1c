/*
 * Generic list adapter in which subclasses supply only convert. getView gets a recycled or new row
 * holder from ViewHolder.get for the fixed layout, then binds the item at that position. The list
 * is held by reference, so setData swaps it and refreshes the view.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，每行由 ViewHolder 缓存子控件
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> data;
	private final int layoutId;

	public BaseListAdapter(Context context, List<T> data, int layoutId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	/** 绑定一行数据 */
	public abstract void convert(ViewHolder holder, T item);

	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/** 越界时返回 null（列表头占了第 0 行） */
	@Override
	public T getItem(int position) {
		if (data == null || position < 0 || position >= data.size())
			return null;
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
		// convert receives null for positions outside the list.
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
