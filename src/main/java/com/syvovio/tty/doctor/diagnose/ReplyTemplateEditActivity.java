/*
 * Screen for writing a reply template, either a new one or an edit of an existing one. onCreate
 * reads the template id and text from the launching intent and pre-fills the editor when editing
 * an existing template. The title bar's save button sends either an add or an update through
 * ClinicModel. The HTTP callbacks close the loading dialog and drop the finished request, then
 * either finish the screen or show the server's message.
 */
package com.syvovio.tty.doctor.diagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserBaseActivity;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

public class ReplyTemplateEditActivity extends UserBaseActivity {
	private EditText contentEdit;
	private ClinicModel clinicModel;
	/**
	 * Set from the TEMPLATE_ID extra in onCreate, with -1 when that extra is absent; -100 selects
	 * adding a new template, and the editor is pre-filled only for values of zero or more.
	 */
	private int templateId = -1;
	private String templateContent = "";
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.titlebar_right_layout:
			String template = contentEdit.getText().toString().trim();
			// Text that is blank or only whitespace is rejected before any request is sent or a
			// loading dialog is shown.
			if (template.equals("")) {
				showToast("请输入内容");
				return;
			}
			
			showLoadingDialog();
			
			// -100 marks a new template rather than an edit of an existing one
			if (templateId == -100) {
				clinicModel.addReplyTemplate(template);
				return;
			}
			
			clinicModel.updateReplyTemplate(templateId, template);
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_template_edit);
		
		setTitle(R.string.str_template);
		titleBar.setRightViewText(R.string.save_info);
		titleBar.setOnRightViewClickListener(this);
		
		templateId = this.getIntent().getIntExtra("TEMPLATE_ID", -1);
		templateContent = this.getIntent().getStringExtra("TEMPLATE_CONTENT");
		contentEdit = (EditText) findViewById(R.id.et_edit_template);
		if (templateId >= 0 && !templateContent.equals("")) {
			contentEdit.setText(templateContent);
		}
		
		clinicModel = new ClinicModel(this);
		clinicModel.setHttpListener(this);
	}

	@Override
	public void onFailure(RequestType type, int statusCode, String content,
			Throwable error) {
		super.onFailure(type, statusCode, content, error);
		
		dismissLoadingDialog();
		clinicModel.removeRequest(type);
		showToast(R.string.str_request_error);
	}

	@Override
	public void onSuccess(RequestType type, int statusCode, String content) {
		super.onSuccess(type, statusCode, content);
		
		dismissLoadingDialog();
		clinicModel.removeRequest(type);
		// Success needs both HTTP 200 and a code of 0 parsed from the body; anything else shows
		// the message parsed from the response and keeps the screen open.
		if (statusCode == 200 && JsonUtils.parseCodeValue(content) == 0) {
			switch (type) {
			case REPLY_TEMPLATE:
				showToast("回复模板操作成功");
				ReplyTemplateEditActivity.this.finish();
				break;
			default:
				break;
			}
		} else {
			showToast(parseMessage(content));
		}
	}
	
}
