/*
 * Each test starts from a logged-in main screen with the settings screen opened through the clinic
 * tab. It then walks one settings path and checks the screens, the backend rows and the
 * preferences left afterwards. Account changes end on a login screen with the cached user cleared,
 * and the tests log in again to prove the change took. Screens are taken in the order they are
 * started, so each step must take its screen before the next one opens.
 */
package com.syvovio.tty.doctor.user;

import static com.syvovio.tty.doctor.user.Screens.awaitToast;
import static com.syvovio.tty.doctor.user.Screens.settingsRow;
import static com.syvovio.tty.doctor.user.Screens.tap;
import static com.syvovio.tty.doctor.user.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, reached from the logged-in main screen through the clinic tab, and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends OnAppHost {

    /**
     * Set in setUp and later checked for finishing once an account change or logout sends the user
     * to the login screen.
     */
    private MainActivity main;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        main = host.loggedIn();
        settings = Screens.settings(host, main);
    }

    private static boolean checked(SettingActivity settings, int row) {
        // Each reminder row holds its own CheckBox with the id check_status, so the row view is
        // searched first to reach the right one.
        return ((CheckBox) settings.findViewById(row).findViewById(R.id.check_status)).isChecked();
    }

    /** Back on the main screen, as when the screens above it close. */
    private void backToMain() {
        // Pausing and then resuming the main screen runs its onResume as if the screens above it
        // had closed; the logout test relies on this to see main open the login screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    /** Account and safety → change phone: the password check, the password entered. */
    private CheckPwdActivity checkPassword(SafetyActivity safety, String password) throws Exception {
        tap(safety, R.id.change_phone);
        CheckPwdActivity check = host.openNext();
        type(check, R.id.et_pwd, password);
        // Returns without waiting: the server's answer either opens the next screen or shows a
        // toast, which the caller awaits.
        tap(check, R.id.btn_check_pwd);
        return check;
    }

    /** Account and safety → change password, the old and the new one (twice) entered. */
    private ChangePwdActivity changePassword(SafetyActivity safety, String old, String password) throws Exception {
        tap(safety, R.id.change_pwd);
        ChangePwdActivity change = host.openNext();
        type(change, R.id.et_old_password, old);
        type(change, R.id.et_new_password, password);
        type(change, R.id.et_repeate_new_password, password);
        tap(change, R.id.btn_change_pwd);
        return change;
    }

    @Test
    public void theRemindersKeepTheirStateAndContactUsDials() throws Exception {
        // All three reminders start checked, and each tap below turns one off.
        int[] reminders = {R.id.notification_message, R.id.voice_reminding, R.id.viberate_reminding};
        for (int row : reminders) {
            assertTrue(checked(settings, row));
            tap(settings, row);
        }
        // A fresh settings screen reads the saved state, so the unchecked rows here show that the
        // taps were stored and not only drawn.
        SettingActivity again = Screens.settings(host, main);
        for (int row : reminders)
            assertFalse(checked(again, row));
        // The default of true means this passes only if false was actually saved.
        assertFalse(PreferencesUtils.getBoolean("sharedpreferences_vibration_tip", true));

        tap(again, R.id.contact_us);
        Intent dial = host.awaitStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse(again.getString(R.string.service_phone_number)), dial.getData());
    }

    @Test
    public void theNewPhoneLogsInAfterTheChange() throws Exception {
        SafetyActivity safety = settingsRow(host, settings, R.id.account_and_safety);
        CheckPwdActivity check = checkPassword(safety, "123456");
        ChangePhoneActivity phone = host.openNext();
        type(phone, R.id.et_phone, "13600000006");
        tap(phone, R.id.btn_get_code);
        ChangePhoneCodeActivity code = host.openNext();
        // The verification code is read from the backend's validateCodes row for the new phone,
        // the row that the tap on btn_get_code made it create.
        type(code, R.id.et_code, host.backend.find("validateCodes", "phone", "13600000006").getString("code"));
        tap(code, R.id.btn_change_phone);
        LoginActivity login = host.openNext();
        assertNull(UserCache.getInstance().getUser());
        assertTrue(main.isFinishing() && check.isFinishing() && phone.isFinishing() && code.isFinishing());

        // The new phone with the unchanged password 123456 reaches the main screen as user id 1,
        // which is the same account as before.
        assertTrue(Screens.logIn(host, login, "13600000006", "123456") instanceof MainActivity);
        assertEquals(1, UserCache.getInstance().getUserId());
    }

    @Test
    public void theNewPasswordLogsInAfterTheChange() throws Exception {
        SafetyActivity safety = settingsRow(host, settings, R.id.account_and_safety);
        // Old password 123456, new one 654321a; the new one fills both the new and the repeat
        // fields, so only the server's check decides.
        ChangePwdActivity change = changePassword(safety, "123456", "654321a");
        LoginActivity login = host.openNext();
        assertNull(UserCache.getInstance().getUser());
        assertTrue(main.isFinishing() && settings.isFinishing() && safety.isFinishing() && change.isFinishing());

        // The phone 13800000001 logs in with the new password.
        assertTrue(Screens.logIn(host, login, "13800000001", "654321a") instanceof MainActivity);
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServer() throws Exception {
        SafetyActivity safety = settingsRow(host, settings, R.id.account_and_safety);
        checkPassword(safety, "1234567");
        // A wrong current password is refused on the password-check screen with the server's
        // message.
        awaitToast("密码错误");

        ChangePwdActivity change = changePassword(safety, "1234567", "654321a");
        // The change screen also refuses the wrong old password and stays open.
        awaitToast("旧密码错误");
        assertFalse(change.isFinishing());
    }

    @Test
    public void feedbackReachesTheStoreAndEmptyTextIsRefused() throws Exception {
        FeedBackActivity feedback = settingsRow(host, settings, R.id.suggestion_feedback);
        // Two spaces count as no content: the refusal toast is shown and no request is sent, so
        // the feedbacks table stays empty.
        type(feedback, R.id.et_feedback_content, "  ");
        tap(feedback, R.id.titlebar_right_layout);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(host.backend.table("feedbacks").isEmpty());

        type(feedback, R.id.et_feedback_content, "希望增加夜间模式");
        tap(feedback, R.id.titlebar_right_layout);
        awaitToast("意见反馈已经提交");
        JSONObject stored = host.backend.table("feedbacks").getJSONObject(0);
        assertEquals("希望增加夜间模式", stored.getString("content"));
        // The stored feedback carries the logged-in doctor's id, 1.
        assertEquals(1, stored.getIntValue("doctorId"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutUsShowsTheVersionKeepsTheWifiSwitchAndHasNoUpdate() throws Exception {
        AboutUsActivity about = settingsRow(host, settings, R.id.about_us);
        assertTrue(((TextView) about.findViewById(R.id.app_name_version)).getText().toString().endsWith("V1.0"));
        // One tap turns automatic WiFi updating on. Reopening About us shows it still checked, so
        // the choice is kept between visits.
        tap(about, R.id.cb_wifi_auto_upgrade);
        about = settingsRow(host, settings, R.id.about_us);
        assertTrue(((CheckBox) about.findViewById(R.id.cb_wifi_auto_upgrade)).isChecked());

        // No newer release is published here, unlike UpdateTest, which adds 1.1 itself, so the
        // check ends with the no-update toast.
        tap(about, R.id.check_upgrade);
        awaitToast(about.getString(R.string.str_no_update));
    }

    @Test
    public void logoutReturnsToLoginWithSessionAndUserCleared() throws Exception {
        tap(settings, R.id.user_logout);
        awaitToast(settings.getString(R.string.logout_success));
        assertTrue(settings.isFinishing());
        assertNull(UserCache.getInstance().getUser());
        assertNull(UserCache.getSession());
        // With an empty default this passes whether the name was removed or set to empty.
        assertEquals("", PreferencesUtils.getString("PREFERENCE_USER_NAME", ""));
        // The login screen is opened by main when it resumes, not by the settings screen.
        backToMain();
        assertTrue(host.openNext() instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }
}
