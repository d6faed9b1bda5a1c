/*
 * Last step of a password reset. onCreate reads the phone number and verification code passed in
 * the intent. The reset button checks the new and confirm passwords and then sends the MD5 of the
 * new password through userModel. onSuccess parses the JSON reply: code 0 returns to the login
 * screen, and any other code shows the server message, while onFailure shows a generic failure
 * toast. Two check boxes switch their fields between hidden and visible text.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.example.smarthome_doctor.R;

/**
 * 重置密码
 * 
 */
public class ResetPasswordActivity extends UserBaseActivity
{
    // 新密码输入框。
    EditText newPasswordInput;
    // 确认密码输入框。
    EditText confirmPasswordInput;
    // “重置”按钮。
    private Button resetButton;
    // 显示新密码输入框check。
    private CheckBox newPasswordVisibleCheck;
    // 显示确认密码输入框check。
    private CheckBox confirmPasswordVisibleCheck;
    // 手机号码。
    private String phoneNumber;
    // 验证码。
    private String validateCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.user_reset_password);
        setTitle(R.string.reset_password_title);
        
        // 初始化控件
        newPasswordInput = (EditText) findViewById(R.id.et_reset_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_reset_sure_password);
        resetButton = (Button) findViewById(R.id.re_reset_password);
        newPasswordVisibleCheck = (CheckBox) findViewById(R.id.is_et_reset_password_visible);
        confirmPasswordVisibleCheck = (CheckBox) findViewById(R.id.is_et_reset_sure_password_visible);
        
        // 注册控件事件
        resetButton.setOnClickListener(this);
        // checkedChangeListener is a field initializer, so it is already set when onCreate runs,
        // even though it is declared below this method.
        newPasswordVisibleCheck.setOnCheckedChangeListener(checkedChangeListener);
        confirmPasswordVisibleCheck.setOnCheckedChangeListener(checkedChangeListener);
        
        // Both values come from the previous step of the flow and are sent unchanged; if they are
        // absent they are null.
        phoneNumber = getIntent().getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
        validateCode = getIntent().getStringExtra("INTENT_VALIDATE_CODE");
        // Makes this activity receive userModel's callbacks for the reset request.
        userModel.setHttpListener(this);
    }
    
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // One listener serves both boxes and tells them apart by view id. Unchecked hides the
            // text with the password variation, and checked shows it with the visible-password
            // variation.
            switch (buttonView.getId())
            {
            // 新密码输入框显示点击事件。
                case R.id.is_et_reset_password_visible:
                    if (!isChecked)
                    {
                        // 隐藏密码
                        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    else
                    {
                        // 显示密码
                        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    // 修改光标所在位置
                    newPasswordInput.setSelection(newPasswordInput.getText().length());
                    break;
                // 确认密码输入框显示点击事件。
                case R.id.is_et_reset_sure_password_visible:
                    if (!isChecked)
                    {
                        // 隐藏密码
                        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    else
                    {
                        // 显示密码
                        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    // 修改光标所在位置
                    confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
                    break;
                // Ids other than the two visibility boxes are ignored.
                default:
                    break;
            }
        }
    };
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        // 点击了重置按钮。
            case R.id.re_reset_password:
                // Checks run in a fixed order and stop at the first failure, each showing its own
                // toast: new password empty, new length outside 6 to 16, confirm empty, confirm
                // length outside 6 to 16, then mismatch.
                boolean resultFlag = true;
                String inputNewPassword = newPasswordInput.getText().toString();
                String inputConfirmPassword = confirmPasswordInput.getText().toString();
                if (TextUtils.isEmpty(inputNewPassword))
                {
                    // 新密码不能为空。
                    showToastResource(this, R.string.input_password);
                    resultFlag = false;
                }
                else
                {
                    int inputNewPasswordLength = inputNewPassword.length();
                    // 新密码长度不正确时，弹框提示。
                    if (inputNewPasswordLength < 6 || inputNewPasswordLength > 16)
                    {
                        // 密码必须在6-16位之间。
                        showToastResource(this, R.string.hint_input_password);
                        resultFlag = false;
                    }
                    else
                    {
                        if (TextUtils.isEmpty(inputConfirmPassword))
                        {
                            showToastResource(this, R.string.confirm_password_cannot_blank);
                            resultFlag = false;
                        }
                        else
                        {
                            int inputConfirmPasswordLength = inputConfirmPassword.length();
                            // Example: new "abc123" with confirm "abc12" fails here on length 5
                            // before equality is tested, while "abc123" with "abc124" passes both
                            // length checks and fails only on the mismatch.
                            if (inputConfirmPasswordLength < 6 || inputConfirmPasswordLength > 16)
                            {
                                // 密码必须在6-16位之间
                                showToastResource(this, R.string.hint_input_sure_password);
                                resultFlag = false;
                            }
                            else
                            {
                                if (!inputNewPassword.equals(inputConfirmPassword))
                                {
                                    // “确认密码”与“重置密码”不匹配
                                    showToastResource(this, R.string.input_same_password);
                                    resultFlag = false;
                                }
                            }
                        }
                    }
                }
                
                
                if (resultFlag)
                {
                    // 请求重置密码接口。
                    String newPassword = newPasswordInput.getText().toString();
                    // Only the MD5 of the new password is sent, together with the phone number and
                    // verification code.
                    userModel.resetPassword(phoneNumber, validateCode, AppInfoUtils.MD5(newPassword));
                }
                break;
        }
    }
    
    
    @Override
    public void onSuccess(RequestType requestType, int status, String response)
    {
        super.onSuccess(requestType, status, response);
        // 重置密码
        if (requestType == RequestType.RESET_PASSWORD)
        {
            // Replies of other request types go past this block without touching the dialog or the
            // request list.
            dismissLoadingDialog();
            userModel.removeRequest(requestType);
            // The reply is read as JSON with a code field and a message field. Code 0 means
            // success, and any other value shows the message text.
            JSONObject returnObject = JSON.parseObject(response);
            String message = returnObject.getString("message");
            int resultCode = returnObject.getIntValue("code");
            if (resultCode == 0)
            {
                showToastResource(this, R.string.reset_password_success);
                // Opens the login screen and finishes, so back does not return to the reset form.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
            else
            {
                showToast(message);
            }
        }
    }
    
    
    @Override
    public void onFailure(RequestType requestType, int status, String response, Throwable error)
    {
        super.onFailure(requestType, status, response, error);
        // 重置密码
        if (requestType == RequestType.RESET_PASSWORD)
        {
            // Only reset requests are handled: the dialog is closed and the request released
            // before the failure toast.
            dismissLoadingDialog();
            userModel.removeRequest(requestType);
            showToastResource(this, R.string.reset_password_failed);
        }
    }
    
}
