package com.syvovio.tty.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserModel;
import com.syvovio.tty.doctor.util.AppInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The HTTP layer as the app joins it: UserModel → RequestExecutor → the backend stand-in. */
public class HttpLayerTest extends OnAppHost {

    private UserModel userModel;
    private final TestHttp.Recorder answers = new TestHttp.Recorder();

    @Before
    public void setUp() {
        userModel = new UserModel(RuntimeEnvironment.getApplication());
        userModel.setHttpListener(answers);
    }

    @Test
    public void loginStoresTheSessionAndTheNextRequestCarriesIt() throws Exception {
        userModel.login("13800000001", AppInfoUtils.MD5("123456"), "1.0", "f", "t", "v", null);
        TestHttp.Answer login = answers.await(RequestType.LOGIN);
        userModel.removeRequest(RequestType.LOGIN);
        assertTrue(BaseActivity.isResponseOk(login.status, login.body));
        assertTrue(UserCache.getSession().startsWith("JSESSIONID="));

        // logout needs the session: answered ok only when the cookie came along, and it ends it
        userModel.logout();
        TestHttp.Answer first = answers.await(RequestType.LOGOUT);
        userModel.removeRequest(RequestType.LOGOUT);
        assertTrue(BaseActivity.isResponseOk(first.status, first.body));
        assertFalse(BaseActivity.isSessionExpired(first.status, first.body));

        userModel.logout();
        TestHttp.Answer second = answers.await(RequestType.LOGOUT);
        userModel.removeRequest(RequestType.LOGOUT);
        assertTrue(BaseActivity.isSessionExpired(second.status, second.body));
        assertFalse(BaseActivity.isResponseOk(second.status, second.body));
    }

    @Test
    public void wrongPasswordIsNotOkAndStoresNoSession() throws Exception {
        userModel.login("13800000001", AppInfoUtils.MD5("654321"), "1.0", "f", "t", "v", null);
        TestHttp.Answer login = answers.await(RequestType.LOGIN);
        userModel.removeRequest(RequestType.LOGIN);
        assertEquals(200, login.status);
        assertFalse(BaseActivity.isResponseOk(login.status, login.body));
        assertFalse(BaseActivity.isSessionExpired(login.status, login.body));
        assertNotEquals("", BaseActivity.parseMessage(login.body));
        assertEquals(null, UserCache.getSession());
    }

    @Test
    public void responseRules() {
        assertTrue(BaseActivity.isResponseOk(200, "{\"code\":0}"));
        assertTrue(BaseActivity.isResponseOk(200, "{\"message\":\"no code\"}"));
        assertFalse(BaseActivity.isResponseOk(500, "{\"code\":0}"));
        assertTrue(BaseActivity.isSessionExpired(200, "{\"code\":9997}"));
        assertFalse(BaseActivity.isSessionExpired(500, "{\"code\":9997}"));
        assertTrue(BaseActivity.isSessionExpired(200, "<html>"));
    }
}
