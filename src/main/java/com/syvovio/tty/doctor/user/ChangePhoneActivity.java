/*
 * The second step of the phone-number change. It takes the password that CheckPwdActivity already
 * verified from the intent, asks for the new number, and requests a validation code for it. When
 * the server accepts the code request, ChangePhoneCodeActivity opens with the same password and
 * number. This screen stays in the back stack until the CHANGE_PHONE_NUMBER_SUCCESS event closes
 * it.
 */
package com.syvovio.tty.doctor.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private UserModel userModel;
    /**
     * Held only so it can be passed on to the next step. onCreate finishes the screen when it is
     * empty, so it is never empty once the click listener is attached.
     */
    private String password;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                String phone = this.phoneInput.getText().toString();
                // Only emptiness and length are checked, not digits. A 10- or 12-character entry
                // is rejected and focus goes back to the field, but any 11 characters pass.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showToast(R.string.please_input_correct_phone_number);
                    this.phoneInput.requestFocus();
                    return;
                }
                // The loading dialog appears only when the model returns true. A false return
                // leaves the screen idle with no message.
                if (this.userModel.getValidateCode(phone, "5")) {
                    showLoadingDialog();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setTitle("获取验证码");
        Intent intent = getIntent();
        this.password = intent.getStringExtra("KEY_PASSWORD");
        // A launch without the extra shows an error and closes before any view or listener is set
        // up.
        if (TextUtils.isEmpty(password)) {
            showToast("参数错误");
            finish();
            return;
        }
        this.phoneInput = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        this.userModel = new UserModel(this);
        this.userModel.setHttpListener(this);
    }

    @Override
    public void onEvent(SystemEventType type) {
        super.onEvent(type);
        switch (type) {
            // ChangePhoneCodeActivity broadcasts this after the server accepts the new number, so
            // this step does not remain behind the login screen.
            case CHANGE_PHONE_NUMBER_SUCCESS:
                finish();
                break;
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String rawJsonResponse, Throwable throwable) {
        super.onFailure(requestType, statusCode, rawJsonResponse, throwable);
        // The dialog is dismissed and the request removed on both failure and success, so another
        // tap can start a new request.
        dismissLoadingDialog();
        userModel.removeRequest(requestType);
        showToast(R.string.request_error);
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String rawJsonResponse) {
        super.onSuccess(requestType, statusCode, rawJsonResponse);
        dismissLoadingDialog();
        userModel.removeRequest(requestType);
        if (isResponseOk(statusCode, rawJsonResponse)) {
           // The number is read from the field again at response time, not stored at click time.
           ChangePhoneCodeActivity.openIt(this, password, phoneInput.getText().toString());
        } else {
           showToast(JsonUtils.parseMessageValue(rawJsonResponse));
        }
    }

    /**
     * CheckPwdActivity calls this. The password goes under KEY_PASSWORD, the extra onCreate
     * requires.
     */
    public static void openIt(Context context, String password) {
        Intent i = new Intent(context, ChangePhoneActivity.class);
        i.putExtra("KEY_PASSWORD", password);
        context.startActivity(i);
    }
}
