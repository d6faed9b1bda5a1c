/*
 * Shows patients in an expandable list. groups and children are parallel lists, so children.get(i)
 * holds the patients under groups.get(i). Child rows show an avatar, a name, the active date as
 * yyyy-MM-dd and a summary that maps text, image and audio messages to one label and phone
 * messages to another. Group rows show the group name and an expanded or collapsed icon. setData
 * replaces both lists together and redraws.
 */
package com.syvovio.tty.doctor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.example.smarthome_doctor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class PatientExpandableAdapter extends BaseExpandableListAdapter {

	private List<String> groups;
	private List<List<Patient>> children;
	private LayoutInflater inflater;
	/**
	 * One formatter and one Date object serve every child row; getChildView sets the time on the
	 * Date just before it formats it.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Date date = new Date();

	private String consultText = "";
	private String phoneAskText = "";

	public PatientExpandableAdapter(Context context, List<String> groups, List<List<Patient>> children) {
		super();
		this.groups = groups;
		this.children = children;
		this.inflater = LayoutInflater.from(context);

		// Both labels are read once here, so they keep the language that was active when the
		// adapter was built.
		this.consultText = context.getString(R.string.consult_with_pic_text);
		this.phoneAskText = context.getString(R.string.str_phone_ask);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// Child rows are not cached in a holder, so each bind looks up the views again with
			// findViewById.
			convertView = inflater.inflate(R.layout.patient_child_item, null);
		}

		Patient patient = children.get(groupPosition).get(childPosition);

		ImageView avantar = (ImageView) convertView.findViewById(R.id.user_avantar);
		ImageLoaderUtils.displayImage(avantar, patient.getPortrait(), R.drawable.default_portrait);

		TextView userName = (TextView) convertView.findViewById(R.id.user_name);
		userName.setText(patient.getName());

		TextView timeTv = (TextView) convertView.findViewById(R.id.services_time_desc);
		long time = patient.getActiveTime();
		// A time of zero or less clears the text, so a recycled row does not keep another
		// patient's date.
		if (time > 0) {
			date.setTime(time);
			timeTv.setText(dateFormat.format(date));
		} else {
			timeTv.setText("");
		}

		TextView funcTv = (TextView) convertView.findViewById(R.id.function);

		String lastType = patient.getChatType();
		String lastMsg = patient.getChatMsg();
		// For example, "img" shows the consult label, "phone" shows the phone label, and any other
		// type, including null, shows the raw message text.
		if ("txt".equals(lastType) || "img".equals(lastType)
				|| "audio".equals(lastType)) {
			lastMsg = this.consultText;
		} else {
			if ("phone".equals(lastType)) {
				lastMsg = this.phoneAskText;
			}
		}

		funcTv.setText(lastMsg);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.d("", "PatientExpandAdaper groupPosition:" + groupPosition);
		// An empty children list, or a null list for this group, yields zero children.
		return (children.size() > 0 && children.get(groupPosition) != null) ? children.get(groupPosition).size() : 0;
	}

	public List<List<Patient>> getData() {
		return children;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return (groups == null) ? 0 : groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.patient_group_item, null);
		}
		TextView groupNameTv = (TextView) convertView.findViewById(R.id.group_name);
		groupNameTv.setText(groups.get(groupPosition));

		ImageView expand = (ImageView) convertView.findViewById(R.id.expand);
		// The icon follows the isExpanded state the list passes in on each bind.
		if (isExpanded) {
			expand.setBackgroundResource(R.drawable.patient_group_expand);
		} else {
			expand.setBackgroundResource(R.drawable.patient_group_collapsed);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Both lists should be passed together so that they stay parallel.
	 */
	public void setData(List<String> group, List<List<Patient>> children) {
		this.groups = group;
		this.children = children;
		notifyDataSetChanged();// 通知listview更新
	}
}
