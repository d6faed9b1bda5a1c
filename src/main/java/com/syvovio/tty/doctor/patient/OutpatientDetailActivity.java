/*
 * Shows one outpatient visit that is fetched from the server by record id. onCreate starts the
 * request and shows a loading dialog, and the answer comes back through the onSuccess and
 * onFailure overrides. On a good response the JSON becomes a DiseaseDetail, which fills the fixed
 * text fields. Then up to three sections are appended to content_layout: physical checks, chemical
 * groups and medicines. Each section is skipped when its list is null or empty. A failed or
 * rejected response shows a toast and closes the screen.
 */
package com.syvovio.tty.doctor.patient;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.adapter.BaseListAdapter;
import com.syvovio.tty.doctor.adapter.ViewHolder;
import com.syvovio.tty.doctor.db.domain.DiseaseDetail;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

import java.util.List;

public class OutpatientDetailActivity extends BaseActivity {
    private DiseaseDetail diseaseDetail;

    /**
     * Kept as a field so both callbacks can remove the finished request from it.
     */
    private PatientInfoRequest detailRequester;

    /**
     * Used to build the medicine rows one at a time, not to back a ListView; each row gets the
     * name plus formatted usage and count lines.
     */
    private final class MedicalInfoAdapter extends BaseListAdapter<DiseaseDetail.MedicalInfo> {

        public MedicalInfoAdapter(Context context, List<DiseaseDetail.MedicalInfo> data) {
            super(context, data, R.layout.outpatient_medicine_item);
        }

        @Override
        public final void convert(ViewHolder helper, DiseaseDetail.MedicalInfo item) {
            helper.setText(R.id.name, item.getMedicalName());
            helper.setText(R.id.usage, getString(R.string.usage_tip, item.getUsageMethod()));
            helper.setText(R.id.count, getString(R.string.count_tip, item.getMedicalNum()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_detail);
        setTitle(R.string.diagnose_detail);

        // -1 marks a missing extra, so a record whose real id is -1 would also close the screen.
        final int recordId = getIntent().getIntExtra("EXTRA_DISEASE_ID", -1);
        if(recordId == -1) {
            finish();
            return;
        }

        detailRequester = new PatientInfoRequest(this, this);
        // The dialog stays up until a callback dismisses it: onSuccess on an accepted response,
        // otherwise onFailure.
        showLoadingDialog();
        detailRequester.getOutpatientDiseaseDetail(recordId);
    }

    @Override
    public void onFailure(RequestType type, int error, String content, Throwable t) {
        super.onFailure(type, error, content, t);

        // Done first, so the requester drops the completed request whatever the outcome.
        detailRequester.removeRequest(type);
        dismissLoadingDialog();
        // Only the outpatient-detail request has a toast; any other type closes the screen
        // silently.
        switch (type) {
            case GET_OUTPATIENT_DISEASE_DETAIL:
                showToast(R.string.get_sick_list_error);
                break;
        }
        finish();
    }

    @Override
    public void onSuccess(RequestType type, int error, String content) {
        super.onSuccess(type, error, content);

        detailRequester.removeRequest(type);
        // A response that arrives but fails isResponseOk is routed to onFailure with a null
        // throwable. That dismisses the dialog, shows the toast and finishes, so the caller sees
        // it as an ordinary failure.
        if(isResponseOk(error, content)) {
            dismissLoadingDialog();
            switch (type) {
                case GET_OUTPATIENT_DISEASE_DETAIL:
                    diseaseDetail = JsonUtils.parseDataObjectValue(content, DiseaseDetail.class);
                    // The content view is revealed only once the data has been parsed.
                    findViewById(R.id.content_view).setVisibility(View.VISIBLE);

                    setTextViewText(R.id.department, getString(R.string.department_tip, diseaseDetail.getDeptName()));
                    // Only the date is shown here, not the full date-time the hospitalization
                    // screen uses.
                    setTextViewText(R.id.time, DateUtils2.msecToDate(diseaseDetail.getCheckDate()));
                    setTextViewText(R.id.doctor, getString(R.string.doctor_tip, diseaseDetail.getCheckDoctor()));
                    setTextViewText(R.id.hospital, getString(R.string.hospital_tip, diseaseDetail.getHospitalName()));
                    setTextViewText(R.id.card, getString(R.string.diagnose_no_tip, diseaseDetail.getClinicId()));

                    setTextViewText(R.id.diagnose, diseaseDetail.getDoctorDiagnosis());
                    setTextViewText(R.id.suggest, diseaseDetail.getDoctorAdvice());
                    setTextViewText(R.id.patient_word, diseaseDetail.getPatientNote());
                    setTextViewText(R.id.current_illness, diseaseDetail.getCurrentDisease());
                    setTextViewText(R.id.ysct, diseaseDetail.getBodyCheck());

                    // Sections are appended in a fixed order, physical, chemical, then medicine,
                    // each with a divider above it.
                    final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
                    if(diseaseDetail.getPhysicalList() != null && diseaseDetail.getPhysicalList().size() > 0) {
                        addDivider(contentLayout);

                        PhysicalCheckAdapter adapter = new PhysicalCheckAdapter(this, diseaseDetail.getPhysicalList());
                        for(int index = 0; index < adapter.getCount(); index ++) {
                            // Passing null as convertView means no earlier row is reused, so each
                            // index gets a fresh view that is added straight to the layout.
                            contentLayout.addView(adapter.getView(index, null, null));
                        }
                    }
                    if(diseaseDetail.getChemicalGroupList() != null && diseaseDetail.getChemicalGroupList().size() > 0) {
                        addDivider(contentLayout);

                        ChemicalGroupAdapter adapter = new ChemicalGroupAdapter(this, diseaseDetail.getChemicalGroupList());
                        for(int index = 0; index < adapter.getCount(); index ++) {
                            contentLayout.addView(adapter.getView(index, null, null));
                        }
                    }
                    if(diseaseDetail.getMedicalList() != null && diseaseDetail.getMedicalList().size() > 0) {
                        // The medicine block is inflated first, but the divider is added to the
                        // parent before it, so the divider still sits above the block.
                        LinearLayout medicalInfoLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.outpatient_medicine, null);
                        addDivider(contentLayout);
                        contentLayout.addView(medicalInfoLayout);

                        LinearLayout medicalList = (LinearLayout) medicalInfoLayout.findViewById(R.id.medicine_list);
                        MedicalInfoAdapter medicalAdapter = new MedicalInfoAdapter(this, diseaseDetail.getMedicalList());
                        for(int index = 0; index < medicalAdapter.getCount(); index ++) {
                            View itemView = medicalAdapter.getView(index, null, null);
                            medicalList.addView(itemView);

                            // the last item shows no divider below it
                            if(index == medicalAdapter.getCount() - 1) {
                                // For example, with three medicines only the row at index 2 loses
                                // its divider.
                                itemView.findViewById(R.id.divider).setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        } else {
            onFailure(type, error, content, null);
        }
    }

    private View addDivider(LinearLayout parent) {
        final View dividerView = getLayoutInflater().inflate(R.layout.default_divider_bar, null);
        // Explicit params are needed because inflating with a null root discards the root's layout
        // params. The bar spans the full width, and its height comes from the dimension resource.
        final LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.default_divider_bar_height));
        parent.addView(dividerView, dividerParam);
        return dividerView;
    }

    private void setTextViewText(int id, String text) {
        // Same lookup as the hospitalization screen: every id must name a TextView in
        // activity_outpatient_detail.
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
    }
}
