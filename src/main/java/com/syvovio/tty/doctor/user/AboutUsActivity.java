/*
 * Shows the app version and a checkbox for automatic upgrades on Wi-Fi, keeping the checkbox state
 * in preferences and starting a version check when the upgrade button is clicked.
 */
package com.syvovio.tty.doctor.user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.util.AppInfoUtils;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.util.UpdateApkUtils;
import com.example.smarthome_doctor.R;

public class AboutUsActivity extends BaseActivity {
	private UpdateApkUtils apkUpdater;
	private TextView appVersionText;
	private CheckBox wifiUpgradeCheckBox;

	// Stores the "auto-upgrade on Wi-Fi" setting; called from the checkbox listener
	void saveWifiAutoUpgrade(boolean enabled) {
		// Uses the same key that onCreate reads, so the value stored here is what the checkbox
		// shows the next time the screen opens.
		PreferencesUtils.putBoolean("KEY_WIFI_STATE_AUTO_UPGRADE", enabled);
	}

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_upgrade:
               // The updater is created on the first click only and reused for later clicks.
               if(apkUpdater==null){
            	   apkUpdater=new UpdateApkUtils(this);
               }
               apkUpdater.checkApkVersion();
                break;
        }

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setTitle(R.string.activity_title_about_us);
		
		this.appVersionText = (TextView) this.findViewById(R.id.app_name_version);
		this.wifiUpgradeCheckBox = (CheckBox) this.findViewById(R.id.cb_wifi_auto_upgrade);
		this.wifiUpgradeCheckBox.setOnCheckedChangeListener(new WifiUpgradeCheckListener(this));
		boolean isWifiUpgrade = PreferencesUtils.getBoolean("KEY_WIFI_STATE_AUTO_UPGRADE", false);
		// The listener is attached before this call, so restoring a stored true value counts as a
		// change and writes the same value back.
		this.wifiUpgradeCheckBox.setChecked(isWifiUpgrade);
		this.appVersionText.setText("妥妥医医生端V" + AppInfoUtils.getVersion(this));
	}
}
