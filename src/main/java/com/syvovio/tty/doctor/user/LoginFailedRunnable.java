/*
 * Runs on the UI thread after a failed login: clears the cached user, dismisses the loading dialog
 * and shows the login-failed toast.
 */
package com.syvovio.tty.doctor.user;

import com.syvovio.tty.doctor.cache.UserCache;
import com.example.smarthome_doctor.R;

final class LoginFailedRunnable implements Runnable {
    final LoginCallback callback;
    LoginFailedRunnable(LoginCallback callback){
        this.callback = callback;
    }
    @Override
    public final void run() {
        UserCache.getInstance().setUser(null);
        callback.activity.dismissLoadingDialog();
        callback.activity.showToast(R.string.login_failed);
    }
}
