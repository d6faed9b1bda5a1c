/*
 * Collects a new user's real name, ID card number, gender and phone, checks them, then logs in
 * with the phone and password from the launching intent. Once the login succeeds, it saves the
 * personal details for the intent's user id. Network results arrive through onSuccess and
 * onFailure, which chain the login into the save and finally open the login screen. The loading
 * dialog stays up from the click until the save finishes or any request fails.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.example.smarthome_doctor.R;

public class CompleteUserInfoActivity extends UserBaseActivity {

	private EditText realNameEdit;
	private EditText idCardEdit;
	private RadioGroup genderGroup;
	private EditText phoneEdit;
	private Button saveButton;
	private int userId;
	private String password;
	private String phone;
	/**
	 * Starts at 1; whatever value it holds when the login succeeds is the gender that gets saved.
	 */
	int gender = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_complete_info);
		setTitle(R.string.personal_info);
		realNameEdit = (EditText) findViewById(R.id.et_real_name);
		idCardEdit = (EditText) findViewById(R.id.et_true_id_card);
		genderGroup = (RadioGroup) findViewById(R.id.user_gender);
		phoneEdit = (EditText) findViewById(R.id.et_validate_phone);
		saveButton = (Button) findViewById(R.id.btn_save_person_info);
		saveButton.setOnClickListener(this);
		genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
		// This intent phone only pre-fills the field and is used for login; the saved phone is
		// whatever the field holds later.
		phone = getIntent().getStringExtra("INTENT_PHONE_GET_IDENTIFY_CODE");
		// Defaults to -1 when the extra is absent, and that value is passed unchanged to
		// savePersonalInfo.
		userId = getIntent().getIntExtra("INTENT_USER_ID", -1);
		password = getIntent().getStringExtra("INTENT_USER_PASSWORD");
		userModel.setHttpListener(this);
		phoneEdit.setText(phone);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_save_person_info:
			String name = realNameEdit.getText().toString();
			String idCard = idCardEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			// The checks stop at the first failure, so only one toast appears and no request is
			// sent.
			boolean canPost = true;
			if (TextUtils.isEmpty(name)) {
				canPost = false;
				showToastResource(CompleteUserInfoActivity.this, R.string.real_name_cannot_blank);

			} else if (!ScreenUtils.idCardCheck(idCard)) {
				canPost = false;
				showToastResource(CompleteUserInfoActivity.this, R.string.str_true_id_card);
			} else if (!ScreenUtils.isPhoneNo(phone)) {
				canPost = false;
				showToastResource(CompleteUserInfoActivity.this, R.string.input_validate_number);
			}
			// Log in first; the personal info is saved once the login succeeds
			if (canPost
					&& userModel.login(this.phone, AppInfoUtils.MD5(this.password),
							ScreenUtils.getVersionName(this), ScreenUtils.getTermFactory(),
							ScreenUtils.getTermType(), ScreenUtils.getTermVersion(),
							"100000")) {
				// The dialog appears only when login() returns true, meaning the request was
				// started.
				showLoadingDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(RequestType requestType, int retCode, String respMsg) {
		super.onSuccess(requestType, retCode, respMsg);
		// The finished request is removed before its result is checked, so this happens on both
		// the ok and error paths.
		userModel.removeRequest(requestType);
		if (this.isResponseOk(retCode, respMsg)) {
			switch (requestType) {
			case LOGIN:
				String name = realNameEdit.getText().toString();
				String idCard = idCardEdit.getText().toString();
				String phone = phoneEdit.getText().toString();
				// The fields are read again here, so edits made while the login was pending are
				// the values saved.
				userModel.savePersonalInfo(this.userId, name, idCard, gender, phone, "", "", "");
				break;
			case SAVE_INFO:
				dismissLoadingDialog();
				Intent it = new Intent(CompleteUserInfoActivity.this, LoginActivity.class);
				startActivity(it);
				finish();
				break;
			default:
				break;
			}

		} else {
			// A rejected login and a rejected save both end in the same save-error toast.
			dismissLoadingDialog();
			showToast(R.string.save_info_error);
		}

	}

	@Override
	public void onFailure(RequestType requestType, int retCode, String respString, Throwable error) {
		super.onFailure(requestType, retCode, respString, error);
		dismissLoadingDialog();
		userModel.removeRequest(requestType);
		showToast(R.string.save_info_error);
	}

}
