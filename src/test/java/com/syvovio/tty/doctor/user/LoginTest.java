/*
 * Exercises the login screen reached through Screens.loginScreen. It checks what a login leaves in
 * UserCache, what the remember and auto-login boxes keep across starts, and which inputs are
 * refused locally or by the server. Failing logins go through Screens.submit and are judged by
 * toasts, an empty cache and no started activity; succeeding ones go through Screens.logIn, which
 * yields the main screen.
 */
package com.syvovio.tty.doctor.user;

import static com.syvovio.tty.doctor.user.Screens.awaitToast;
import static com.syvovio.tty.doctor.user.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easemob.chat.EMServerSide;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.cache.UserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in on the login screen, reached from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends OnAppHost {

    /**
     * Reads a field's current text from the login screen.
     */
    private static String text(LoginActivity login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneAndPasswordOpenTheMainScreenAndTheBoxesAreKept() throws Exception {
        LoginActivity login = Screens.loginScreen(host);
        tap(login, R.id.remember_password);
        MainActivity main = Screens.logIn(host, login, "13800000001", "123456");
        // Doctor 1 in the backend owns this phone and password, so its id is what the cache must
        // hold.
        assertEquals(1, UserCache.getInstance().getUserId());
        // The workspace tab is the one selected on arrival.
        assertTrue(main.findViewById(R.id.btn_work_space).isSelected());

        // the next start shows the login screen filled in, the remember box checked
        login = Screens.loginScreen(host);
        assertEquals("13800000001", text(login, R.id.edv_username));
        assertEquals("123456", text(login, R.id.edv_password));
        assertTrue(((CheckBox) login.findViewById(R.id.remember_password)).isChecked());
        assertFalse(((CheckBox) login.findViewById(R.id.automatic_login)).isChecked());

        // with auto-login ticked, the start after that logs in from the splash
        tap(login, R.id.automatic_login);
        tap(login, R.id.btn_login);
        host.openNext();
        // Clearing the cached user means the next check can pass only if the launch logged in
        // again.
        UserCache.getInstance().setUser(null);
        // A fresh launch: with auto-login stored, the splash goes straight on to MainActivity.
        host.launch();
        assertTrue(host.openNext() instanceof MainActivity);
        assertEquals(1, UserCache.getInstance().getUserId());
    }

    @Test
    public void unknownPhoneOrWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = Screens.loginScreen(host);
        // A right phone with a wrong password, then an unknown phone. Both must get the same
        // server message and cache no user.
        Screens.submit(login, "13800000001", "654321");
        awaitToast("手机号或密码错误");

        // Clears the first toast so the second awaitToast can't be satisfied by it.
        ShadowToast.reset();
        Screens.submit(login, "13900000009", "123456");
        awaitToast("手机号或密码错误");
        assertNull(UserCache.getInstance().getUser());
    }

    @Test
    public void anImLogInRefusedShowsLoginFailedAndKeepsNoUser() throws Exception {
        LoginActivity login = Screens.loginScreen(host);
        // Registers the doctor's IM account with a different password, so the IM login fails even
        // though the phone and password are right.
        EMServerSide.registerAccount(host.backend.find("doctors", "id", 1).getString("twAccount"), "another");
        Screens.submit(login, "13800000001", "123456");
        awaitToast(login.getString(R.string.login_failed));
        assertNull(UserCache.getInstance().getUser());
        // The screen stays open and no other activity is started.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void autoLoginTicksRememberUntickingRememberUnticksAutoLoginAndShowShowsThePassword() throws Exception {
        LoginActivity login = Screens.loginScreen(host);
        CheckBox remember = (CheckBox) login.findViewById(R.id.remember_password);
        CheckBox auto = (CheckBox) login.findViewById(R.id.automatic_login);
        // Ticking auto-login also ticks remember; unticking remember then clears both.
        tap(login, R.id.automatic_login);
        assertTrue(auto.isChecked() && remember.isChecked());
        tap(login, R.id.remember_password);
        assertFalse(auto.isChecked() || remember.isChecked());
        // The show toggle swaps the password field to HideReturnsTransformationMethod, which
        // displays the text.
        tap(login, R.id.is_edv_password_visible);
        assertTrue(login.passwordInput.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    @Test
    public void malformedPhoneOrEmptyPasswordIsRefusedBeforeSending() throws Exception {
        LoginActivity login = Screens.loginScreen(host);
        // Seven digits fail the phone check. The toast is read at once, so it must be shown before
        // any request.
        Screens.submit(login, "1380000", "123456");
        assertEquals(login.getString(R.string.input_validate_number), ShadowToast.getTextOfLatestToast());

        Screens.submit(login, "13800000001", "");
        assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
        // the loading dialog comes with a request: none was sent
        assertNull(ShadowDialog.getLatestDialog());
    }
}
