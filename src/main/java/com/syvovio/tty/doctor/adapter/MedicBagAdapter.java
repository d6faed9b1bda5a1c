/*
 * Lists medic bags with an image, a name and two counts, each formatted into a string resource.
 * New rows store their four child views in a DetailHolder kept as the row's tag, so recycled rows
 * reuse the holder. setData replaces the list and redraws it, and getItem returns null for every
 * position, so callers must read items from their own list.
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

import com.syvovio.tty.doctor.db.domain.MedicBag;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.example.smarthome_doctor.R;

import java.util.List;

public class MedicBagAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MedicBag> medicBags;

	public MedicBagAdapter(Context context, List<MedicBag> medicBags) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.medicBags = medicBags;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return (medicBags == null) ? 0 : medicBags.size();
	}

	public void setData(List<MedicBag> medicBags) {
		this.medicBags = medicBags;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null for every position, so code handling clicks must look items up by
		// position in its own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.medic_bag_item, null);
			holder = new DetailHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.medic_bag_icon);
			holder.title = (TextView) convertView.findViewById(R.id.medic_bag_name);
			holder.subtitle = (TextView) convertView.findViewById(R.id.medic_bag_assigned);
			holder.extra = (TextView) convertView.findViewById(R.id.medic_bag_private);
			convertView.setTag(holder);
		} else {
			holder = (DetailHolder) convertView.getTag();
		}
		ImageLoaderUtils.displayImage(holder.icon, medicBags.get(position).getMedicBagImage(), R.drawable.attach_img);
		holder.title.setText(medicBags.get(position).getMedicBagName());
		// The str_assign_number and str_private_number resources each receive one count as their
		// format argument, and the two rows use the context kept by the constructor.
		holder.subtitle.setText(String.format(context.getString(R.string.str_assign_number), medicBags.get(position)
				.getAssignNumber()));
		holder.extra.setText(String
				.format(context.getString(R.string.str_private_number), medicBags.get(position).getPrivateNumber()));

		return convertView;
	}
}
