/*
 * Shows a patient's illness history as one list that merges outpatient and hospitalization
 * records. Loading is a chain: onCreate requests the outpatient list, and that request's success
 * or failure triggers the hospitalization request. The second response sorts the merged list,
 * passes it to the adapter and closes the loading dialog. Each record is tagged 0 for outpatient
 * or 1 for hospitalization, and the tag picks both the fields shown in its row and the detail
 * screen opened on click.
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

import java.util.Collections;
import java.util.List;

public class SicknessHistoryActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private XListView historyList;
    private DiseaseSummaryAdapter adapter;
    
    private Patient patient;
    
    private PatientInfoRequest requestHelper;
    /**
     * Holds the outpatient records between the two responses and then the merged list; it stays
     * null if neither response produced a list.
     */
    private List<DiseaseSummary> summaries;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sick_his_activity);
        setTitle(R.string.ilness_his);
        
        // The patient is required; without it the screen closes before any view or request is set
        // up, so the response handlers can rely on patient being set.
        patient = (Patient) getIntent().getSerializableExtra("EXTRA_PATIENT");
        if (patient == null) {
            finish();
            return;
        }

        historyList = (XListView) findViewById(R.id.sick_his_list);
        // Pulling is off because the whole history comes from the two requests started below.
        historyList.setPullRefreshEnable(false);
        historyList.setPullLoadEnable(false);
        
        historyList.setEmptyView(findViewById(R.id.sick_list_empty));
        historyList.setOnItemClickListener(this);
        
        // Starts with no data; the list gets its records only through setData after the
        // hospitalization response.
        adapter = new DiseaseSummaryAdapter(this, null);
        historyList.setAdapter(adapter);
        
        // Outpatient records are loaded first, then hospitalization records are appended
        requestHelper = new PatientInfoRequest(this, this);
        showLoadingDialog();
        requestHelper.getOutpatientDiseaseList(patient.getId());
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String content) {
        super.onSuccess(type, statusCode, content);
        
        requestHelper.removeRequest(type);
        // A response that arrives but is not OK goes to onFailure, so the chain continues exactly
        // as it would after a network error.
        if (isResponseOk(statusCode, content)) {
            switch (type) {
            case GET_OUTPATIENT_DISEASE_LIST:
                summaries = JsonUtils.parseDataArrayValue(content, DiseaseSummary.class);
                if (summaries != null) {
                    for (DiseaseSummary summary : summaries) {
                        summary.setType(0);
                    }
                }
                // The second request starts only here or in onFailure, so summaries already holds
                // the outpatient result when the hospitalization response is merged.
                requestHelper.getHospitalizationDiseaseList(patient.getId());
                break;
                
            case GET_HOSPITALIZATION_DISEASE_LIST:
                List<DiseaseSummary> array = JsonUtils.parseDataArrayValue(content, DiseaseSummary.class);
                if (array != null) {
                    for (DiseaseSummary summary : array) {
                        summary.setType(1);
                    }
                }
                
                // If both lists exist, hospitalization records are appended; if only the
                // hospitalization list exists, it is used alone; if neither does, summaries stays
                // null and setData receives null.
                if (summaries != null) {
                    if (array != null) {
                        summaries.addAll(array);
                    }
                } else {
                    summaries = array;
                }
                
                if (summaries != null) {
                    // Sorting uses DiseaseSummary's natural order, so the two kinds of records are
                    // ordered together rather than left as two groups.
                    Collections.sort(summaries);
                }
                
                adapter.setData(summaries);
                dismissLoadingDialog();
                break;
                
            default:
                break;
            }

        } else {
            onFailure(type, statusCode, content, null);
        }
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String content,
            Throwable error) {
        super.onFailure(type, statusCode, content, error);
        
        requestHelper.removeRequest(type);
        switch (type) {
        case GET_OUTPATIENT_DISEASE_LIST:
            // A failed outpatient request still loads hospitalization records; summaries is left
            // unassigned, so only those records can appear.
            requestHelper.getHospitalizationDiseaseList(patient.getId());
            break;

        case GET_HOSPITALIZATION_DISEASE_LIST:
            dismissLoadingDialog();
            
            // The screen is closed only when neither request produced a list; else the outpatient
            // records are shown.
            if (summaries == null) {
                showToast(R.string.get_sick_list_error);
                finish();
            } else {
                Collections.sort(summaries);
                adapter.setData(summaries);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The clicked position is shifted down by one before the lookup: position 1 reads adapter
        // item 0.
        DiseaseSummary disease = adapter.getItem(position - 1);
        if (disease != null) {
            Intent intent;
            // The outpatient detail screen receives only the record id, while the hospitalization
            // screen receives the whole record object.
            if (disease.getType() == 0) {
                intent = new Intent(this, OutpatientDetailActivity.class);
                intent.putExtra("EXTRA_DISEASE_ID", disease.getId());
            } else {
                intent = new Intent(this, HospitalizationDetailActivity.class);
                intent.putExtra("EXTRA_DISEASE", disease);
            }
            startActivity(intent);
        }
    }

    private final class DiseaseSummaryAdapter extends BaseListAdapter<DiseaseSummary> {

        public DiseaseSummaryAdapter(Context context,
                List<DiseaseSummary> datas) {
            super(context, datas, R.layout.list_item_disease);
        }

        @Override
        public final void convert(ViewHolder holder, DiseaseSummary summary) {
            holder.setText(R.id.hospital, getString(R.string.hospital_tip, summary.getHospitalName()));

            TextView departmentView = (TextView) holder.getView(R.id.department);
            // Tag 1 rows show the check-in date, junior doctor and admission diagnosis with the
            // department hidden; all other rows show outpatient fields.
            if (summary.getType() == 1) {
                departmentView.setVisibility(View.GONE);
                holder.setText(R.id.time, DateUtils2.msecToDate(summary.getCheckinDate()));
                holder.setText(R.id.doctor, getString(R.string.doctor_tip, summary.getJuniorDoctor()));
                holder.setText(R.id.diagnose, summary.getInDiagnosis());
                holder.setText(R.id.type, R.string.disease_type_hospital);
            } else {
                // Visibility is set in both branches, so it never depends on what a reused row
                // view showed before.
                departmentView.setVisibility(View.VISIBLE);
                departmentView.setText(getString(R.string.department_tip, summary.getDeptName()));
                holder.setText(R.id.time, DateUtils2.msecToDate(summary.getCheckDate()));
                holder.setText(R.id.doctor, getString(R.string.doctor_tip, summary.getCheckDoctor()));
                holder.setText(R.id.diagnose, summary.getDoctorDiagnosis());
                holder.setText(R.id.type, R.string.disease_type_outpatient);
            }
        }
    }
}
