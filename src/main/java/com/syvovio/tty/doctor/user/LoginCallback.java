/*
 * Login result callback: on success it dismisses the loading dialog and opens the main activity,
 * and on error it hands off to LoginFailedRunnable on the UI thread.
 */
package com.syvovio.tty.doctor.user;

import com.easemob.EMCallBack;

final class LoginCallback implements EMCallBack {
    
    final LoginActivity activity;
    
    LoginCallback(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        activity.dismissLoadingDialog();
        activity.startMainActivity();
    }

    @Override
    public final void onProgress(int progress, String status) {
    }

    @Override
    public final void onError(int code, String message) {
        // onError may arrive off the main thread, so the UI work is posted to the activity's UI
        // thread.
        activity.runOnUiThread(new LoginFailedRunnable(this));
    }
}
