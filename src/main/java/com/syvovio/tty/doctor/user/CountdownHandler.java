/*
 * Counts the activity's countdownSeconds down by one per message, shows the remaining seconds in
 * the resend label and asks the activity to schedule the next tick; at zero it shows the plain
 * resend text instead.
 */
package com.syvovio.tty.doctor.user;

import android.os.Handler;
import android.os.Message;

import com.example.smarthome_doctor.R;

final class CountdownHandler extends Handler {

    final ValidateCodeActivity activity;

    CountdownHandler(ValidateCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (activity.countdownSeconds > 0) {
            activity.countdownSeconds--;
            activity.resendTimerView.setText(String.format(activity.getString(R.string.tv_s_resend),
                    activity.countdownSeconds));
            // Rescheduling only while above zero is what ends the loop.
            activity.scheduleCountdownTick();
        } else {
            activity.resendTimerView.setText(activity.getString(R.string.tv_resend));
        }
    }
}
