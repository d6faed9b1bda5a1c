/*
 * Writes the chosen gender into CompleteUserInfoActivity.gender whenever the radio selection
 * changes, storing 1 for rb_man and 0 for rb_woman.
 */
package com.syvovio.tty.doctor.user;

import android.widget.RadioGroup;

import com.example.smarthome_doctor.R;

final class GenderCheckListener implements
        android.widget.RadioGroup.OnCheckedChangeListener {

    final CompleteUserInfoActivity activity;

    GenderCheckListener(CompleteUserInfoActivity completeUserInfoActivity) {
        this.activity = completeUserInfoActivity;
    }

    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Any other checked id, including -1 when the group is cleared, leaves the previous gender
        // value untouched.
        switch (id) {
            case R.id.rb_man:
                activity.gender = 1;
                break;
            case R.id.rb_woman:
                activity.gender = 0;
                break;
        }
    }
}
