/*
 * Forwards every change of the switch to AboutUsActivity.saveWifiAutoUpgrade; a setChecked call
 * that changes the state while this listener is attached is saved as well.
 */
package com.syvovio.tty.doctor.user;

import android.widget.CompoundButton;

final class WifiUpgradeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final AboutUsActivity activity;

    WifiUpgradeCheckListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.saveWifiAutoUpgrade(isChecked);
    }
}
