/*
 * The final step of the phone-number change. It receives the password and new number from
 * ChangePhoneActivity and takes the code the user typed. It then submits the change for the cached
 * user id, sending the MD5 of the password. When the server accepts, it drops the cached user,
 * clears local data, and logs out of the chat service. It then opens LoginActivity and broadcasts
 * CHANGE_PHONE_NUMBER_SUCCESS so the earlier steps finish as well. Any other reply shows the
 * server's message and leaves the screen open for another attempt.
 */
package com.syvovio.tty.doctor.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.easemob.chat.EMChatManager;
import com.example.smarthome_doctor.R;

public class ChangePhoneCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText codeInput;
    private String password;
    private String phone;
    private UserModel userModel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_phone:
                String code = this.codeInput.getText().toString();
                // Only emptiness is checked here, so the code's format is left to the server.
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.veri_code_cannot_blank);
                } else if (this.userModel.updateLoginName(UserCache.getInstance().getUserId(), this.phone, AppInfoUtils.MD5(this.password), code)) {
                    showLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_code);
        setTitle("修改手机号码");
        this.codeInput = (EditText) findViewById(R.id.et_code);
        Intent intent = getIntent();
        this.password = intent.getStringExtra("KEY_PASSWORD");
        this.phone = intent.getStringExtra("KEY_PHONE");
        // Both extras are required. If either is missing, for example on a launch that does not go
        // through openIt, the screen shows an error and closes before the button is wired.
        if (TextUtils.isEmpty(this.password) || TextUtils.isEmpty(this.phone)) {
            showToast("参数错误");
            finish();
            return;
        }
        findViewById(R.id.btn_change_phone).setOnClickListener(this);
        this.userModel = new UserModel(this);
        this.userModel.setHttpListener(this);
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String rawJsonResponse, Throwable throwable) {
        super.onFailure(requestType, statusCode, rawJsonResponse, throwable);
        dismissLoadingDialog();
        this.userModel.removeRequest(requestType);
        showToast(R.string.request_error);
    }

    @Override
    public void onSuccess(RequestType requestType, int statusCode, String rawJsonResponse) {
        super.onSuccess(requestType, statusCode, rawJsonResponse);
        dismissLoadingDialog();
        this.userModel.removeRequest(requestType);
        if (isResponseOk(statusCode, rawJsonResponse)) {
            // The whole local session is torn down, cache, stored data and chat login, so the user
            // must sign in again before going on.
            UserCache.getInstance().setUser(null);
            this.userModel.clearLocalData();
            EMChatManager.getInstance().logout();
            openActivity(LoginActivity.class);
            // CheckPwdActivity and ChangePhoneActivity finish on this event, so only the login
            // screen remains from this flow.
            sendEvent(SystemEventType.CHANGE_PHONE_NUMBER_SUCCESS);
            finish();
            return;
        }
        // A reply that arrives but is not accepted shows the server's own message instead of the
        // generic request error.
        showToast(JsonUtils.parseMessageValue(rawJsonResponse));
    }

    /**
     * KEY_PASSWORD and KEY_PHONE must match the keys read in onCreate, or the screen closes at
     * once.
     */
    public static void openIt(Context context, String password, String phone) {
        Intent i = new Intent(context, ChangePhoneCodeActivity.class);
        i.putExtra("KEY_PASSWORD", password);
        i.putExtra("KEY_PHONE", phone);
        context.startActivity(i);
    }
}
