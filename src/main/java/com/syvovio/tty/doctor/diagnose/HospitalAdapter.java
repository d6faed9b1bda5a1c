/*
 * Binds each Hospital in the list to a row. The name and level go into text views, and the logo is
 * handed to the image loader for the cover view with a default hospital drawable.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Context;
import android.widget.ImageView;

import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.db.domain.Hospital;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.example.smarthome_doctor.R;

import java.util.List;

public final class HospitalAdapter extends BaseListAdapter<Hospital> {

    public HospitalAdapter(Context context, List<Hospital> list, int layoutId) {
        super(context, list, layoutId);
    }

    public final void convert(ViewHolder holder, Hospital hospital) {
        holder.setText(R.id.tv_hostpital_name, hospital.getName());
        holder.setText(R.id.tv_hospital_level, hospital.getLevel());
        // The cast assumes that iv_hospital_cover in the row layout is an ImageView.
        ImageLoaderUtils.displayImage((ImageView) holder.getView(R.id.iv_hospital_cover), hospital.getLogo(), R.drawable.default_hospital);
    }
}
