/*
 * Tests which screen follows the splash, depending on what the stored preferences hold. guideSeen
 * and savedAccount write the same keys the app reads, before host.launch. The clock is then
 * advanced with runFor, and openNext checks the screen that was started. Timings pin down the
 * splash delay; the auto-login cases check the main screen's first tab and what a rejected saved
 * password leaves behind.
 */
package com.syvovio.tty.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.fragment.WorkSpaceFragment;
import com.syvovio.tty.doctor.guide.GuideActivity;
import com.syvovio.tty.doctor.guide.SplashActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;

import org.junit.Test;

/** The start's routing as the app joins it: splash, guide, login, auto-login, main screen. */
public class StartRoutingTest extends OnAppHost {

    /**
     * Records the current version name as the last one run and marks the guide as seen, so the
     * splash does not open the guide.
     */
    private void guideSeen() {
        PreferencesUtils.putString("sharedpreferences_app_version_name", ScreenUtils.getVersionName(host.app));
        PreferencesUtils.putBoolean("sharedpreferences_app_guide_once", true);
    }

    /**
     * Stores a saved account with auto-login on; the password is stored as given.
     */
    private void savedAccount(String name, String password) {
        PreferencesUtils.putString("PREFERENCE_USER_NAME", name);
        PreferencesUtils.putString("PREFERENCE_USER_PASSWORD", password);
        PreferencesUtils.putBoolean("PREFERENCE_USER_AUTO_LOGIN", true);
    }

    @Test
    public void firstRunGoesSplashGuideLogin() throws Exception {
        host.launch();
        // Three seconds carries the clock past the splash, which then opens the guide on a first
        // run.
        host.runFor(3000);
        GuideActivity guide = host.openNext();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Index 2 is the third page, the one that holds the enter button.
        pager.setCurrentItem(2);
        host.runFor(500);
        pager.findViewById(R.id.enter).performClick();
        // Tapping enter is what records the guide as seen.
        assertTrue(PreferencesUtils.getBoolean("sharedpreferences_app_guide_once", false));
        assertTrue(host.openNext() instanceof LoginActivity);
    }

    @Test
    public void guideSeenAndNothingSavedGoesToLogin() throws Exception {
        guideSeen();
        host.launch();
        // At 2900 ms nothing has been started yet, and at 3000 ms the login screen has; the splash
        // delay therefore ends within the last 100 ms.
        host.runFor(2900);
        assertEquals(null, org.robolectric.Shadows.shadowOf(host.app).peekNextStartedActivity());
        host.runFor(100);
        assertTrue(host.openNext() instanceof LoginActivity);
    }

    @Test
    public void autoLoginOpensTheMainScreenOnTheWorkSpaceTab() throws Exception {
        MainActivity main = host.loggedIn();
        assertTrue(main.findViewById(R.id.btn_work_space).isSelected());
        assertFalse(main.findViewById(R.id.btn_patient).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof WorkSpaceFragment);
    }

    @Test
    public void wrongSavedPasswordEndsOnLoginWithAutoLoginCleared() throws Exception {
        guideSeen();
        savedAccount("13800000001", "wrong");
        SplashActivity splash = host.launch();
        // No runFor is needed here: the failed auto-login leads to the login screen without
        // waiting out the splash.
        assertTrue(host.openNext() instanceof LoginActivity);
        // The rejected password also turns auto-login off, so the next start does not retry it.
        assertFalse(PreferencesUtils.getBoolean("PREFERENCE_USER_AUTO_LOGIN", false));
        assertTrue(splash.isFinishing());
    }
}
