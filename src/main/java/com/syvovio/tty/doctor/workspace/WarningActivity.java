/*
 * Shows one consult record's warning to a doctor and lets them call the patient, open the monitor
 * history or edit a remark. onCreate fills the time, level, status and measured values from the
 * CustomermConsult passed as the "data" extra, then asks WarningModel to load the record detail.
 * onSuccess later fills the voice list and remark from that reply. The load is repeated when a
 * phone call started here returns with the matching codes, and the remark text is replaced when
 * the remark screen returns a result.
 */
package com.syvovio.tty.doctor.workspace;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.adapter.VoiceListAdapter;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.db.domain.WaringValues;
import com.syvovio.tty.doctor.db.domain.WarningDetail;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.monitor.MonitorRecordActivity;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.syvovio.tty.doctor.view.WaringShowViewGroup;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.List;

public class WarningActivity extends BaseActivity implements OnClickListener {
	/**
	 * Sends the detail request and reports back to this activity's onSuccess and onFailure, since
	 * the activity is set as its HTTP listener.
	 */
	private WarningModel model;
	CustomermConsult consult;
	private WaringShowViewGroup warningView;
	private ImageView typeImage;
	private TextView warningTimeText, warningTypeText, statusText, callText, lookText, remarkText;
	private LinearLayout voiceLayout;
	private ListView voiceListView;
	private VoiceListAdapter adapter;
	private CustomermConsult.Warning warningInfo;
	/**
	 * Id of the consult record, used both for loading the detail and for opening the remark
	 * screen.
	 */
	private int recordId;
	/**
	 * Rows for the measurement view, built once in onCreate from the detect type.
	 */
	private List<WaringValues> values = new ArrayList<WaringValues>();
	/**
	 * Voice entries shown by the adapter; the same list object is cleared and refilled on each
	 * successful load.
	 */
	private List<WarningDetail> voiceDetails = new ArrayList<WarningDetail>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waring);
		Intent intent = getIntent();
		if (intent != null) {
			consult = (CustomermConsult) intent.getSerializableExtra("data");
		} else {
			finish();
		}
		titleBar.setRightViewText(R.string.remark);
		titleBar.setOnRightViewClickListener(this);
		remarkText = (TextView) findViewById(R.id.tv_remark);
		model = new WarningModel(this);
		model.setHttpListener(this);
    recordId = consult.getId();
	    showLoadingDialog();
		// The reply is handled in onSuccess or onFailure, and both of them dismiss the loading
		// dialog shown above.
		model.loadWarning(recordId);
		warningInfo=consult.getWarningInfo();
		setTitle("业务处理");
		
		callText=(TextView) findViewById(R.id.tv_call);
		callText.setOnClickListener(this);
		lookText=(TextView) findViewById(R.id.tv_look);
		lookText.setOnClickListener(this);
		
		voiceLayout=(LinearLayout) findViewById(R.id.ll_voice);
		voiceListView=(ListView) findViewById(R.id.lv_voice);
		adapter = new VoiceListAdapter(this, voiceDetails,voiceListView);
		voiceListView.setAdapter(adapter);
		warningTimeText = (TextView) findViewById(R.id.tv_waring_time);
		// The create time comes from the record item in milliseconds and is formatted by
		// DateUtils2.
		warningTimeText.setText(DateUtils2.msecToDateTime(consult.getConsultRecordItem().getCreateTime()));
		typeImage= (ImageView)findViewById(R.id.type);
		warningTypeText = (TextView) findViewById(R.id.warning_txt);
		// Only the value "02" gives the red icon and label; any other value, including "01", falls
		// to yellow.
		if (warningInfo.getIsNormal().equals("02")) {
			typeImage.setImageResource(R.drawable.warning_red);
			warningTypeText.setText("红色预警");
		}else {
			typeImage.setImageResource(R.drawable.warning_yellow);
			warningTypeText.setText("黄色预警");
		}
		statusText = (TextView) findViewById(R.id.status);
		// Status "02" shows as handled on a green background and anything else as unhandled on
		// red; onSuccess may later switch it to handled when voice entries come back.
		if (warningInfo.getDealingStatus().equals("02")) {
			statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
			statusText.setText("已处理");
		}else {
			statusText.setText("未处理");
			statusText.setBackgroundResource(R.drawable.red_round_rec_bg);
		}
		warningView = (WaringShowViewGroup) findViewById(R.id.waring_show);
		values.clear();
		// Builds the name/value rows by detect type: 0 gives three rows (systolic and diastolic in
		// mmHg, heart rate in bpm), while 1, 2 and 3 each give one row in mmol/L; any other type
		// leaves the list empty.
		switch (warningInfo.getDetectType()) {
		case 0:
			WaringValues systolicValue=new WaringValues();
			systolicValue.setName("收缩压");
			systolicValue.setValue(warningInfo.getRetSystolic()+"mmHg");
			values.add(systolicValue);
			WaringValues diastolicValue=new WaringValues();
			diastolicValue.setName("舒张压");
			diastolicValue.setValue(warningInfo.getRetDiastolic()+"mmHg");
			values.add(diastolicValue);
			WaringValues pulseValue=new WaringValues();
			pulseValue.setName("心率");
			pulseValue.setValue(warningInfo.getRetPulse()+"bpm");
			values.add(pulseValue);
			break;
		case 1:
			WaringValues glucoseValue=new WaringValues();
			glucoseValue.setName("血糖");
			glucoseValue.setValue(warningInfo.getRetBloodglucose()+"mmol/L");
			values.add(glucoseValue);	
			break;
		case 2:
			WaringValues uricAcidValue=new WaringValues();
			uricAcidValue.setName("血尿酸");
			uricAcidValue.setValue(warningInfo.getRetBlooduricacid()+"mmol/L");
			values.add(uricAcidValue);
			break;
		case 3:
			WaringValues bloodFatValue=new WaringValues();
			bloodFatValue.setName("血脂");
			bloodFatValue.setValue(warningInfo.getRetBloodFat()+"mmol/L");
			values.add(bloodFatValue);
			break;
		default:
			break;
		}
		warningView.setValues(values);
		// For "01" the call button, its divider and the voice section are hidden, though onSuccess
		// can make the voice section visible again if voice entries are returned.
		if (warningInfo.getIsNormal().equals("01")) {
			callText.setVisibility(View.GONE);
			findViewById(R.id.view_line).setVisibility(View.GONE);
			voiceLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // 2001 is the request code given to the phone call intent; on return with 2002 the detail
	    // is reloaded so that new voice entries and the status show.
	    if (requestCode == 2001 && resultCode == 2002) {
            showLoadingDialog();
            model.loadWarning(recordId);
	    } else  if (requestCode == 1980 && resultCode == Activity.RESULT_OK) {
	        String remarkContent = data.getStringExtra("KEY_REMARK");
	        if (!TextUtils.isEmpty(remarkContent)) {
	            remarkText.setText(remarkContent);
	        }
	    }
	}
	
	@Override
	public void onClick(View v) {
	    Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_call:
	        new HealthAlertDialog.Builder(this)
	        .setMessage(R.string.str_sure_phone)
	        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        })
	        .setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                // Calls the patient's number directly with ACTION_CALL once the user confirms;
	                // the cancel button only closes the dialog.
	                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + consult.getPerson().getMoblie()));
	                WarningActivity.this.startActivityForResult(phoneIntent, 2001);
	            }
	        }).create().show();
			break;
		case R.id.tv_look:
		    intent = new Intent(this, MonitorRecordActivity.class);
		    // Passes the patient id and this warning's detect type to the monitor record screen.
		    intent.putExtra("PATIENT_ID", consult.getUserId());
		    intent.putExtra("MONITOR_TYPE", warningInfo.getDetectType());
		    startActivity(intent);
			break;
		case R.id.titlebar_right_layout:
		    String remark = remarkText.getText().toString();
		    // The placeholder no-remark text is turned into null, so the remark screen gets no
		    // existing remark instead of the placeholder.
		    if (remark != null && remark.equals(getResources().getString(R.string.no_remark))) {
		        remark = null;
		    }
		    RemarkActivity.openItForResult(this, 1980, recordId, remark);
		    break;
	  default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter was created in onCreate with the list view and is released only here.
		adapter.release();
	}
	
	
	/**
	 * 网络成功返回结果回调
	 */
	@Override
	public void onSuccess(RequestType type, int statusCode, String result) {
		super.onSuccess(type, statusCode, result);
		dismissLoadingDialog();
		// Removes the GET_WARNING entry that loadWarning added before sending.
		model.removeRequest(RequestType.GET_WARNING);
		if (this.isResponseOk(statusCode, result)) {
			JSONObject jObject = JSON.parseObject(result).getJSONObject("data");
			// recordItemList is parsed into WarningDetail objects; a missing or empty list leaves
			// voiceDetails empty and does not touch the adapter.
			List<WarningDetail> data = JSONObject.parseArray(jObject.getString("recordItemList"), WarningDetail.class);
			voiceDetails.clear();
			if (data != null && data.size() > 0) {
				for (int i = 0; i < data.size(); i++) {
					// Keeps only entries with status 0 and a positive voice duration, so an entry
					// with status 0 and duration 0 is dropped.
					if (data.get(i).getStatus()==0 && data.get(i).getVoiceDuration()>0) {
						voiceDetails.add(data.get(i));
					}
				}
				// Any kept voice entry shows the voice section and marks the warning as handled,
				// whatever status onCreate showed.
				if (voiceDetails.size()!=0) {
					voiceLayout.setVisibility(View.VISIBLE);
					statusText.setText("已处理");
					statusText.setBackgroundResource(R.drawable.green_round_rec_bg);
				}
				adapter.setData(voiceDetails);
				adapter.reset();
			}
			
			String remark = jObject.getString("remark");
			// A missing remark falls back to the no-remark text, which onClick later recognises
			// and passes to the remark screen as null.
			if (remark == null) {
			    remark = getResources().getString(R.string.no_remark);
			} else {
			    remark = jObject.getString("remark");
			}
			remarkText.setText(remark);
		} else {
			this.showToast(R.string.data_error);
		}
	}
	
	/**
	 * 网络失败返回结果回调
	 */
	@Override
	public void onFailure(RequestType type, int statusCode, String error, Throwable throwable) {
		super.onFailure(type, statusCode, error, throwable);
		dismissLoadingDialog();
		// Removes the GET_WARNING entry on failure as on success; no error message is shown here.
		model.removeRequest(RequestType.GET_WARNING);
	}
}
