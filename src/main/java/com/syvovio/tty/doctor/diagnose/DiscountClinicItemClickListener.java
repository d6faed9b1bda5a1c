/*
 * Handles a tap in the consultation-count dialog's list by parsing the tapped option into the
 * activity's count, showing it with the 次 suffix, and closing the dialog.
 */
package com.syvovio.tty.doctor.diagnose;

import android.view.View;
import android.widget.AdapterView;

/**
 * 次数选择列表的点击监听器
 */
final class DiscountClinicItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final DiscountClinicActivity activity;

    DiscountClinicItemClickListener(DiscountClinicActivity discountClinicActivity) {
        activity = discountClinicActivity;
    }

    /**
     * The option at the tapped position must be a plain integer string, or parseInt throws
     * NumberFormatException.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //判断选择的次数是多少
        activity.consultTimes = Integer.parseInt(activity.timesOptions[position]);
        activity.timesText.setText(activity.consultTimes + "次");
        activity.timesDialog.dismiss();
    }
}
