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
    public final void onProgress(int arg0, String arg1) {
    }

    @Override
    public final void onError(int arg0, String arg1) {
        activity.runOnUiThread(new LoginFailedRunnable(this));
    }
}
