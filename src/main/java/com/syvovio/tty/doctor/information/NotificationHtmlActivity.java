/*
 * Shows the web page whose address comes in the "url" intent extra inside a WebView, using a
 * NotificationWebViewClient.
 */
package com.syvovio.tty.doctor.information;

import android.os.Bundle;
import android.webkit.WebView;

import com.syvovio.tty.doctor.BaseActivity;
import com.example.smarthome_doctor.R;

public class NotificationHtmlActivity extends BaseActivity{

	private WebView webView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_html);
		setTitle("活动");
		
		url=getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.wv_html);
		// With a missing or empty extra, nothing is loaded and the view stays blank.
		if (url != null && !url.equals("")) {
			// Backslashes are stripped so that escaped slashes such as "\/" become a usable
			// address.
			url=url.replace("\\", "");
			webView.setWebViewClient(new NotificationWebViewClient(this));
			webView.loadUrl(url);
		}
	}

}
