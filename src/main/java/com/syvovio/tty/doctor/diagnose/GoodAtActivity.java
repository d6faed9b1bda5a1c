/*
 * Edits one free-text profile field of the logged-in doctor. The intent extra function_entry picks
 * both the field and the title: "1" means skills and anything else means intro. function_content
 * pre-fills the editor, and the title bar's save action sends the text through
 * ClinicModel.updateDoctorInfo. The screen closes at once when function_entry is missing or empty,
 * and closes after a successful update.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.example.smarthome_doctor.R;
import com.loopj.android.http.RequestParams;

public class GoodAtActivity extends UserBaseActivity {
    private EditText skillEdit;
    private ClinicModel clinicModel;

    /**
     * Replaced in onCreate by the intent extra; the empty default only matters before onCreate
     * runs.
     */
    private String entryType = "";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titlebar_right_layout:
                String skill = skillEdit.getText().toString();
                // Empty text shows a prompt instead of sending. Whitespace-only text still counts
                // as non-empty, because TextUtils.isEmpty checks only null and length.
                if (!TextUtils.isEmpty(skill)) {
                    RequestParams params = new RequestParams();
                    // The same editor feeds different server fields: with entry "1" the text is
                    // sent as skills, otherwise as intro.
                    if("1".equals(entryType)){
                        params.add("skills", skill);
                    }else{
                        params.add("intro", skill);
                    }

                    clinicModel.updateDoctorInfo(UserCache.getInstance().getUserId(), params);
                } else {
                    showToast(R.string.input_skill_info);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_at_activity);
        entryType = getIntent().getStringExtra("function_entry");
        // finish() does not end onCreate, so all setup sits in the else branch. In the early-exit
        // case skillEdit and clinicModel stay null.
        if(TextUtils.isEmpty(entryType)){
            finish();
        }else{
            if ("1".equals(entryType)) {
                setTitle(R.string.good_at);
            }else{
                setTitle(R.string.short_desc);
            }

            titleBar.setRightViewText(R.string.save_info);
            titleBar.setOnRightViewClickListener(this);

            skillEdit = (EditText) findViewById(R.id.doctor_skill);
            String skill = getIntent().getStringExtra("function_content");
            if (!TextUtils.isEmpty(skill)) {
                skillEdit.setText(skill);
                // Puts the cursor after the pre-filled text so editing continues at its end.
                skillEdit.setSelection(skill.length());
                skillEdit.requestFocus();
            }

            clinicModel = new ClinicModel(this);
            // Routes the update's onSuccess and onFailure back to this activity, which clears the
            // request type in both.
            clinicModel.setHttpListener(this);
        }

    }

    @Override
    public void onFailure(RequestType type, int httpCode, String errorMsg, Throwable e) {
        super.onFailure(type, httpCode, errorMsg, e);
        clinicModel.removeRequest(type);
        dismissLoadingDialog();
        showToast(R.string.update_person_info_failed);
    }

    @Override
    public void onSuccess(RequestType type, int httpCode, String response) {
        super.onSuccess(type, httpCode, response);
        clinicModel.removeRequest(type);
        dismissLoadingDialog();
        if (isResponseOk(httpCode, response)) {

                // On success the user sees a confirmation and returns to the previous screen.
                showToast(R.string.update_info_success);
                finish();

        } else {
            // Any exception from parseMessage is only printed, so in that case no toast appears
            // and the screen stays open.
            try {
                showToast(parseMessage(response));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
