/*
 * Shows one consult (avatar, first chat message and relative creation time) from the Serializable
 * "data" extra, with a button to claim it. triggerClaimAndReplay sends the claim through
 * WorkSpaceModel. On an OK response the activity broadcasts the question-data-change action that
 * both list fragments filter on, opens ChatActivity with the same consult and finishes. Without a
 * consult extra it finishes during onCreate.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.example.smarthome_doctor.R;

/**
 * 咨询详情页面:不观察聊天消息，不能收发消息；接用后转入ChatActivity
 * 
 */
public class WorkSpaceQuesClaim extends BaseActivity {

	private CustomermConsult consult;
	private LocalBroadcastManager broadcastManager;

	private ImageView avatarView;
	private TextView contentView;
	private TextView timeView;
	
	private WorkSpaceModel workSpaceModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workspace_question_claim);
		// The keyboard stays hidden because this screen has no input field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		broadcastManager = LocalBroadcastManager
				.getInstance(WorkSpaceQuesClaim.this);
		
		workSpaceModel = new WorkSpaceModel(WorkSpaceQuesClaim.this);
		workSpaceModel.setHttpListener(this);
	}
	
	public void initView() {
		setTitle(R.string.title_claim_replay);
		// initView runs before the broadcast manager and model are created. finish only schedules
		// closing, so onCreate still creates them afterwards.
		if (getIntent() != null) {
			consult = (CustomermConsult) getIntent().getSerializableExtra(
					"data");
			if (consult != null) {
				avatarView = (ImageView) findViewById(R.id.iv_userhead);
				// The consult must carry a user and a record item, because both are dereferenced
				// directly.
				ImageLoaderUtils.displayImage(avatarView, consult.getUser()
						.getPortrait(), R.drawable.default_avatar);
				contentView = (TextView) findViewById(R.id.tv_chatcontent);
				contentView.setText(consult.getConsultRecordItem().getChatMsg());
				timeView = (TextView) findViewById(R.id.timestamp);
				timeView.setText(DateUtils.getRelativeTimeSpanString(consult
						.getCreateTime()));
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	// back
	@Override
	public void backtopre(View view) {
		onBackPressed();
	}

	// 接用并回复
	public void triggerClaimAndReplay(View v) {
		// The boolean result is ignored. When the model declines a second CLAIM_QUESTION request,
		// the tap has no visible effect.
		workSpaceModel.claimWSQestion(String.valueOf(UserCache.getInstance().getUser().getId()),consult.getId());
	}

	@Override
	public void onSuccess(RequestType requestType, int status,
			String responseString) {
		super.onSuccess(requestType, status, responseString);
		// The slot is released before the outcome is checked, so a rejected claim can be tried
		// again.
		workSpaceModel.removeRequest(RequestType.CLAIM_QUESTION);
		if (isResponseOk(status, responseString)) {
			Intent intent = new Intent();
			// Sent before the chat opens, so the registered list fragments reload their data.
			intent.setAction("com.syvovio.tty.doctor.work_space_question_data_change");
			broadcastManager.sendBroadcast(intent);
			Intent intent2 = new Intent(WorkSpaceQuesClaim.this, ChatActivity.class);
			intent2.putExtra("data", consult);
			startActivity(intent2);
			// Finishing after starting the chat removes this page from the back stack.
			finish();
		} else {
			showToast(parseMessage(responseString));
		}
	}

	@Override
	public void onFailure(RequestType requestType, int status,
			String responseString, Throwable error) {
		super.onFailure(requestType, status, responseString, error);
		workSpaceModel.removeRequest(RequestType.CLAIM_QUESTION);
		showToast(R.string.request_error);
	}
}
