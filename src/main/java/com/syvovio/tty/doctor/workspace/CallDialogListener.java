/*
 * Dialog button handler that opens the phone call screen for the warning activity's current
 * consult and waits for that screen's result.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvovio.tty.doctor.voip.PhoneCallActivity;

final class CallDialogListener implements DialogInterface.OnClickListener {
    final WarningActivity activity;

    CallDialogListener(WarningActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(this.activity, PhoneCallActivity.class);
        intent.putExtra("data_phone_call", this.activity.consult);
        // Request code 2001 comes back in the activity's onActivityResult, letting it tell this
        // call's result apart from other launches.
        this.activity.startActivityForResult(intent, 2001);
    }
}
