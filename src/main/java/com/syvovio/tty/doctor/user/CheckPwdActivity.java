/*
 * The first step of the phone-number change. It asks for the login password and has UserModel
 * check its MD5 with the server. When the server accepts, it opens ChangePhoneActivity with the
 * password as typed. This screen stays in the back stack until the last step broadcasts
 * CHANGE_PHONE_NUMBER_SUCCESS.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

public class CheckPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText passwordInput;
    private UserModel userModel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_pwd:
                String password = this.passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showToast(R.string.input_password_cannot_blank);
                    return;
                } else if (this.userModel.checkPwd(AppInfoUtils.MD5(password))) {
                    showLoadingDialog();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_pwd);
        setTitle("输入登录密码");
        this.passwordInput = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_check_pwd).setOnClickListener(this);
        this.userModel = new UserModel(this);
        this.userModel.setHttpListener(this);
    }

    @Override
    public void onEvent(SystemEventType type) {
        super.onEvent(type);
        switch (type) {
            // Only this event closes the screen, and every event still reaches super.onEvent
            // first.
            case CHANGE_PHONE_NUMBER_SUCCESS:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String rawJsonResponse, Throwable throwable) {
        super.onFailure(requestType, statusCode, rawJsonResponse, throwable);
        // The request is removed before the dialog is dismissed, so a retry can start a new check.
        this.userModel.removeRequest(requestType);
        dismissLoadingDialog();
        showToast(R.string.request_error);
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String rawJsonResponse) {
        super.onSuccess(requestType, statusCode, rawJsonResponse);
        this.userModel.removeRequest(requestType);
        dismissLoadingDialog();
        if (isResponseOk(statusCode, rawJsonResponse)) {
            // The field's current text is forwarded, and ChangePhoneCodeActivity hashes it on
            // submit. An edit made while the check was pending would forward a different value
            // from the one checked.
            ChangePhoneActivity.openIt(this, this.passwordInput.getText().toString());
        } else {
            showToast(JsonUtils.parseMessageValue(rawJsonResponse));
        }
    }
}
