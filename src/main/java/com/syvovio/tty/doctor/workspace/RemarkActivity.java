/*
 * Lets the doctor edit one consultation record's remark and returns the saved text to the screen
 * that opened it. openItForResult passes the record id and the current remark as extras. The title
 * bar's right button sends the trimmed text through RemarkModel. On an OK answer the same text
 * goes back with RESULT_OK and the screen closes; otherwise the server's message is shown.
 */
package com.syvovio.tty.doctor.workspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

/**
 * 编辑咨询记录的备注，保存成功后把备注以KEY_REMARK返回
 */
public class RemarkActivity extends BaseActivity implements View.OnClickListener {

	private EditText remarkInput;
	private RemarkModel model;
	// 咨询记录id
	private int recordId;

	/**
	 * These extra keys must match the ones read in onCreate, and the caller reads KEY_REMARK from
	 * the result as well.
	 */
	public static void openItForResult(Activity activity, int requestCode, int recordId, String remark) {
		Intent intent = new Intent(activity, RemarkActivity.class);
		intent.putExtra("KEY_RECORD_ID", recordId);
		intent.putExtra("KEY_REMARK", remark);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);
		setTitle(R.string.remark);
		titleBar.setRightViewText(R.string.save_info);
		titleBar.setOnRightViewClickListener(this);

		// Falls back to -1 when the extra is missing, and that value is sent as it is.
		recordId = getIntent().getIntExtra("KEY_RECORD_ID", -1);
		remarkInput = (EditText) findViewById(R.id.et_remark);
		remarkInput.setText(getIntent().getStringExtra("KEY_REMARK"));

		model = new RemarkModel(this);
		// The activity receives the answers itself, through onSuccess and onFailure.
		model.setHttpListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_layout:
			String remark = remarkInput.getText().toString().trim();
			if (TextUtils.isEmpty(remark)) {
				showToast("请输入内容");
			} else if (model.addRemark(recordId, remark)) {
				// The dialog appears only when addRemark actually sent a request; a false return
				// leaves the screen unchanged.
				showLoadingDialog();
			}
			break;
		}
	}

	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		super.onSuccess(type, statusCode, content);
		dismissLoadingDialog();
		// The type is handed back to the model whatever the outcome, on success here and on
		// failure below.
		model.removeRequest(type);
		if (isResponseOk(statusCode, content)) {
			Intent data = new Intent();
			// The result is the text in the box, trimmed as it was when sent, not a value read
			// from the response.
			data.putExtra("KEY_REMARK", remarkInput.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
		} else {
			showToast(JsonUtils.parseMessageValue(content));
		}
	}

	@Override
	public void onFailure(RequestType type, int statusCode, String errorMsg, Throwable error) {
		super.onFailure(type, statusCode, errorMsg, error);
		dismissLoadingDialog();
		model.removeRequest(type);
		showToast(R.string.request_error);
	}
}
