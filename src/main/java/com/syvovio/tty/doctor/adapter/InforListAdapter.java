/*
 * Shows information items as rows with an icon, a title and a trimmed brief. Each new row caches
 * its three child views in an ItemHolder stored as the row's tag, so recycled rows skip
 * findViewById; setData swaps the list and redraws.
 */
package com.syvovio.tty.doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.InforList;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.example.smarthome_doctor.R;

import java.util.List;

public class InforListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<InforList> inforList;

	public InforListAdapter(Context context, List<InforList> inforList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.inforList = inforList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to read from it.
		return (inforList == null) ? 0 : inforList.size();
	}

	public void setData(List<InforList> inforList) {
		this.inforList = inforList;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return inforList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.infor_listitem, null);
			holder = new ItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.infor_list_img);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		ImageLoaderUtils.displayImage(holder.icon, inforList.get(position).getIcon1(), R.drawable.attach_img);
		holder.title.setText(inforList.get(position).getTitle());
		// The brief must be non-null because trim is called on it.
		holder.subtitle.setText(inforList.get(position).getBrief().trim());

		return convertView;
	}
}
