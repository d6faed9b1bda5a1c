/*
 * One listener serves both visibility check boxes on the reset-password screen and dispatches on
 * the check box id, switching the new or confirm password field between plain and masked text.
 */
package com.syvovio.tty.doctor.user;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.example.smarthome_doctor.R;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final ResetPasswordActivity activity;
    
    PasswordVisibilityListener(ResetPasswordActivity activity){
    this.activity = activity;}

    @Override
    public final void onCheckedChanged(CompoundButton checkBox, boolean isVisible) {
        // Ids other than the two check boxes match no case and change nothing.
        switch (checkBox.getId()) {
        case R.id.is_et_reset_password_visible:
            // 点击显示明文密码
            if (isVisible) {
                // HideReturnsTransformationMethod shows the typed characters;
                // PasswordTransformationMethod masks them.
                activity.newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                activity.newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // The cursor is only restored for the focused field, so an unfocused field keeps
            // whatever position the transformation change leaves.
            if (activity.newPasswordInput.isFocused()) {
                // 光标移到文本末尾
                activity.newPasswordInput.setSelection(activity.newPasswordInput.getText().length());
            }
            break;
        // The confirm field follows exactly the same steps as the new password field above.
        case R.id.is_et_reset_sure_password_visible:
            // 点击显示明文密码
            if (isVisible) {
                activity.confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                activity.confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            if (activity.confirmPasswordInput.isFocused()) {
                // 光标移到文本末尾
                activity.confirmPasswordInput.setSelection(activity.confirmPasswordInput.getText().length());
            }
            break;
        }

    
        
    }

}
