/*
 * Lets the doctor tick hourly phone-consultation slots and hand them back to the calling screen.
 * onCreate fills the list from the time_choose string array and pre-checks the slots named in the
 * "dhzx_period" extra. Tapping a row toggles its checkbox. The title bar's save button gathers the
 * adapter's selected values, joins them with commas, and finishes with RESULT_OK and the
 * "phone_time_splite" extra.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.adapter.TimeSettingAdapter;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.Arrays;
import java.util.List;

/**
 * 设定电话咨询时间段
 * 
 */
public class PhoneConsultSettingTimeActivity extends BaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * 时间选择
	 */
	private XListView timeListView;
	private TimeSettingAdapter timeAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.titlebar_right_layout:
			List<String> list = timeAdapter.getValue();
			// Each value is followed by a comma and the trailing one is then removed, so ["8","9"]
			// gives "8,9" and an empty selection gives "".
			StringBuffer sb = new StringBuffer();
			for(String p : list) {
				sb.append(p);
				sb.append(",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			Intent intent = new Intent();
			intent.putExtra("phone_time_splite", sb.toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_consult_setting_time);

		setTitle(R.string.consult_with_tel);

		titleBar.setRightViewText(R.string.save_info);
		
		titleBar.setOnRightViewClickListener(this);

		timeListView = (XListView) findViewById(R.id.time_choose);
		timeListView.setPullLoadEnable(false);
		timeListView.setPullRefreshEnable(false);

		List<String> timeStr = Arrays.asList(getResources().getStringArray(
				R.array.time_choose));
		timeAdapter = new TimeSettingAdapter(this, timeStr, R.layout.time_item);

		timeListView.setAdapter(timeAdapter);
		
		String dhzxPeriod = getIntent().getStringExtra("dhzx_period");
		// One flag per list row, left false unless the extra names that slot.
		boolean[] initialState = new boolean[timeStr.size()];
		if (!TextUtils.isEmpty(dhzxPeriod)) {
			String[] periods = dhzxPeriod.split(",");
			for (String p : periods) {
				try {
					// 时间段从7点开始，换算为列表下标
					int index = Integer.parseInt(p);
					// Example: "8,9" marks rows 1 and 2; values below 7 or past the last row are
					// skipped, and non-numeric parts are only logged.
					index -= 7;
					if (index >= initialState.length) {
						continue;
					}
					if (index >= 0) {
						initialState[index] = true;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} 
			}
		}
		timeAdapter.setInitialState(initialState);

		timeListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Adapter adapter = parent.getAdapter();
		String data = (String)adapter.getItem(position);
		// Rows whose item text is empty ignore taps and keep their checkbox state.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		
		CheckBox timeBox = (CheckBox) view.findViewById(R.id.time_check_box);
		timeBox.setChecked(!timeBox.isChecked());
	}
}
