/*
 * Checks that the clinic tab's online check box recovers after a status change that could not be
 * saved. The base URL is pointed at a port where nothing listens, and the click must then show the
 * update-failed toast and leave the box unchecked. With the test backend's URL restored, a pause
 * and resume of the main activity must bring the box round to the checked status the backend
 * holds.
 */
package com.syvovio.tty.doctor.fragment;

import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.TestHttp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The clinic tab's online switch when its change can't be saved. */
public class ClinicFragmentTest extends OnAppHost {

    @Test
    public void anOnlineSwitchThatWasNotSavedShowsTheServersStatusOnReturn() throws Exception {
        final MainActivity main = host.loggedIn();
        main.findViewById(R.id.btn_personal_clinct).performClick();
        // The check box is used only after the user name shows text, which the test takes as the
        // sign that the clinic page has loaded.
        TestHttp.waitFor("the doctor", () -> main.findViewById(R.id.user_name) != null
                && ((TextView) main.findViewById(R.id.user_name)).getText().length() > 0);
        CheckBox online = (CheckBox) main.findViewById(R.id.check_status);
        // the backend can't be reached: nothing listens where the app now sends
        System.setProperty("tty.api.base", "http://127.0.0.1:1");
        online.performClick();
        TestHttp.waitFor("the failure", () -> main.getString(R.string.update_status_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(online.isChecked());

        // The URL must point back at the test backend before the pause and resume, or the status
        // request on resume would fail as well and the box would stay unchecked.
        System.setProperty("tty.api.base", host.backend.baseUrl());
        // Pause comes before resume, as when the doctor returns to the screen; the final wait
        // needs the resume to ask the server again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        TestHttp.waitFor("the status the server holds", online::isChecked);
    }
}
