/*
 * Handles three checkboxes on LoginActivity. One toggles masking of the password field. The other
 * two, remember password and automatic login, are kept consistent so that automatic login is not
 * left on while remember password is off.
 */
package com.syvovio.tty.doctor.user;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.example.smarthome_doctor.R;

final class LoginPasswordToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  LoginPasswordToggleListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    switch (buttonView.getId())
    {
    default:
      return;
    case R.id.is_edv_password_visible:
      if (isChecked){
    	activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod
     	          .getInstance());
       }else{
       	activity.passwordInput.setTransformationMethod(PasswordTransformationMethod
     	          .getInstance());
     	}
      // Unlike the registration screen, the cursor is moved to the end whether or not the field
      // has focus.
      activity.passwordInput.setSelection(activity.passwordInput.getText().length());
      break;
    case R.id.remember_password:
      // Unchecking remember password while automatic login is on forces automatic login off.
      if ((!isChecked) && (activity.autoLoginCheck.isChecked()))
      {
        activity.autoLoginCheck.setChecked(false);
        return;
      }
      break;
    case R.id.automatic_login:
      // Checking automatic login while remember password is off turns remember password on as
      // well.
      if ((isChecked) && (!activity.rememberPasswordCheck.isChecked()))
      {
        activity.rememberPasswordCheck.setChecked(true);
        return;
      }
      break;
    }
  }

  private final LoginActivity activity;
}
