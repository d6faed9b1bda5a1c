/*
 * Runs the sign-up and password-reset flows from the login screen against the test backend,
 * reading each validation code from its validateCodes table in place of an SMS. enterCode() fills
 * the code on the ValidateCodeActivity that sending a code opens, and returns whatever screen
 * comes next. passwordScreen() chains login, sign-up and code entry to reach
 * InputPasswordActivity. Tests check both the screens reached and the rows the backend holds
 * afterwards, usually ending with a login using the new credentials.
 */
package com.syvovio.tty.doctor.user;

import static com.syvovio.tty.doctor.user.Screens.awaitToast;
import static com.syvovio.tty.doctor.user.Screens.tap;
import static com.syvovio.tty.doctor.user.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.cache.UserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register and forgot password, from the login screen; the validation code is read from the stand-in's store as from an SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends OnAppHost {

    /**
     * A phone with no doctor row yet, unlike 13800000001, which belongs to doctor 1 and is refused
     * as already registered.
     */
    private static final String NEW_PHONE = "13700000007";

    private String smsCode(String phone) {
        // Looks the code up by phone in validateCodes, just as the user would read it from the
        // SMS.
        return host.backend.find("validateCodes", "phone", phone).getString("code");
    }

    /** Enters the code the stand-in sent and returns the screen it opens. */
    private <T extends android.app.Activity> T enterCode(String phone) throws Exception {
        // The screen opened by the tap that sent the code.
        ValidateCodeActivity validate = host.openNext();
        type(validate, R.id.et_identify_code, smsCode(phone));
        tap(validate, R.id.validate_next_step);
        // The return type is inferred from the caller's variable, so one helper serves both
        // InputPasswordActivity on sign-up and ResetPasswordActivity on reset.
        return host.openNext();
    }

    /** Login screen → register → sign-up phone → validation code → the password screen. */
    private InputPasswordActivity passwordScreen() throws Exception {
        tap(Screens.loginScreen(host), R.id.tev_register);
        SignUpActivity signUp = host.openNext();
        type(signUp, R.id.edv_sign_up_phone, NEW_PHONE);
        tap(signUp, R.id.btn_send_verification_code);
        return enterCode(NEW_PHONE);
    }

    @Test
    public void aNewDoctorRegistersCompletesTheInfoAndLogsIn() throws Exception {
        InputPasswordActivity password = passwordScreen();
        // Both password fields must match, and the agreement box is ticked before submitting.
        type(password, R.id.et_input_password, "abc12345");
        type(password, R.id.et_input_sure_password, "abc12345");
        tap(password, R.id.check_user_book);
        tap(password, R.id.re_register_to_net);
        RegisterSuccessActivity success = host.openNext();
        // The toast comes from the password screen, which has already started the success screen.
        assertEquals(password.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());

        tap(success, R.id.btn_complete_person_info);
        CompleteUserInfoActivity info = host.openNext();
        // The registered phone is carried over into the info form.
        assertEquals(NEW_PHONE, ((android.widget.TextView) info.findViewById(R.id.et_validate_phone)).getText().toString());
        type(info, R.id.et_real_name, "张伟");
        type(info, R.id.et_true_id_card, "11010519491231002X");
        // Choosing rb_woman is what the backend stores as gender "0".
        tap(info, R.id.rb_woman);
        tap(info, R.id.btn_save_person_info);
        // Saving the info returns to login rather than to the main screen.
        LoginActivity login = host.openNext();
        JSONObject doctor = host.backend.find("doctors", "login", NEW_PHONE);
        assertEquals("张伟", doctor.getString("name"));
        assertEquals("11010519491231002X", doctor.getString("identity"));
        assertEquals("0", doctor.getString("gender"));

        assertTrue(Screens.logIn(host, login, NEW_PHONE, "abc12345") instanceof MainActivity);
        // The cached id must be the new doctor row's id.
        assertEquals(doctor.getIntValue("id"), UserCache.getInstance().getUserId());
    }

    @Test
    public void theAgreementPageShowsTheStandInsText() throws Exception {
        tap(passwordScreen(), R.id.tv_user_book);
        AgreementActivity agreement = host.openNext();
        WebView page = (WebView) agreement.findViewById(R.id.wv_content);
        // The agreement is loaded as data, not from a URL, so the test waits until
        // loadDataWithBaseURL has been called.
        TestHttp.waitFor("the agreement", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The HTML must equal the content of the agreements row whose type is doctor_register.
        assertEquals(host.backend.find("agreements", "type", "doctor_register").getString("content"),
                shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aWrongCodeOrARegisteredPhoneGetsTheServersMessage() throws Exception {
        tap(Screens.loginScreen(host), R.id.tev_register);
        SignUpActivity signUp = host.openNext();
        // Doctor 1's phone: the code request is refused with the server's already-registered
        // message.
        type(signUp, R.id.edv_sign_up_phone, "13800000001");
        tap(signUp, R.id.btn_send_verification_code);
        awaitToast("该手机号已注册");

        type(signUp, R.id.edv_sign_up_phone, NEW_PHONE);
        tap(signUp, R.id.btn_send_verification_code);
        ValidateCodeActivity validate = host.openNext();
        // Chooses a code that certainly differs from the stored one: 000000, unless that happens
        // to be the real code, then 000001.
        String wrong = smsCode(NEW_PHONE).equals("000000") ? "000001" : "000000";
        type(validate, R.id.et_identify_code, wrong);
        tap(validate, R.id.validate_next_step);
        awaitToast("验证码错误");
    }

    @Test
    public void aForgottenPasswordIsReplacedThroughTheCode() throws Exception {
        LoginActivity login = Screens.loginScreen(host);
        tap(login, R.id.tev_forgetpassword);
        ForgetPasswordActivity forget = host.openNext();
        type(forget, R.id.edv_forget_input_phone, "13800000001");
        tap(forget, R.id.btn_forget_sendyzm);
        ResetPasswordActivity reset = enterCode("13800000001");
        // Both fields carry the same new password; success returns to login with the reset-success
        // toast.
        type(reset, R.id.et_reset_password, "newpass1");
        type(reset, R.id.et_reset_sure_password, "newpass1");
        tap(reset, R.id.re_reset_password);
        login = host.openNext();
        assertEquals(reset.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());

        // The old password is now refused, and only the new one logs in.
        Screens.submit(login, "13800000001", "123456");
        awaitToast("手机号或密码错误");
        assertTrue(Screens.logIn(host, login, "13800000001", "newpass1") instanceof MainActivity);
    }
}
