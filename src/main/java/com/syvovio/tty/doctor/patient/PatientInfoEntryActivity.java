/*
 * Shows a patient's summary screen: portrait, name, the examination count and latest detection
 * from a recent-examination request, and rows that open detail screens. onCreate needs a Patient
 * under "EXTRA_PATIENT" or the activity finishes. When the patient is present, it sends the
 * request through PatientInfoRequest and wires the rows to onClick. The result comes back in
 * onSuccess, which removes the request from the requester and fills the examination views; a
 * non-OK response goes on to onFailure. The row handlers all read the patient field set in
 * onCreate.
 */
package com.syvovio.tty.doctor.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.db.domain.Patient;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.patient.monitor.MonitorRecordActivity;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.example.smarthome_doctor.R;

public class PatientInfoEntryActivity extends BaseActivity implements OnClickListener {

    /**
     * Sends the recent-examination request and keeps it until onSuccess or onFailure removes it by
     * its RequestType.
     */
    private PatientInfoRequest requester;

    Patient patient;

    /**
     * Stays -1 when the intent has no "VIP_PATIENT" extra; only the value 0 turns on the title-bar
     * phone action.
     */
    private int vipPatientFlag = -1;
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.basic_info:
                startPatientActivity(HealthBasicInfoActivity.class);
                break;
            case R.id.monitor_record:
                // Monitor records get only the patient id under "PATIENT_ID", while the other rows
                // pass the whole Patient through startPatientActivity.
                Intent intent = new Intent(this,MonitorRecordActivity.class);
                intent.putExtra("PATIENT_ID",patient.getId());
                startActivity(intent);
                break;
            case R.id.health_diagnose_his:
                startPatientActivity(ExaminationHistoryActivity.class);
                break;
            case R.id.ilness_his:
                startPatientActivity(SicknessHistoryActivity.class);
                break;
            case R.id.titlebar_right_layout:
                // Asks for confirmation first: RandomCallClickListener runs only on the positive
                // button, and cancel goes to DismissDialogListener.
                new HealthAlertDialog.Builder(this)
                .setMessage(R.string.str_sure_phone)
                .setNegativeButton(R.string.str_cancel, new DismissDialogListener(this))
                .setPositiveButton(R.string.str_sure, new RandomCallClickListener(this)).create().show();
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requester = new PatientInfoRequest(this, this);
        setContentView(R.layout.activity_patient_info_entry);
        patient = (Patient)getIntent().getSerializableExtra("EXTRA_PATIENT"); 
        vipPatientFlag = getIntent().getIntExtra("VIP_PATIENT", -1);
        setTitle(R.string.patient_info);
        if(vipPatientFlag == 0){
            titleBar.setRightViewText(R.string.str_phone_random);
            titleBar.setOnRightViewClickListener(this);
        }
        // Without a patient there is no id for the request or the rows, so the screen closes
        // before any row listener is set.
        if (patient == null) {
            finish();
        } else {
            requester.getRecentExaminationInfo(patient.getId());
            
            ImageLoaderUtils.displayImage((ImageView)findViewById(R.id.patient_header_icon), patient.getPortrait(), R.drawable.default_big_portrait);
            ((TextView)findViewById(R.id.patient_name)).setText(patient.getName());
            
            findViewById(R.id.basic_info).setOnClickListener(this);
            View monitorRecordView = findViewById(R.id.monitor_record);
            monitorRecordView.setOnClickListener(this);
            // The three rows share one item layout, so each looks up its own item_desc child and
            // sets its label and left icon in code.
            TextView item_desc = (TextView)monitorRecordView.findViewById(R.id.item_desc);
            item_desc.setText(getResources().getString(R.string.monitor_record));
            item_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.monitor_record, 0, 0, 0);
            
            View diagnoseView = findViewById(R.id.health_diagnose_his);
            diagnoseView.setOnClickListener(this);
            TextView diagnoseDesc = (TextView)diagnoseView.findViewById(R.id.item_desc);
            diagnoseDesc.setText(getResources().getString(R.string.examine_info));
            diagnoseDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.examine_info, 0, 0, 0);
            
            View ilnessView = findViewById(R.id.ilness_his);
            ilnessView.setOnClickListener(this);
            TextView ilness_desc = (TextView)ilnessView.findViewById(R.id.item_desc);
            ilness_desc.setText(getResources().getString(R.string.ilness_his));
            ilness_desc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ilness_his, 0, 0, 0);
        }
    }
    
    /**
     * Passes the full Patient as a serializable extra under "EXTRA_PATIENT", the same key this
     * activity reads in onCreate.
     */
    private void startPatientActivity(Class<? extends Activity> target) {
        Intent intent = new Intent(this, target);
        intent.putExtra("EXTRA_PATIENT", patient);
        startActivity(intent);
    }

    
    @Override
    public void onFailure(RequestType flag, int errorNo, String strMsg, Throwable t) {
        super.onFailure(flag, errorNo, strMsg, t);
        // The finished request is dropped from the requester on failure as well as on success.
        requester.removeRequest(flag);
    }

    @Override
    public void onSuccess(RequestType type, int state, String result) {
        super.onSuccess(type, state, result);
        // The request is removed before the body is checked, so it is dropped whatever the
        // response holds.
        requester.removeRequest(type);
        
        boolean responseOk = isResponseOk(state, result);
        if (responseOk) {
            switch (type) {
                case GET_RECENT_EXAMINATION_INFO:
                    // An empty or missing "data" field leaves the examination views untouched.
                    String data = JsonUtils.parseStringValue(result, "data");
                    if(!TextUtils.isEmpty(data)){
                        JSONObject jsonObject = JSONObject.parseObject(data);
                        // The count is shown as ""+measureTimes because TextView.setText with a
                        // bare int would be read as a string resource id.
                        int measureTimes = jsonObject.getIntValue("measureTimes");
                        String measureType = jsonObject.getString("measureType");
                        String measureResult = jsonObject.getString("measureResult");
                        long measureDate = jsonObject.getLongValue("measureDate");
                        ((TextView)findViewById(R.id.exam_count)).setText(""+measureTimes);
                        // The latest-detection line is made visible only when there is at least
                        // one measurement. It joins the formatted date, type and result with
                        // spaces: type "BP" and result "120/80" give "<date> BP 120/80" inside
                        // recent_exam_info.
                        if(measureTimes > 0){
                            TextView latest_detect_info = (TextView)findViewById(R.id.latest_detect_info);
                            latest_detect_info.setVisibility(View.VISIBLE);
                            latest_detect_info.setText(getString(R.string.recent_exam_info,
                                    DateUtils2.msecToFullDateTime(measureDate) + " " + measureType + " "
                                            + measureResult));
                        }
                    }

                    break;
                default:
                    break;
            }
        } else {
            // A non-OK response is handled as a failure, with state as errorNo, the raw body as
            // message and no Throwable, so onFailure's removeRequest also runs.
            onFailure(type, state, result, null);
        }
    }
}
