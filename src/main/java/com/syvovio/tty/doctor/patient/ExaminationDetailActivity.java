/*
 * Shows one examination record passed in as a DiseaseSummary extra. onCreate requests the home
 * (type 0) or hospital (type 1) detail by id, and it closes at once if there is no extra or the
 * type is anything else. The reply arrives through the listener callbacks. A good reply is parsed
 * into a DiseaseDetail, fills the fixed text fields, and then appends the physical and the
 * chemical rows into content_layout, with a divider before each non-empty group. A failed request,
 * or a reply that isResponseOk rejects, shows a toast and finishes.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.db.domain.DiseaseDetail;
import com.syvovio.tty.doctor.db.domain.DiseaseSummary;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

public class ExaminationDetailActivity extends BaseActivity {
	
	private PatientInfoRequest requester;
	private DiseaseSummary summary;

	private void setTextById(int resId, String text){
		TextView textView = (TextView) findViewById(resId);
		textView.setText(text);
	}
	
	private View addDivider(LinearLayout layout){
		// The divider is inflated without a parent, so its full width and dimen-based height are
		// given through addView's layout params.
		View v = getLayoutInflater().inflate(R.layout.default_divider_bar, null);
		layout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				getResources().getDimensionPixelSize(R.dimen.default_divider_bar_height)));
		return v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examination_detail);
		setTitle(R.string.exam_detail);
		// This key must match the one the launching screen uses, or summary is null and the screen
		// finishes.
		summary = (DiseaseSummary) getIntent().getSerializableExtra("EXTRA_DISEASE_SUMMARY");
		if(summary != null){
			requester  = new PatientInfoRequest(this, this);
			showLoadingDialog();
			if (summary.getType() == 0) // 家庭体检
				requester.getStationExaminationDetail(summary.getId());
			else if (summary.getType() == 1) // 医院体检
				requester.getHospitalExaminationDetail(summary.getId());
			else
				finish();
		}else{
			finish();
		}
	}

	@Override
	public void onFailure(RequestType requestType, int statusCode,
			String responseString, Throwable throwable) {
		super.onFailure(requestType, statusCode, responseString, throwable);
		dismissLoadingDialog();
		requester.removeRequest(requestType);
		showToast(R.string.get_exam_list_error);
		finish();
	}

	@Override
	public void onSuccess(RequestType requestType, int statusCode,
			String responseString) {
		super.onSuccess(requestType, statusCode, responseString);
		requester.removeRequest(requestType);
		if (isResponseOk(statusCode, responseString)) {
			dismissLoadingDialog();
			DiseaseDetail detail = JsonUtils.parseDataObjectValue(responseString, DiseaseDetail.class);
			// The type comes from the summary, not from the reply, so the label and the branch
			// below follow the type that chose the request.
			detail.setType(summary.getType());
			findViewById(R.id.content_view).setVisibility(View.VISIBLE);
			setTextById(R.id.type, getString(detail.getType() == 0 ? R.string.exam_type_health_home : R.string.exam_type_health_hospital));
			// Home and hospital records keep time, place and name in different fields. Any other
			// type leaves these three views unset.
			if (detail.getType() == 0) {
				setTextById(R.id.time, DateUtils2.msecToDate(detail.getCheckTime()));
				setTextById(R.id.hospital, detail.getMachineName());
				setTextById(R.id.patient_name, detail.getUserName());
			} else if (detail.getType() == 1) {
				setTextById(R.id.time, DateUtils2.msecToDate(detail.getCheckDate()));
				setTextById(R.id.hospital, detail.getHospitalName());
				setTextById(R.id.patient_name, detail.getPatientName());
			}
			setTextById(R.id.patient_sex, detail.getGender());
			setTextById(R.id.patient_age, detail.getAge());
			LinearLayout layout = (LinearLayout) findViewById(R.id.content_layout);
			if((detail.getPhysicalList() != null) && (detail.getPhysicalList().size() > 0)){
				addDivider(layout);
				PhysicalCheckAdapter adapter = new PhysicalCheckAdapter(this, detail.getPhysicalList());
				// Each row is built fresh, with no recycled view and no parent, then added
				// straight into the layout. Its name is restyled blue at font_size_fifteen, over
				// the adapter's own style.
				for(int i = 0; i < adapter.getCount(); ++i){
					View v = adapter.getView(i, null, null);
					TextView name = (TextView)v.findViewById(R.id.name);
					name.setTextColor(getResources().getColor(R.color.text_color_blue));
					// getDimension already returns pixels, so the size is set in PX to avoid
					// scaling it a second time.
					name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_fifteen));
					layout.addView(v);
				}
			}
			if((detail.getChemicalGroupList() != null) && (detail.getChemicalGroupList().size() > 0)){
				addDivider(layout);
				ChemicalGroupAdapter adapter = new ChemicalGroupAdapter(this, detail.getChemicalGroupList());
				for(int i = 0; i < adapter.getCount(); ++i){
					View v = adapter.getView(i, null, null);
					TextView name = (TextView)v.findViewById(R.id.name);
					name.setTextColor(getResources().getColor(R.color.text_color_blue));
					name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_fifteen));
					layout.addView(v);
				}
			}
		}else{
			// A rejected reply goes through onFailure with a null throwable. That path dismisses
			// the loading dialog, which was not dismissed here, and calls removeRequest a second
			// time.
			onFailure(requestType, statusCode, responseString, null);
		}
	}
}
