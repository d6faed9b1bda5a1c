/*
 * Watches a login text field and clears the activity's password field whenever the watched text
 * becomes empty; the before and after hooks do nothing.
 */
package com.syvovio.tty.doctor.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class LoginInputWatcher implements TextWatcher {

    final LoginActivity activity;

    LoginInputWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable text) {

    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // This fires on every edit, so deleting the last character of the watched field also wipes
        // the password.
        if (TextUtils.isEmpty(text)) {
            activity.passwordInput.setText("");
        }
    }

}
