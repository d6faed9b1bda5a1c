/*
 * Dialog button listener that closes the dialog whose button was pressed, whichever button that
 * was.
 */
package com.syvovio.tty.doctor.patient;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    
    final PatientInfoEntryActivity activity;
    
    DismissDialogListener(PatientInfoEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
