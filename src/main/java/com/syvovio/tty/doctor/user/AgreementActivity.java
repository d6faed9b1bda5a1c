/*
 * Loads the registration agreement from the server and shows it as HTML in a web view. onCreate
 * registers this activity as the model's HTTP listener before sending the request, so the result
 * comes back through onSuccess or onFailure. Both callbacks close the loading dialog and drop the
 * finished request from the model.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.net.RequestType;
import com.example.smarthome_doctor.R;

/**
 * 注册协议
 */
public class AgreementActivity extends UserBaseActivity {
    private WebView webView;
    private UserModel agreementModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setTitle("妥妥医注册协议");

        agreementModel = new UserModel(this);
        agreementModel.setHttpListener(this);
        webView = (WebView) findViewById(R.id.wv_content);
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

        webView.getSettings().setBuiltInZoomControls(false);

        showLoadingDialog ();
        agreementModel.getAgreement();
    }

    @Override
    public void onFailure(RequestType requestType, int status,
                          String response, Throwable error) {
        super.onFailure(requestType, status, response, error);
        dismissLoadingDialog();
        agreementModel.removeRequest(requestType);
        showToast(R.string.loading_data_error);
    }

    @Override
    public void onSuccess(RequestType requestType, int status, String response) {
        super.onSuccess(requestType, status, response);
        agreementModel.removeRequest(requestType);
        dismissLoadingDialog();
        // A response that fails the status check is passed to onFailure, so the user gets the same
        // error toast as for a network failure.
        if (isResponseOk(status, response)) {
            switch (requestType) {
                case GET_AGREEMENT:
                    // Reads the content field from the response's data object and loads it as
                    // UTF-8 HTML with an empty base URL.
                    JSONObject data=JSONObject.parseObject(response).getJSONObject("data");
                    webView.loadDataWithBaseURL("",data.getString("content"), "text/html", "UTF-8","");
                    break;
            }
        } else {
            onFailure(requestType, status, response, null);
        }
    }

}
