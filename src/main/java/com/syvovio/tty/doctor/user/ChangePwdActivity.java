/*
 * Lets the logged-in user change their password. It validates the old, new and repeated entries
 * locally, then asks SettingModel to change the password for the cached user's login. When the
 * server accepts, it clears the cached user and local data, opens LoginActivity, and broadcasts
 * CHANGE_PASSWORD_SUCCESS, so the user signs in again with the new password. Any other reply shows
 * the server's message and keeps the form.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;
    private SettingModel settingModel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_pwd:
                String oldPass = this.oldPasswordInput.getText().toString();
                // The old password only has to be non-empty; the server decides whether it is
                // correct.
                if (TextUtils.isEmpty(oldPass)) {
                    showToast("旧密码不能为空");
                    this.oldPasswordInput.requestFocus();
                    return;
                }
                String newPass = this.newPasswordInput.getText().toString();
                // The new password must be 6 to 16 characters inclusive. A length of 5 or 17 is
                // rejected, while 6 and 16 pass.
                if (TextUtils.isEmpty(newPass) || newPass.length() < 6 || newPass.length() > 16) {
                    showToast("请输入6-16位新密码");
                    this.newPasswordInput.requestFocus();
                    return;
                }
                String repeate = this.repeatPasswordInput.getText().toString();
                // The confirmation gets the same length check before the equality test, so a short
                // confirmation reports its length rather than a mismatch.
                if (TextUtils.isEmpty(repeate) || repeate.length() < 6 || repeate.length() > 16) {
                    showToast("请输入6-16位确认密码");
                    this.repeatPasswordInput.requestFocus();
                    return;
                } else if (!newPass.equals(repeate)) {
                    showToast("两次输入的新密码不一致");
                    return;
                } else if (this.settingModel.changePwd(UserCache.getInstance().getUser().getLogin(), oldPass, newPass)) {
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
        setContentView(R.layout.activity_change_pwd);
        setTitle(R.string.change_pwd);
        this.oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
        this.newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        this.repeatPasswordInput = (EditText) findViewById(R.id.et_repeate_new_password);
        findViewById(R.id.btn_change_pwd).setOnClickListener(this);
        this.settingModel = new SettingModel(this);
        this.settingModel.setHttpListener(this);
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String rawJsonResponse, Throwable throwable) {
        super.onFailure(requestType, statusCode, rawJsonResponse, throwable);
        // The request is removed and the dialog dismissed on both outcomes, so the button can be
        // used again.
        this.settingModel.removeRequest(requestType);
        dismissLoadingDialog();
        showToast(R.string.request_error);
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String rawJsonResponse) {
        super.onSuccess(requestType, statusCode, rawJsonResponse);
        this.settingModel.removeRequest(requestType);
        dismissLoadingDialog();
        if (isResponseOk(statusCode, rawJsonResponse)) {
            UserCache.getInstance().setUser(null);
            // This screen holds only a SettingModel, so a separate UserModel is created just to
            // clear local data. No chat logout happens here, unlike the phone-change flow.
            new UserModel(this).clearLocalData();
            openActivity(LoginActivity.class);
            // Any screen that handles CHANGE_PASSWORD_SUCCESS is notified after LoginActivity has
            // been started.
            sendEvent(SystemEventType.CHANGE_PASSWORD_SUCCESS);
            finish();
            return;
        }
        showToast(JsonUtils.parseMessageValue(rawJsonResponse));
    }
}
