/*
 * Shows one hospital stay that arrives fully loaded in the launching intent, as a serialized
 * DiseaseSummary under "EXTRA_DISEASE". No network call is made. The screen closes at once if the
 * extra is missing. Otherwise each field goes into a fixed TextView: header lines through
 * formatted string resources, with the check-in and check-out times converted from milliseconds by
 * DateUtils2. The diagnosis and treatment texts are shown as they are.
 */
package com.syvovio.tty.doctor.patient;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.db.domain.DiseaseSummary;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.example.smarthome_doctor.R;

public class HospitalizationDetailActivity extends BaseActivity {
    private DiseaseSummary diseaseSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospitalization_detail);
        setTitle(R.string.hospitalization_detail);

        diseaseSummary = (DiseaseSummary) getIntent().getSerializableExtra("EXTRA_DISEASE");
        if(diseaseSummary == null) {
            // finish() does not end onCreate, so the return is what keeps the getters below from
            // running on a null record.
            finish();
            return;
        }

        setTextViewText(R.id.doctor, getString(R.string.doctor_tip, diseaseSummary.getJuniorDoctor()));
        setTextViewText(R.id.hospital, getString(R.string.hospital_tip, diseaseSummary.getHospitalName()));
        setTextViewText(R.id.card, getString(R.string.diagnose_no_tip, diseaseSummary.getCheckinNum()));
        setTextViewText(R.id.checkin_time, getString(R.string.checkin_time_tip,
                DateUtils2.msecToFullDateTime(diseaseSummary.getCheckinDate())));
        setTextViewText(R.id.checkout_time, getString(R.string.checkout_time_tip,
                DateUtils2.msecToFullDateTime(diseaseSummary.getCheckoutDate())));

        setTextViewText(R.id.checkin_diagnose, diseaseSummary.getInDiagnosis());
        setTextViewText(R.id.checkin_treat, diseaseSummary.getTreatment());
        setTextViewText(R.id.checkout_diagnose, diseaseSummary.getOutDiagnosis());
    }

    /**
     * findViewById returns null for an id missing from the layout, so each id passed here must
     * name a TextView in the current content view.
     */
    private void setTextViewText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
    }
}
