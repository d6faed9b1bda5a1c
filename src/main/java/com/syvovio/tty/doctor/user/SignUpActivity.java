/*
 * First step of sign-up: the user enters a phone number, it is checked locally, and a validation
 * code of type "3" is requested through the inherited userModel. On an accepted reply the screen
 * opens ValidateCodeActivity with the phone and that type. On failure or an error reply it shows a
 * toast. onCreate registers this activity as the HTTP listener, so request results come back to
 * its onSuccess and onFailure.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.example.smarthome_doctor.R;

public class SignUpActivity extends UserBaseActivity {

    private EditText phoneEditText;
    private Button sendCodeButton;
    private String phone = "";

    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_send_verification_code:
                boolean goNext = true;

                // The phone is stored in the field before validation, so onSuccess later forwards
                // exactly the number that was sent, even if the text box is edited in the
                // meantime.
                phone = phoneEditText.getText().toString();
                // An empty entry and a malformed number each get their own message, and either one
                // stops the request.
                if (TextUtils.isEmpty(phone)) {
                    showToastResource(SignUpActivity.this,
                            R.string.phone_number_cannot_blank);
                    goNext = false;
                } else if (!ScreenUtils.isPhoneNo(phone)) {
                    showToastResource(
                            SignUpActivity.this,
                            R.string.input_validate_number);
                    goNext = false;
                }

                if (goNext) {
                    showLoadingDialog();
                    userModel.getValidateCode(phone, "3");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_sign_up);
        setTitle(R.string.user_register_title);

        phoneEditText = (EditText) findViewById(R.id.edv_sign_up_phone);
        sendCodeButton = (Button) findViewById(R.id.btn_send_verification_code);
        sendCodeButton.setOnClickListener(this);

        userModel.setHttpListener(this);
    }

    @Override
    public void onFailure(RequestType type, int statusCode, String error, Throwable t) {
        super.onFailure(type, statusCode, error, t);
        dismissLoadingDialog();
        showToast(R.string.request_error);
        userModel.removeRequest(type);
    }

    @Override
    public void onSuccess(RequestType type, int statusCode, String response) {
        super.onSuccess(type, statusCode, response);
        dismissLoadingDialog();
        // The type is handed back to removeRequest before the reply is examined, mirroring the
        // addRequest made when the code was requested.
        userModel.removeRequest(type);
        if (isResponseOk(statusCode, response)) {
            Intent resultIntent = new Intent(SignUpActivity.this, ValidateCodeActivity.class);
            resultIntent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phone);
            // ValidateCodeActivity routes type "3" on to InputPasswordActivity once the code
            // checks out.
            resultIntent.putExtra("INTENT_VALIDATE_TYPE", "3");
            startActivity(resultIntent);
        } else {
            showToast(JsonUtils.parseMessageValue(response));
        }
    }
}
