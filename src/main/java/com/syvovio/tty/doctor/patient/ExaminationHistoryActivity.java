/*
 * Shows a patient's examinations as one list built from two chained requests. onCreate asks for
 * hospital examinations; their handler tags them type 1, keeps them in summaries and only then
 * asks for health-station examinations. Those are tagged type 0, appended, sorted with the
 * hospital entries and handed to the adapter. The loading dialog stays up across both requests.
 * Any failure, including a response rejected by isResponseOk, closes the screen.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.db.domain.DiseaseSummary;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.XListView;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExaminationHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private XListView historyList;

	private Patient patient;

	private ExaminationAdapter adapter;

	private PatientInfoRequest requester;

	/**
	 * Holds the hospital entries between the two responses; null if that list parsed to null, in
	 * which case the station handler creates it.
	 */
	private List<DiseaseSummary> summaries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sick_his_activity);
		setTitle(R.string.examine_info);

		patient = (Patient) getIntent().getSerializableExtra(
				"EXTRA_PATIENT");
		// Without a patient there is no id to request, so the screen closes before any view is set
		// up.
		if (patient == null) {
			finish();
			return;
		}

		historyList = (XListView) findViewById(R.id.sick_his_list);
		TextView empty = (TextView) findViewById(R.id.sick_list_empty);
		empty.setText(R.string.medical_test_list_empty);
		historyList.setEmptyView(empty);
		historyList.setOnItemClickListener(this);

		// Starts with no data; rows appear only after the second response calls setData.
		adapter = new ExaminationAdapter(this, null);
		historyList.setAdapter(adapter);

		requester = new PatientInfoRequest(this, this);

		showLoadingDialog();
		requester.getHospitalExaminationList(patient.getId());
	}

	@Override
	public void onFailure(RequestType type, int errorCode, String errorMsg,
			Throwable e) {
		super.onFailure(type, errorCode, errorMsg, e);
		dismissLoadingDialog();
		// onSuccess routes rejected responses here too, so a failure of either request toasts and
		// closes the screen, dropping any hospital entries already received.
		requester.removeRequest(type);
		showToast(R.string.get_exam_list_error);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is one ahead of the adapter index, so position 1 reads item 0.
		DiseaseSummary d = adapter.getItem(position - 1);
		if (d != null) {
			Intent i = new Intent(this, ExaminationDetailActivity.class);
			i.putExtra("EXTRA_DISEASE_SUMMARY", d);
			startActivity(i);
		}
	}

	@Override
	public void onSuccess(RequestType type, int rspCode, String content) {
		super.onSuccess(type, rspCode, content);
		requester.removeRequest(type);

		if (isResponseOk(rspCode, content)) {
			switch (type) {
			case GET_HOSPITAL_EXAMINATION_LIST:
				List<DiseaseSummary> hospitalExams = JsonUtils
						.parseDataArrayValue(content, DiseaseSummary.class);
				if (hospitalExams != null) {
					for (DiseaseSummary d : hospitalExams) {
						// 1: hospital examination
						d.setType(1);
					}
				}
				summaries = hospitalExams;
				// Chained here rather than sent from onCreate, so summaries is already set when
				// the station response arrives.
				requester.getStationExaminationList(patient.getId());
				break;

			case GET_STATION_EXAMINATION_LIST:
				dismissLoadingDialog();
				List<DiseaseSummary> stationExams = JsonUtils
						.parseDataArrayValue(content, DiseaseSummary.class);
				if (stationExams != null) {
					if (summaries == null) {
						summaries = new ArrayList<DiseaseSummary>();
					}

					for (DiseaseSummary d : stationExams) {
						// 0: health station examination
						d.setType(0);
					}
					// Example: 2 hospital and 3 station entries give 5 rows. If the station list
					// parses to null, only hospital entries are shown.
					summaries.addAll(stationExams);
				}
				// 对数据重新排序
				if (summaries != null) {
					// Mixes both sources using DiseaseSummary's own ordering.
					Collections.sort(summaries);
				}
				adapter.setData(summaries);
				break;

			default:
				break;
			}
		} else {
			onFailure(type, rspCode, content, null);
		}
	}

	private final class ExaminationAdapter extends
			BaseListAdapter<DiseaseSummary> {

		public ExaminationAdapter(Context context, List<DiseaseSummary> li) {
			super(context, li, R.layout.list_item_examination);
		}

		@Override
		public final void convert(ViewHolder holder, DiseaseSummary item) {

			// The type picks the fields for a row: station entries use check time, machine name
			// and check count; hospital entries use check date, hospital name and test number.
			if (item.getType() == 0) {
				holder.setText(R.id.type, R.string.exam_type_health_home);
				holder.setText(R.id.time,
						DateUtils2.msecToDate(item.getCheckTime()));
				holder.setText(R.id.hospital, item.getMachineName());
				holder.setText(R.id.item,
						ExaminationHistoryActivity.this.getString(
								R.string.exam_item_count, item.getCheckNum()));
				holder.setViewVisible(R.id.result, false);
			} else if (item.getType() == 1) {
				holder.setText(R.id.type, R.string.exam_type_health_hospital);
				holder.setText(R.id.time,
						DateUtils2.msecToDate(item.getCheckDate()));
				holder.setText(R.id.hospital, item.getHospitalName());
				holder.setText(R.id.item,
						ExaminationHistoryActivity.this.getString(
								R.string.exam_item_count, item.getTestNumber()));
				holder.setViewVisible(R.id.result, false);
			}
		}

	}

}
