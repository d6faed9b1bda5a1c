/*
 * Tests the main screen after a login: the four tabs, exiting with Back, and the two ways that
 * send the doctor back to the login screen. Each test starts from host.loggedIn and acts through
 * taps and key events. It then checks the fragment shown, toasts, dialogs and which activities are
 * finishing. An expired session is made by logging out through a second UserModel while a screen
 * is open, so the server ends the session the screen still holds.
 */
package com.syvovio.tty.doctor;

import static com.syvovio.tty.doctor.user.Screens.tap;
import static com.syvovio.tty.doctor.user.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.easemob.chat.EMServerSide;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.fragment.ClinicFragment;
import com.syvovio.tty.doctor.fragment.ConsultFragment;
import com.syvovio.tty.doctor.fragment.PatientFragment;
import com.syvovio.tty.doctor.fragment.WorkSpaceFragment;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.FeedBackActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.user.Screens;
import com.syvovio.tty.doctor.user.SettingActivity;
import com.syvovio.tty.doctor.user.UserModel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The logged-in main screen: its tabs, Back to exit, and what sends the doctor back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends OnAppHost {

    /** The one fragment shown in the main screen's container. */
    private static Fragment shown(MainActivity main) {
        // Counts only fragments in the main container that are added and not hidden; the assert
        // fails on a second match, and null means none is shown.
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment.getId() == R.id.main_fragment && fragment.isAdded() && !fragment.isHidden()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        return shown;
    }

    private static void back(MainActivity main) {
        // Only the key-down is sent; that is enough for the screen to act on Back.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theFourTabsEachShowTheirFragment() throws Exception {
        MainActivity main = host.loggedIn();
        // tabs and fragments run in parallel: tabs[i] must show an instance of fragments[i].
        int[] tabs = {R.id.btn_patient, R.id.btn_personal_clinct, R.id.btn_consultation, R.id.btn_work_space};
        Class<?>[] fragments = {PatientFragment.class, ClinicFragment.class, ConsultFragment.class, WorkSpaceFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            // Lets the fragment change posted by the tap run before it is checked.
            host.runFor(100);
            assertTrue(fragments[i].isInstance(shown(main)));
            // Exactly the tapped button is selected and the other three are not.
            for (int tab : tabs)
                assertEquals(tab == tabs[i], main.findViewById(tab).isSelected());
        }
    }

    @Test
    public void aSecondBackWithinTwoSecondsCloses() throws Exception {
        MainActivity main = host.loggedIn();
        back(main);
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 1500 ms is inside the exit window, so the second Back finishes the screen without a
        // second toast.
        host.runFor(1500);
        back(main);
        assertTrue(main.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void afterTwoSecondsTheFirstBackIsForgotten() throws Exception {
        MainActivity main = host.loggedIn();
        back(main);
        // After a full 2000 ms the second Back counts as a first one again: a new toast, and the
        // screen stays open.
        host.runFor(2000);
        back(main);
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void anExpiredSessionShowsTheDialogThatLeadsToLogin() throws Exception {
        MainActivity main = host.loggedIn();
        // The feedback screen is reached through the settings screen, and it keeps the session
        // that is about to end.
        FeedBackActivity feedback = Screens.settingsRow(host, Screens.settings(host, main), R.id.suggestion_feedback);
        // the session ends on the server, as when it times out
        TestHttp.Recorder answers = new TestHttp.Recorder();
        // A separate model on the same application sends logout, so the server ends the session
        // while the feedback screen is still open.
        UserModel model = new UserModel(host.app);
        model.setHttpListener(answers);
        model.logout();
        answers.await(RequestType.LOGOUT);

        // Sending feedback now gets an expired answer, which should raise the dialog.
        type(feedback, R.id.et_feedback_content, "希望增加夜间模式");
        tap(feedback, R.id.titlebar_right_layout);
        // Polls until the newest dialog carries the session-expired title; an earlier dialog would
        // not match.
        TestHttp.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString().equals("会话过期"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("会话已过期，请重新登录.", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Confirming the dialog opens the login screen and finishes the screen that raised it.
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(host.openNext() instanceof LoginActivity);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anAccountConflictOpensLoginWithItsDialogAndClosesTheOtherScreens() throws Exception {
        MainActivity main = host.loggedIn();
        SettingActivity settings = Screens.settings(host, main);
        // A conflict pushed from the chat server, with no request made by the app.
        EMServerSide.triggerConflict();
        LoginActivity login = host.openNext();
        // The login screen learns of the conflict through the conflict extra and shows its own
        // dialog.
        assertTrue(login.getIntent().getBooleanExtra("conflict", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号冲突", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Every screen opened before the login one is finishing; only the login screen stays.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertFalse(login.isFinishing());
    }
}
