/*
 * Dialog button handler that closes the dialog it was clicked in; the button index is ignored, so
 * every button using it just dismisses.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final WarningActivity activity;

    DismissDialogListener(WarningActivity warningactivity) {
        this.activity = warningactivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
