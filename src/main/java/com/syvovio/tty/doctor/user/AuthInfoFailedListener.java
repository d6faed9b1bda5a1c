/*
 * Dialog button listener that closes the CertificationActivity whichever button was pressed.
 */
package com.syvovio.tty.doctor.user;

import android.content.DialogInterface;

/**
 * 获取认证信息失败，确定后关闭认证页面
 */
final class AuthInfoFailedListener implements DialogInterface.OnClickListener {

    final CertificationActivity activity;

    AuthInfoFailedListener(CertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
