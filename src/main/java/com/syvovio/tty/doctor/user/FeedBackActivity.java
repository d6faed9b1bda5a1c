/*
 * Collects free-text feedback and submits it with device and app details when the title bar's
 * right button is tapped. onCreate binds the input, registers the right-button click and makes
 * this activity userModel's HTTP listener. The reply comes back through onSuccess or onFailure,
 * and each one closes the loading dialog and removes the request from userModel.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.example.smarthome_doctor.R;

/**
 * 意见反馈
 */
public class FeedBackActivity extends UserBaseActivity {

	private EditText feedbackInput;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_right_layout:
			// The text is trimmed, so input of only spaces counts as empty and gets a toast
			// instead of a request.
			String content = feedbackInput.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入内容");
			} else {
				showLoadingDialog();
				userModel.updateFeedBack(ScreenUtils.getVersion(this),
						ScreenUtils.getTermFactory(),
						ScreenUtils.getTermType(),
						ScreenUtils.getTermVersion(), content);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		setTitle(R.string.str_feed_back);
		titleBar.setRightViewText(R.string.save_info);
		titleBar.setOnRightViewClickListener(this);

		feedbackInput = (EditText) findViewById(R.id.et_feedback_content);
		userModel.setHttpListener(this);

	}

	@Override
	public void onFailure(RequestType type, int statusCode, String errorMsg,
			Throwable error) {
		super.onFailure(type, statusCode, errorMsg, error);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		showToast(R.string.feed_back_commit_error);
	}

	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		super.onSuccess(type, statusCode, content);
		dismissLoadingDialog();
		userModel.removeRequest(type);
		// Success needs both HTTP 200 and a parsed code of 0. Anything else goes to onFailure with
		// the raw body, so the user sees the same commit-error toast.
		if (statusCode == 200 && JsonUtils.parseCodeValue(content) == 0) {
			switch (type) {
			case FEED_BACK:
				showToast("意见反馈已经提交");
				finish();
				break;
			}
		} else {
			onFailure(type, statusCode, content, null);
		}
	}
}
