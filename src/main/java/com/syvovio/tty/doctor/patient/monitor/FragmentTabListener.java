/*
 * Switches the visible monitor fragment when a tab button is checked. Fragments are looked up in
 * the activity's map by radio button id. In one transaction the previous fragment is hidden and
 * the new one is added on first use and shown. The activity's current type is then set to the new
 * id.
 */
package com.syvovio.tty.doctor.patient.monitor;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvovio.tty.doctor.util.DensityUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.example.smarthome_doctor.R;

// 单选按钮更改监听器
final class FragmentTabListener implements RadioGroup.OnCheckedChangeListener {
	final MonitorRecordActivity activity;
	FragmentTabListener(MonitorRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		int monitorType = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) activity.findViewById(monitorType);
		// 开始fragment管理
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// activity.monitorType still holds the previous tab's id here, so updating it earlier
		// would hide the wrong fragment.
		ft.hide(activity.fragments.get(activity.monitorType));
		if (!activity.fragments.get(monitorType).isAdded()) {
			ft.add(R.id.fragment_container_info, activity.fragments.get(monitorType));
		}
		ft.show(activity.fragments.get(monitorType)).commit();
		// 更新监测类型
		activity.monitorType = monitorType;
		
		// 复位小指示器偏移量
		if (activity.contentLayout.getWidth() > ScreenUtils.getScreenSize(activity)[0] - DensityUtils.dip2px(20)) {
			activity.indicatorOffset = rb.getLeft();
			activity.horizontalScrollView.smoothScrollTo((int) activity.indicatorOffset - (int) activity.getResources().getDimension(R.dimen.rdo_scrollto), 0);
		}
	}
}
