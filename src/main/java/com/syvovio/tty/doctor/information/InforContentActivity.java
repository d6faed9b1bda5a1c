/*
 * Shows one information article. onCreate reads the article id from the launching intent, binds
 * the header views and web view, then asks InforContentModel for the detail with this activity as
 * listener. The reply arrives in onSuccess or onFailure. Both first release the request type from
 * the model, then either fill the views from the response's data object or show a toast.
 */
package com.syvovio.tty.doctor.information;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.ImageLoaderUtils;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.example.smarthome_doctor.R;

import java.text.SimpleDateFormat;

public class InforContentActivity extends BaseActivity {
	private int inforId;
	private InforContentModel inforModel;
	private ImageView pictureView;
	private TextView titleView;
	private TextView sourceView;
	private TextView authorView;
	private TextView timeView;
	private WebView contentView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infor_content);
		setTitle("资讯");
		// A missing INFOR_ID extra yields id 0, which is still sent as the request id.
		inforId = getIntent().getIntExtra("INFOR_ID", 0);
		pictureView = (ImageView) findViewById(R.id.iv_picture);
		titleView = (TextView) findViewById(R.id.tv_title);
		sourceView = (TextView) findViewById(R.id.tv_source);
		authorView = (TextView) findViewById(R.id.tv_author);
		timeView = (TextView) findViewById(R.id.tv_time);
		contentView = (WebView) findViewById(R.id.wv_content);
		contentView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		contentView.getSettings().setBuiltInZoomControls(false);
		
		inforModel = new InforContentModel(this);
		// The listener must be set before getInforContent, because the executor captures the
		// model's listener when the request is built.
		inforModel.setHttpListener(this);
		inforModel.getInforContent(RequestType.GET_INFOR_CONTENT, inforId);
    	}


	@Override
	public void onFailure(RequestType requestType, int statusCode,
			String responseData, Throwable throwable) {
		super.onFailure(requestType, statusCode, responseData, throwable);
		// Clears the entry that getInforContent added for this type before any other handling.
		inforModel.removeRequest(requestType);
    	showToast(R.string.str_request_error);
	}
	

	@Override
    	public void onSuccess(RequestType requestType, int statusCode, String responseData) {
		super.onSuccess(requestType, statusCode, responseData);
        	inforModel.removeRequest(requestType);
        	// A reply counts as a success only when HTTP status is 200 and the body's code value
        	// is 0. Any other reply shows the body's message instead.
        	if (statusCode == 200 && JsonUtils.parseCodeValue(responseData) == 0) {
            		switch (requestType) {
            			case GET_INFOR_CONTENT:
                			JSONObject dataObject = JSONObject.parseObject(responseData).getJSONObject("data");
					// With no data object the views keep their layout defaults and no toast is
					// shown.
					if (dataObject!= null) {
						titleView.setText(dataObject.getString("title"));
						sourceView.setText(dataObject.getString("source"));
						authorView.setText(dataObject.getString("author"));
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    						// createTime is read as epoch milliseconds and shown in the device's
    						// default time zone. A missing value reads as 0 and so shows the epoch
    						// start.
    						timeView.setText(format.format(dataObject.getLongValue("createTime")));
						contentView.loadDataWithBaseURL("", dataObject.getString("content"), "text/html", "UTF-8", "");
    						ImageLoaderUtils.displayImage(pictureView, dataObject.getString("icon2"), R.drawable.advert_img_default);
					}
                			break;
            			default:
                			break;
        		}
        	} else {
            		showToast(JsonUtils.parseMessageValue(responseData));
        	}
    	}
}
