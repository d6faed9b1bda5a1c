/*
 * Displays the "message" intent extra in a single TextView under a fixed title.
 */
package com.syvovio.tty.doctor.information;

import android.os.Bundle;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.example.smarthome_doctor.R;

public class NotificationTextActivity extends BaseActivity{

	private TextView textView;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_text);
		setTitle("系统通知");
		
		message=getIntent().getStringExtra("message");
		textView = (TextView) findViewById(R.id.tv);
		// When the extra is absent, the text view keeps whatever the layout gives it.
		if (message != null) {
			textView.setText(message);
		}
	}

}
