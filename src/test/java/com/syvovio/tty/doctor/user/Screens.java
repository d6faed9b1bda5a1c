/*
 * Helpers that drive the account screens the way a user would. They fill fields and click views,
 * then take the next started activity from the host, so each step returns the screen it led to.
 * Launching assumes the guide was already seen and that no login is saved. Reaching settings needs
 * a logged-in main screen. Toast waits poll because request answers arrive off the main thread.
 */
package com.syvovio.tty.doctor.user;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.fragment.ClinicFragment;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;

import org.robolectric.shadows.ShadowToast;

/** What a user does on the account screens: type, tap, read the toast, get to the login and settings screens. */
public final class Screens {

    private Screens() {
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        // performClick runs the view's click listener at once on the calling thread, so anything
        // it does synchronously is done when this returns.
        screen.findViewById(id).performClick();
    }

    /** Waits until the toast shows the text (the answer of a request arrives through loopj). */
    public static void awaitToast(String text) throws InterruptedException {
        TestHttp.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the start to the login screen: the guide seen before, nothing saved. */
    public static LoginActivity loginScreen(AppHost host) throws Exception {
        // Storing the current version name and the guide flag makes the start skip the guide, so
        // the screen after the splash is the login screen.
        PreferencesUtils.putString("sharedpreferences_app_version_name", ScreenUtils.getVersionName(host.app));
        PreferencesUtils.putBoolean("sharedpreferences_app_guide_once", true);
        host.launch();
        // Lets the splash's 3 s delay elapse before the screen it opens is taken.
        host.runFor(3000);
        return host.openNext();
    }

    /** Enters the phone and password on the login screen and taps log in. */
    public static void submit(LoginActivity login, String phone, String password) {
        type(login, R.id.edv_username, phone);
        type(login, R.id.edv_password, password);
        tap(login, R.id.btn_login);
    }

    /** Logs in on the login screen; returns the screen opened next (MainActivity when the account is right). */
    public static <T extends Activity> T logIn(AppHost host, LoginActivity login, String phone, String password) throws Exception {
        submit(login, phone, password);
        return host.openNext();
    }

    /** From the logged-in main screen: the clinic tab, then its title bar's settings button. */
    public static SettingActivity settings(AppHost host, MainActivity main) throws Exception {
        tap(main, R.id.btn_personal_clinct);
        // Gives the tab switch 100 ms so the clinic fragment is attached before the loop looks for
        // it.
        host.runFor(100);
        // Clicks the settings button in each ClinicFragment found; with one attached,
        // SettingActivity is what openNext then returns.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment instanceof ClinicFragment)
                fragment.getView().findViewById(R.id.titlebar_right_layout).performClick();
        return host.openNext();
    }

    /** Taps a row of the settings screen and returns the screen it opens. */
    public static <T extends Activity> T settingsRow(AppHost host, SettingActivity settings, int row) throws Exception {
        tap(settings, row);
        return host.openNext();
    }
}
