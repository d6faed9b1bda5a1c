/*
 * Shows or hides the two password fields of InputPasswordActivity as their visibility checkboxes
 * change. A checked box swaps in a transformation that shows the text, and an unchecked one masks
 * it again. Each checkbox affects only its own field, and any other button id is ignored.
 */
package com.syvovio.tty.doctor.user;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.example.smarthome_doctor.R;

final class InputPasswordToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  InputPasswordToggleListener(InputPasswordActivity activity)
  {
    this.activity = activity;
  }

  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    switch (buttonView.getId())
    {
    default:
      return;
    case R.id.is_input_password_visible:
    	if(isChecked){
    		activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    	}else{
    		activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    	}
        // Swapping the transformation can move the cursor, so a focused field gets its cursor put
        // back at the end of its text. A field without focus is left alone.
        if (activity.passwordInput.isFocused())
          activity.passwordInput.setSelection(activity.passwordInput.getText().length());
        break;
     case R.id.is_sure_password_visible:
        if(isChecked){
        	activity.confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
        	activity.confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (activity.confirmPasswordInput.isFocused())
          activity.confirmPasswordInput.setSelection(activity.confirmPasswordInput.getText().length());
        break;
    }
  }

  private final InputPasswordActivity activity;
}
