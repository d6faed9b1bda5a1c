/*
 * Lets a new user choose and confirm a password, accept the agreement and register through
 * userModel. The phone number comes from the launching intent under
 * INTENT_PHONE_GET_IDENTIFY_CODE. After a code-0 reply the activity opens RegisterSuccessActivity
 * with that phone, the returned user id and the typed password. onCreate wires the views, attaches
 * one shared visibility listener to both password checkboxes, and sets this activity as
 * userModel's HTTP listener before any request can be made.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.example.smarthome_doctor.R;

/**
 * 输入密码与确认密码界面
 * 
 */
public class InputPasswordActivity extends UserBaseActivity {
	// 同意协议checkbox
	private CheckBox agreementCheckBox;
	// 协议链接
	private TextView agreementLink;
	// 注册按钮
	private Button registerButton;
	// 输入密码输入框
	EditText passwordInput;
	// 确认密码输入框
	EditText confirmPasswordInput;
	// 输入密码可见checkbox
	private CheckBox passwordVisibleCheckBox;
	// 确认密码可见checkbox
	private CheckBox confirmPasswordVisibleCheckBox;
	// 是否可见改变的监听器
	private CompoundButton.OnCheckedChangeListener passwordVisibilityListener = new InputPasswordToggleListener(
			this);

	/**
	 * Set only after validation passes, so onSuccess can forward the same number that was used in
	 * the request.
	 */
	private String phone;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_user_book:
			startActivity(new Intent(this, AgreementActivity.class));
			break;
		// 注册到网络
		case R.id.re_register_to_net:
			// Checks run in a fixed order and stop at the first problem: empty password, password
			// length, empty confirmation, confirmation length, mismatch, then unchecked agreement.
			// Lengths 6 to 16 inclusive pass; for example, a 5-character password shows
			// hint_input_password and nothing is sent.
			boolean validate = true;
			String inputPassword = passwordInput.getText().toString();
			String surePassword = confirmPasswordInput.getText()
					.toString();
			// 判断输入框是否有问题.
			if (TextUtils.isEmpty(inputPassword)) {
				showToastResource(this, R.string.input_password_cannot_blank);
				validate = false;
			} else if (inputPassword.length() < 6
					|| inputPassword.length() > 16) {
				showToastResource(this, R.string.hint_input_password);
				validate = false;
			} else {
				if (TextUtils.isEmpty(surePassword)) {
					showToastResource(this,
							R.string.confirm_password_cannot_blank);
					validate = false;
				} else if (surePassword.length() < 6
						|| surePassword.length() > 16) {
					showToastResource(this, R.string.hint_input_sure_password);
					validate = false;
				} else {
					// Equality is tested only after both values are in range, so a mismatch toast
					// never hides a length problem.
					if (!inputPassword.equals(surePassword)) {
						showToastResource(this, R.string.input_same_password);
						validate = false;
					} else if (!agreementCheckBox.isChecked()) {
						showToastResource(this,
								R.string.check_user_manual_first);
						validate = false;
					}
				}
			}
			if (validate) {
				phone = getIntent().getStringExtra(
						"INTENT_PHONE_GET_IDENTIFY_CODE");
				String password = passwordInput.getText().toString();
				String validatePassword = confirmPasswordInput.getText()
						.toString();
				showLoadingDialog();
				// The password and its confirmation are both passed through AppInfoUtils.MD5
				// before they are sent.
				userModel.register(phone,
						AppInfoUtils.MD5(password),
						AppInfoUtils.MD5(validatePassword));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_input_password);
		setTitle(R.string.input_password_title);

		passwordInput = (EditText) findViewById(R.id.et_input_password);
		confirmPasswordInput = (EditText) findViewById(R.id.et_input_sure_password);
		agreementCheckBox = (CheckBox) findViewById(R.id.check_user_book);
		passwordVisibleCheckBox = (CheckBox) findViewById(R.id.is_input_password_visible);
		confirmPasswordVisibleCheckBox = (CheckBox) findViewById(R.id.is_sure_password_visible);
		passwordVisibleCheckBox
				.setOnCheckedChangeListener(passwordVisibilityListener);
		confirmPasswordVisibleCheckBox
				.setOnCheckedChangeListener(passwordVisibilityListener);
		agreementLink = (TextView) findViewById(R.id.tv_user_book);
		// 添加下划线
		agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementLink.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.re_register_to_net);
		registerButton.setOnClickListener(this);
		userModel.setHttpListener(this);
	}

	@Override
	public void onFailure(RequestType type, int statusCode, String errorMsg,
			Throwable error) {
		super.onFailure(type, statusCode, errorMsg, error);
		dismissLoadingDialog();
		// The loading dialog closes on any failure, but only a failed registration removes the
		// request and shows the register-exception toast.
		if (type == RequestType.INPUT_PASSWORD_REGISTER) {
			userModel.removeRequest(type);
			showToast(R.string.register_exception);
		}
	}

	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		super.onSuccess(type, statusCode, content);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		// The reply is parsed as JSON. On code 0 the new user's id is read from data.id; otherwise
		// the server's message is shown and the page stays open.
		JSONObject jsonObject = JSON.parseObject(content);
		String message = jsonObject.getString("message");
		int code = jsonObject.getIntValue("code");
		if (type == RequestType.INPUT_PASSWORD_REGISTER) {
			if (code == 0) {
				showToastResource(this, R.string.register_success);
				Intent intent = new Intent(this, RegisterSuccessActivity.class);
				intent.putExtra("INTENT_PHONE_GET_IDENTIFY_CODE", phone);
				intent.putExtra("INTENT_USER_ID",
						jsonObject.getJSONObject("data").getIntValue("id"));
				// RegisterSuccessActivity receives the unhashed text from the password field, not
				// the MD5 value that was sent.
				intent.putExtra("INTENT_USER_PASSWORD",
						passwordInput.getText().toString());
				startActivity(intent);
			} else {
				showToast(message);
			}
		}
	}

}
