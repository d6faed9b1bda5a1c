/*
 * Account and security screen. It shows the cached user name in the phone-number field, opens the
 * phone-change check or the password-change screen, and closes itself when a
 * CHANGE_PASSWORD_SUCCESS event arrives.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.cache.UserCache;
import com.example.smarthome_doctor.R;

public class SafetyActivity extends BaseActivity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_safety);
		
		setTitle(R.string.title_safety);
		
		TextView tvNumberPhone = (TextView) findViewById(R.id.phone_number);
		// The user name held in UserCache is what appears as the phone number.
		tvNumberPhone.setText(UserCache.getInstance().getUserName());
		
		findViewById(R.id.change_phone).setOnClickListener(this);
		findViewById(R.id.change_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.change_phone:
				openActivity(CheckPwdActivity.class);
				break;
			case R.id.change_pwd:
				openActivity(ChangePwdActivity.class);
				break;
		}
	}
	
	@Override
    public void onEvent(SystemEventType eventType)
	{
		super.onEvent(eventType);
		switch(eventType)
		{
			// Other events are passed only to the base handler.
			case CHANGE_PASSWORD_SUCCESS:
				finish();
				break;
		}
	};
}
