/*
 * Second step of the phone-code flow: it shows where the code was sent, lets the user enter it,
 * and checks it with userModel.inputCode. A Handler drives a one-second countdown, and the resend
 * link works only once countdownSeconds is 0. At that point it resets to 60, requests a new code
 * and starts ticking again. Replies reach onSuccess because onCreate registers this activity as
 * the HTTP listener. A valid code opens the next screen, chosen by validateType.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.net.RequestType;
import com.example.smarthome_doctor.R;

public class ValidateCodeActivity extends UserBaseActivity {
    private String phone;
    private String validateType;
    private EditText codeEditText;
    private Button nextButton;
    private TextView sendingPhoneView;
    TextView resendTimerView;

    /**
     * Seconds left before a new code may be requested; the resend click acts only when this is 0.
     */
    int countdownSeconds = 60;

    /**
     * Handler built around this activity for the countdown ticks; onDestroy clears it and sets it
     * to null.
     */
    private Handler handler = new CountdownHandler(this);

    // Schedules the next one-second tick of the resend countdown
    void scheduleCountdownTick() {
        handler.sendEmptyMessageDelayed(0, 1000L);
    }

    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_resend_timer:
                // A click while the countdown is still running does nothing.
                if (countdownSeconds == 0) {
                    countdownSeconds = 60;
                    resendTimerView
                            .setText(String
                                    .format(getString(R.string.tv_s_resend),
                                            countdownSeconds));
                    userModel.getValidateCode(phone, validateType);
                    scheduleCountdownTick();
                }
                break;

            case R.id.validate_next_step:
                boolean goNext = true;

                String validateCode = codeEditText.getText().toString();
                // Only emptiness is checked locally; whether the code is right is left to the
                // server reply.
                if (TextUtils.isEmpty(validateCode)) {
                    showToastResource(ValidateCodeActivity.this,
                            R.string.veri_code_cannot_blank);
                    goNext = false;
                }

                if (goNext) {
                    showLoadingDialog();
                    userModel.inputCode(phone, validateType, validateCode);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_validate_code);
        setTitle(R.string.input_identify_code_title);

        phone = getIntent().getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
        validateType = getIntent().getStringExtra("INTENT_VALIDATE_TYPE");

        codeEditText = (EditText) findViewById(R.id.et_identify_code);
        nextButton = (Button) findViewById(R.id.validate_next_step);
        nextButton.setOnClickListener(this);
        resendTimerView = (TextView) findViewById(R.id.tv_resend_timer);
        resendTimerView.setOnClickListener(this);
        resendTimerView.setText(String.format(
                getString(R.string.tv_s_resend), countdownSeconds));
        sendingPhoneView = (TextView) findViewById(R.id.sending_code_phone);
        // An 11-character number is masked to its first three and last three characters, so
        // 12345678901 becomes 123*****901. Any other length, or no number, shows an empty string.
        sendingPhoneView.setText(String.format(
                getString(R.string.tv_already_send_identifying_code),
                !TextUtils.isEmpty(phone) && phone.length() == 11 ? phone
                        .substring(0, 3) + "*****" + phone.substring(8) : ""));

        scheduleCountdownTick();

        userModel.setHttpListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every queued tick stops the countdown from running against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String error, Throwable t) {
        super.onFailure(type, statusCode, error, t);

        dismissLoadingDialog();
        userModel.removeRequest(type);
        showToast(R.string.request_error);
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String response) {
        super.onSuccess(type, statusCode, response);

        dismissLoadingDialog();
        userModel.removeRequest(type);
        // The body is parsed as JSON for both request types. Code 0 means the check passed;
        // otherwise message carries the server's text.
        JSONObject jsonObject = JSON.parseObject(response);
        String message = jsonObject.getString("message");
        int code = jsonObject.getIntValue("code");

        if (type == RequestType.CHECK_VALIDATE_CODE) {
            if (code == 0) {
                Intent resultIntent = new Intent();
                // Type 3 came from sign-up and goes on to set a password; type 4 goes on to reset
                // one.
                if ("3".equals(validateType)) {
                    resultIntent.setClass(ValidateCodeActivity.this,
                            InputPasswordActivity.class);
                } else if ("4".equals(validateType)) {
                    resultIntent.setClass(ValidateCodeActivity.this,
                            ResetPasswordActivity.class);
                }
                resultIntent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phone);
                // The code is reread from the field, so the next screen gets the text as it stands
                // when the reply arrives.
                resultIntent.putExtra(
                        "INTENT_VALIDATE_CODE",
                        codeEditText.getText().toString());
                startActivity(resultIntent);
            } else {
                showToast(message);
            }
        } else if (type == RequestType.GET_VALIDATE_TYPE) {
            // A reply to a resend only produces a success toast, without looking at its code.
            showToastResource(ValidateCodeActivity.this,
                    R.string.get_identify_code_success);
        }
    }
}
