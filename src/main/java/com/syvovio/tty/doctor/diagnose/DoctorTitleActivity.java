/*
 * Lets a doctor pick one of four titles and saves the choice to the server as the rank field of
 * the user's profile. Clicking an option stores its localized text in selectedRank and sends the
 * update. When the response passes isResponseOk, that text goes back to the caller in the
 * launching intent under doctor_title with RESULT_OK, and the screen closes. Any failure leaves
 * the screen open and shows a toast.
 */
package com.syvovio.tty.doctor.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.example.smarthome_doctor.R;
import com.loopj.android.http.RequestParams;

public class DoctorTitleActivity extends UserBaseActivity {

    private ClinicModel clinicModel;

    /**
     * Text of the last clicked title; onSuccess returns whatever it holds when the response
     * arrives.
     */
    private String selectedRank = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_activity);
        setTitle(R.string.doctor_title);

        // The activity itself is passed as the click listener, so UserBaseActivity must implement
        // View.OnClickListener; onClick below handles these four rows.
        findViewById(R.id.chief_doctor).setOnClickListener(this);
        findViewById(R.id.vice_chief_doctor).setOnClickListener(this);
        findViewById(R.id.charge_doctor).setOnClickListener(this);
        findViewById(R.id.hospital_doctor).setOnClickListener(this);
        clinicModel = new ClinicModel(this);
        clinicModel.setHttpListener(this);
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String response) {
        super.onSuccess(requestType, statusCode, response);
        clinicModel.removeRequest(requestType);
        dismissLoadingDialog();
        if (isResponseOk(statusCode, response)) {
            Intent it = this.getIntent();
            // The caller's own intent is reused as the result, so any extras it was started with
            // come back too.
            it.putExtra("doctor_title", selectedRank);
            setResult(RESULT_OK, it);
            finish();
        } else {
            showToast(parseMessage(response));
        }
    }

    @Override
    public void onFailure(RequestType requestType, int errorCode, String errorMsg, Throwable e) {
        super.onFailure(requestType, errorCode, errorMsg, e);
        clinicModel.removeRequest(requestType);
        dismissLoadingDialog();
        showToast(R.string.update_doctor_title_failed);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.chief_doctor:
            selectedRank = getString(R.string.chief_doctor);
            break;
        case R.id.vice_chief_doctor:
            selectedRank = getString(R.string.vice_chief_doctor);
            break;
        case R.id.charge_doctor:
            selectedRank = getString(R.string.charge_doctor);
            break;
        case R.id.hospital_doctor:
            selectedRank = getString(R.string.hospital_doctor);
            break;
        default:
            // Clicks on any other view, which super.onClick also sees, clear the choice so no
            // request is sent.
            selectedRank = "";
            break;
        }
        if (!TextUtils.isEmpty(selectedRank)) {
            RequestParams rp = new RequestParams();
            rp.add("rank", selectedRank);
            clinicModel.updateDoctorInfo(UserCache.getInstance().getUserId(), rp);
            // The loading dialog is closed in onSuccess or onFailure.
            showLoadingDialog(R.string.updating_rank);
        }
    }
}
