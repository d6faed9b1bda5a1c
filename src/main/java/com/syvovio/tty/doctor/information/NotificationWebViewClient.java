/*
 * WebView client for NotificationHtmlActivity that ties the activity's loading dialog to page
 * loads.
 */
package com.syvovio.tty.doctor.information;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通知网页：链接在本页面内打开，页面加载时显示加载框
 */
final class NotificationWebViewClient extends WebViewClient {

    final NotificationHtmlActivity activity;

    NotificationWebViewClient(NotificationHtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL in the same view and returning true keeps navigation in this WebView
        // instead of handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showLoadingDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissLoadingDialog();
    }
}
