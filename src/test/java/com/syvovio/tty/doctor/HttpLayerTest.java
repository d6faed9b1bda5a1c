/*
 * Tests the request path from UserModel through to a running backend, with answers collected by a
 * TestHttp.Recorder rather than by a screen. Each test sends a request, awaits that type's answer,
 * then removes the request before sending the next of the same type. Login and logout check that
 * the session cookie is stored and then carried; a socket that never answers checks cancelling.
 * responseRules pins down how BaseActivity classes a status and body as ok or as an expired
 * session.
 */
package com.syvovio.tty.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.user.UserModel;
import com.syvovio.tty.doctor.util.AppInfoUtils;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The HTTP layer as the app joins it: UserModel → RequestExecutor → the backend stand-in. */
public class HttpLayerTest extends OnAppHost {

    /**
     * Rebuilt before each test with a fresh application, so every test starts without requests in
     * flight.
     */
    private UserModel userModel;
    /**
     * Gets every answer for userModel; await takes them off one at a time.
     */
    private final TestHttp.Recorder answers = new TestHttp.Recorder();

    @Before
    public void setUp() {
        userModel = new UserModel(RuntimeEnvironment.getApplication());
        userModel.setHttpListener(answers);
    }

    @Test
    public void loginStoresTheSessionAndTheNextRequestCarriesIt() throws Exception {
        // The password goes out as its MD5 digest, as the app sends it.
        userModel.login("13800000001", AppInfoUtils.MD5("123456"), "1.0", "f", "t", "v", null);
        TestHttp.Answer login = answers.await(RequestType.LOGIN);
        // Drops the finished request from the model before another request of the same type is
        // made.
        userModel.removeRequest(RequestType.LOGIN);
        assertTrue(BaseActivity.isResponseOk(login.status, login.body));
        // The cookie is kept in the form JSESSIONID=..., the way it is sent back.
        assertTrue(UserCache.getSession().startsWith("JSESSIONID="));

        // logout needs the session: answered ok only when the cookie came along, and it ends it
        userModel.logout();
        TestHttp.Answer first = answers.await(RequestType.LOGOUT);
        userModel.removeRequest(RequestType.LOGOUT);
        assertTrue(BaseActivity.isResponseOk(first.status, first.body));
        assertFalse(BaseActivity.isSessionExpired(first.status, first.body));

        // The first logout ended the session, so this identical call must come back as expired and
        // not ok.
        userModel.logout();
        TestHttp.Answer second = answers.await(RequestType.LOGOUT);
        userModel.removeRequest(RequestType.LOGOUT);
        assertTrue(BaseActivity.isSessionExpired(second.status, second.body));
        assertFalse(BaseActivity.isResponseOk(second.status, second.body));
    }

    @Test
    public void wrongPasswordIsNotOkAndStoresNoSession() throws Exception {
        // A wrong password still gets HTTP 200; only the body marks it as failed.
        userModel.login("13800000001", AppInfoUtils.MD5("654321"), "1.0", "f", "t", "v", null);
        TestHttp.Answer login = answers.await(RequestType.LOGIN);
        userModel.removeRequest(RequestType.LOGIN);
        assertEquals(200, login.status);
        assertFalse(BaseActivity.isResponseOk(login.status, login.body));
        assertFalse(BaseActivity.isSessionExpired(login.status, login.body));
        // The failed login's body carries a non-empty message for the user.
        assertNotEquals("", BaseActivity.parseMessage(login.body));
        assertEquals(null, UserCache.getSession());
    }

    @Test
    public void cancellingATypeEndsItsRequestAfterAnotherExecutorWasMade() throws Exception {
        // Port 0 takes any free port; the socket accepts connections but never writes a reply.
        try (ServerSocket slow = new ServerSocket(0)) {
            // a backend that takes the requests and has not answered yet
            System.setProperty("tty.api.base", "http://127.0.0.1:" + slow.getLocalPort());
            userModel.getAgreement();
            // accept blocks until the app connects, which proves the request was really sent.
            Socket agreement = slow.accept();
            userModel.getVersionInfo();
            Socket version = slow.accept();
            // Only the agreement request is cancelled; the version request stays open on its
            // socket.
            userModel.cancel(RequestType.GET_AGREEMENT);
            userModel.removeRequest(RequestType.GET_AGREEMENT);
            userModel.removeRequest(RequestType.GET_APK_VERSION_INFO);
            // the cancelled request's connection is closed, well before the 12 s timeout
            agreement.setSoTimeout(5000);
            InputStream in = agreement.getInputStream();
            // Reads until -1, which comes only when the app side has closed the connection.
            while (in.read() != -1) {
            }
            version.close();
        }
    }

    @Test
    public void responseRules() {
        // Status 200 with code 0 is ok, and so is a body without any code; status 500 is never ok.
        assertTrue(BaseActivity.isResponseOk(200, "{\"code\":0}"));
        assertTrue(BaseActivity.isResponseOk(200, "{\"message\":\"no code\"}"));
        assertFalse(BaseActivity.isResponseOk(500, "{\"code\":0}"));
        // Code 9997 with status 200 counts as expired, but not with 500; a 200 body that is not
        // JSON also counts as expired.
        assertTrue(BaseActivity.isSessionExpired(200, "{\"code\":9997}"));
        assertFalse(BaseActivity.isSessionExpired(500, "{\"code\":9997}"));
        assertTrue(BaseActivity.isSessionExpired(200, "<html>"));
    }
}
