/*
 * Fills the rows of the outpatient physical-check list. BaseListAdapter is given the PhysicalInfo
 * list and the outpatient_physical_check_item layout, and convert copies each entry's title,
 * record, result and date into that row's text views.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;

import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.db.domain.DiseaseDetail;
import com.example.smarthome_doctor.R;

import java.util.List;

public final class PhysicalCheckAdapter extends BaseListAdapter<DiseaseDetail.PhysicalInfo> {

	public PhysicalCheckAdapter(Context context, List<DiseaseDetail.PhysicalInfo> mDatas) {
		super(context, mDatas, R.layout.outpatient_physical_check_item);
	}

	/**
	 * Called for each row with that row's holder; the four getter values are written as returned,
	 * with no formatting or null handling here.
	 */
	@Override
	public final void convert(ViewHolder helper, DiseaseDetail.PhysicalInfo physicalInfo) {
		helper.setText(R.id.name, physicalInfo.getTitle());
		helper.setText(R.id.check_log, physicalInfo.getPhysicalShow());
		helper.setText(R.id.check_result, physicalInfo.getPhysicalResult());
		helper.setText(R.id.check_date, physicalInfo.getPhysicalDate());
	}

}
