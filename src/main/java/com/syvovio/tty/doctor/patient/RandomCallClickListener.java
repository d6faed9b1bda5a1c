/*
 * Dialog button listener that opens the call screen for the patient held by the given activity,
 * passing that patient's id, portrait and name as intent extras.
 */
package com.syvovio.tty.doctor.patient;

import android.content.DialogInterface;
import android.content.Intent;

import com.syvovio.tty.doctor.voip.PhoneCallActivity;

final class RandomCallClickListener implements DialogInterface.OnClickListener {
    
    final PatientInfoEntryActivity activity;
    
    RandomCallClickListener(PatientInfoEntryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, PhoneCallActivity.class);
        // activity.patient is read when the button is clicked, not at construction, so the call
        // uses whichever patient the activity holds at that moment.
        intent.putExtra("Phone_Random_Patient_Id", activity.patient.getId());
        intent.putExtra("Phone_Random_Patient_Portrait", activity.patient.getPortrait());
        intent.putExtra("Phone_Random_Patient_Name", activity.patient.getName());
        activity.startActivity(intent);
    }
}
