/*
 * Starts password recovery by checking the typed phone number and asking userModel for a
 * verification code with type "4". On a code-0 reply it opens ValidateCodeActivity. The number is
 * kept in phoneNumber when the button is tapped, so onSuccess can forward it after the
 * asynchronous request returns. onCreate registers this activity as userModel's HTTP listener,
 * which both callbacks rely on.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.example.smarthome_doctor.R;

/**
 * 忘记密码页面
 * 
 */
public class ForgetPasswordActivity extends UserBaseActivity {

	private String phoneNumber;

	// 手机号码
	private EditText phoneInput;

	private Button sendCodeButton;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_forget_sendyzm:
			boolean validate = true;
			// The number is read untrimmed. An empty field fails the first check and a number
			// ScreenUtils.isPhoneNo rejects fails the second, so at most one toast shows and no
			// request is sent.
			phoneNumber = phoneInput.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				showToastResource(this, R.string.phone_number_cannot_blank);
				validate = false;
			} else if (!ScreenUtils.isPhoneNo(phoneNumber)) {
				showToastResource(this, R.string.input_validate_number);
				validate = false;
			}
			// 调用获取验证码接口,跳转到验证码页面
			if (validate) {
				showLoadingDialog();
				userModel.getValidateCode(phoneNumber, "4");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_password);
		setTitle(R.string.forget_password_title);

		phoneInput = (EditText) findViewById(R.id.edv_forget_input_phone);
		sendCodeButton = (Button) findViewById(R.id.btn_forget_sendyzm);
		sendCodeButton.setOnClickListener(this);
		userModel.setHttpListener(this);
	}

	@Override
	public void onFailure(RequestType type, int statusCode, String errorMsg,
			Throwable error) {
		super.onFailure(type, statusCode, errorMsg, error);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		// Every failure shows the code-request error toast, whatever its request type.
		showToast(R.string.get_identify_code_failed);
	}

	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		super.onSuccess(type, statusCode, content);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		// The body is parsed as a JSON object with code and message. A nonzero code shows the
		// server's message and the page stays open.
		JSONObject jsonObject = JSON.parseObject(content);
		String message = jsonObject.getString("message");
		int code = jsonObject.getIntValue("code");
		if (type == RequestType.GET_VALIDATE_TYPE) {
			if (code == 0) {
				Intent intent = new Intent(this, ValidateCodeActivity.class);
				intent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phoneNumber);
				// Forwards the same type "4" that was sent with the request, together with the
				// stored phone number.
				intent.putExtra("INTENT_VALIDATE_TYPE", "4");
				startActivity(intent);
			} else {
				showToast(message);
			}
		}
	}
}
