/*
 * Settings screen for a logged-in user. With no user in UserCache it goes to login and finishes
 * before any layout is set. Otherwise it fills each row of the layout, restores three reminder
 * switches from preferences, and routes row clicks to other screens, the dialer or logout. Logout
 * goes through userModel. onSuccess then logs out of the EMChatManager chat service and clears the
 * cached user, the session header and the message cache before closing.
 */
package com.syvovio.tty.doctor.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.net.RequestExecutor;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.easemob.chat.EMChatManager;
import com.example.smarthome_doctor.R;

public class SettingActivity extends UserBaseActivity
{
	// 保存“通知提醒”勾选状态。
	private CheckBox notificationCheck;
	// 保存“声音提醒”勾选状态。
	private CheckBox voiceCheck;
	// 保存“震动提醒”勾选状态。
	private CheckBox vibrateCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (UserCache.getInstance().getUser() == null)
		{
			// This path never calls setContentView, so none of the rows or check boxes are bound
			// and the fields stay null.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		else
		{
			setContentView(R.layout.user_settings);

			setTitle(R.string.settings);

			View accountAndSafetyView = findViewById(R.id.account_and_safety);
			accountAndSafetyView.setOnClickListener(this);
			((TextView) accountAndSafetyView.findViewById(R.id.item_desc))
					.setText(R.string.account_and_safe);

			View notificationView = findViewById(R.id.notification_message);
			notificationView.setOnClickListener(this);
			((TextView) notificationView.findViewById(R.id.check_title))
					.setText(R.string.notification_reminding);
			notificationCheck = (CheckBox) notificationView.findViewById(R.id.check_status);
			// A missing preference defaults to true, so a fresh install shows all three reminders
			// switched on.
			if (PreferencesUtils.getBoolean("sharedpreferences_notification_tip", true))
			{
				notificationCheck.setChecked(true);
			}
			else
			{
				notificationCheck.setChecked(false);
			}
			// The box itself does not take taps. Taps land on the whole row, whose click handler
			// flips the box and writes the preference in one step, so view and storage stay in
			// step.
			notificationCheck.setClickable(false);

			View voiceView = findViewById(R.id.voice_reminding);
			voiceView.setOnClickListener(this);
			((TextView) voiceView.findViewById(R.id.check_title))
					.setText(R.string.voice_reminding);
			voiceCheck = (CheckBox) voiceView.findViewById(R.id.check_status);
			if (PreferencesUtils.getBoolean("sharedpreferences_voice_tone_tip", true))
			{
				voiceCheck.setChecked(true);
			}
			else
			{
				voiceCheck.setChecked(false);
			}
			voiceCheck.setClickable(false);

			View viberateView = findViewById(R.id.viberate_reminding);
			viberateView.setOnClickListener(this);
			((TextView) viberateView.findViewById(R.id.check_title))
					.setText(R.string.viberate_reminding);
			vibrateCheck = (CheckBox) viberateView.findViewById(R.id.check_status);
			if (PreferencesUtils.getBoolean("sharedpreferences_vibration_tip", true))
			{
				vibrateCheck.setChecked(true);
			}
			else
			{
				vibrateCheck.setChecked(false);
			}
			vibrateCheck.setClickable(false);

			View suggestionFeedbackView = findViewById(R.id.suggestion_feedback);
			suggestionFeedbackView.setOnClickListener(this);
			((TextView) suggestionFeedbackView.findViewById(R.id.item_desc))
					.setText(R.string.suggestion_feedback);

			View contactView = findViewById(R.id.contact_us);
			contactView.setOnClickListener(this);
			((TextView) contactView.findViewById(R.id.item_desc)).setText(R.string.contact_us);

			View aboutUsView = findViewById(R.id.about_us);
			aboutUsView.setOnClickListener(this);
			((TextView) aboutUsView.findViewById(R.id.item_desc)).setText(R.string.about_us);

			View logoutView = findViewById(R.id.user_logout);
			logoutView.setOnClickListener(this);
			((TextView) logoutView.findViewById(R.id.item_desc)).setText(R.string.logout);

			// Routes the logout result to this activity's onSuccess and onFailure.
			userModel.setHttpListener(this);
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			// 点击了“账号和安全”。
			case R.id.account_and_safety:
				openActivity(SafetyActivity.class);
				break;
			// 点击了“通知提醒”。
			case R.id.notification_message:
				// Each reminder row inverts the current box state and stores the new value under
				// the same key that onCreate reads.
				if (notificationCheck.isChecked())
				{
					notificationCheck.setChecked(false);
					PreferencesUtils.putBoolean("sharedpreferences_notification_tip", false);
				}
				else
				{
					notificationCheck.setChecked(true);
					PreferencesUtils.putBoolean("sharedpreferences_notification_tip", true);
				}
				break;
			// 点击了“语音提醒”。
			case R.id.voice_reminding:
				if (voiceCheck.isChecked())
				{
					voiceCheck.setChecked(false);
					PreferencesUtils.putBoolean("sharedpreferences_voice_tone_tip", false);
				}
				else
				{
					voiceCheck.setChecked(true);
					PreferencesUtils.putBoolean("sharedpreferences_voice_tone_tip", true);
				}
				break;
			// 点击了“震动提醒”。
			case R.id.viberate_reminding:
				if (vibrateCheck.isChecked())
				{
					vibrateCheck.setChecked(false);
					PreferencesUtils.putBoolean("sharedpreferences_vibration_tip", false);
				}
				else
				{
					vibrateCheck.setChecked(true);
					PreferencesUtils.putBoolean("sharedpreferences_vibration_tip", true);
				}
				break;
			// 点击了“意见反馈”。
			case R.id.suggestion_feedback:
				openActivity(FeedBackActivity.class);
				break;
			// 点击了“联系我们”。
			case R.id.contact_us:
				// ACTION_DIAL opens the dialer with the number from the service_phone_number
				// string resource filled in, but does not place the call; the resource text is
				// parsed directly as the URI.
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(getResources().getString(
						R.string.service_phone_number)));
				startActivity(it);
				break;
			case R.id.about_us:
				openActivity(AboutUsActivity.class);
				break;
			// 点击了“退出帐号”。
			case R.id.user_logout:
				// The dialog stays open until onSuccess or onFailure closes it.
				showLoadingDialog();
				userModel.logout();
				break;
		}
	}

	@Override
	public void onFailure(RequestType requestType, int status, String response, Throwable error)
	{
		super.onFailure(requestType, status, response, error);
		// Every failure closes the dialog and releases the request, but only a failed logout shows
		// a toast.
		dismissLoadingDialog();
		userModel.removeRequest(requestType);
		if (requestType == RequestType.LOGOUT)
		{
			showToastResource(this, R.string.logout_failed);
		}
	}

	@Override
	public void onSuccess(RequestType requestType, int status, String response)
	{
		super.onSuccess(requestType, status, response);
		dismissLoadingDialog();
		userModel.removeRequest(requestType);

		// The reply is parsed before the request type is checked, so any reply that reaches here
		// has to be JSON.
		JSONObject returnObject = JSON.parseObject(response);
		if (requestType == RequestType.LOGOUT)
		{
			String message = returnObject.getString("message");
			int resultCode = returnObject.getIntValue("code");
			// Code 0 and an expired session end the same way: the chat session ends, local data is
			// cleared and settings closes. Any other code shows the server message and keeps the
			// user logged in.
			if (resultCode == 0)
			{
				EMChatManager.getInstance().logout();
				showToastResource(this, R.string.logout_success);
				clearLoginData();
				finish();
			}
			else if (isSessionExpired(status, response))
			{
				EMChatManager.getInstance().logout();
				showToastResource(this, R.string.logout_success);
				clearLoginData();
				finish();
			}
			else
			{
				showToast(message);
			}
		}
	}

	/**
	 * 退出帐号，清空本地数据
	 */
	private void clearLoginData()
	{
		// 1、清除用户数据
		UserCache.getInstance().setUser(null);
		// A new UserModel is created for this call; it clears the same saved login data that
		// LoginActivity clears when neither box is checked.
		new UserModel(this).clearLocalData();

		// 2、清除网络配置
		RequestExecutor.removeSessionHeader();
		
		// Cached chat messages are dropped along with the user, so nothing from this account stays
		// in memory after logout.
		CacheNewHxMessage.getInstance().clearMsgCache();

	}

	@Override
	public void onEvent(SystemEventType eventType)
	{
		super.onEvent(eventType);
		switch(eventType)
		{
			// A successful password change closes settings as well as SafetyActivity.
			case CHANGE_PASSWORD_SUCCESS:
				finish();
				break;
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// 判断是否登录
        User user = UserCache.getInstance().getUser();
        if (user == null)
        {
        }
	}
}
