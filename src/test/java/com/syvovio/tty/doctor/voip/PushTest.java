/*
 * Drives BaiduPushReceiver through the push SDK's server-side calls. Binding after login saves a
 * channel id, and the custom content of a tapped notification picks the screen to open. A tap's
 * intent targets the screen already running, as for a singleTask activity, and that screen then
 * opens the one for the content. tap() plays both of these steps.
 */
package com.syvovio.tty.doctor.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.android.pushservice.PushServerSide;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.information.InforContentActivity;
import com.syvovio.tty.doctor.information.NotificationHtmlActivity;
import com.syvovio.tty.doctor.information.NotificationTextActivity;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;
import com.syvovio.tty.doctor.OnAppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The push SDK's bind and notification taps, through BaiduPushReceiver into the app's screens. */
public class PushTest extends OnAppHost {

    /**
     * Taps a notification; the receiver starts the screen for it, which is running
     * (singleTask) and so gets the intent, as Android hands it over.
     */
    private <T extends Activity> T tap(Activity running, String customContent) throws Exception {
        PushServerSide.clickNotification(host.app, "通知", "点击查看", customContent);
        // The receiver runs on the main looper, so idling it delivers the click before the started
        // intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = host.awaitStarted();
        assertEquals(running.getClass().getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_BAIDU", false));
        // Hands the intent to the running screen's onNewIntent, as Android does for a singleTask
        // activity; handling it starts the screen that is returned.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent);
        return host.openNext();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMainScreenBindsAndKeepsTheChannelId() throws Exception {
        host.loggedIn();
        shadowOf(Looper.getMainLooper()).idle();
        // The bound channel id is kept as a string of at least nine digits.
        assertTrue(PreferencesUtils.getString("sharedpreferences_channel_id_doctor", "").matches("\\d{9,}"));
    }

    @Test
    public void tappedTextArticleAndAddressOpenTheirScreensFromTheMainScreen() throws Exception {
        MainActivity main = host.loggedIn();
        // Content with a message field opens the text screen showing that message.
        NotificationTextActivity text = tap(main, "{\"message\":\"今晚22点系统维护\"}");
        assertEquals("今晚22点系统维护", text(text, R.id.tv));

        final InforContentActivity article = tap(main, "{\"infoId\":23}");
        // The article's title is loaded from the backend, so it is awaited rather than read at
        // once.
        TestHttp.waitFor("the article", () -> "新型降压药临床试验结果".equals(text(article, R.id.tv_title)));

        // The address arrives with escaped slashes and must still load as the plain URL.
        NotificationHtmlActivity page = tap(main, "{\"url\":\"https:\\\\/\\\\/doctor-api.example\\\\/activity.html\"}");
        assertEquals("https://doctor-api.example/activity.html", shadowOf((WebView) page.findViewById(R.id.wv_html)).getLastLoadedUrl());
    }

    @Test
    public void anArticleTheBackendLacksShowsItsMessage() throws Exception {
        tap(host.loggedIn(), "{\"infoId\":99}");
        TestHttp.waitFor("the message", () -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutATappedArticleOpensFromTheLoginScreen() throws Exception {
        // Same start as Screens.loginScreen: the guide counts as seen and nobody is logged in, so
        // after 3 s the login screen is running to take the tap.
        PreferencesUtils.putString("sharedpreferences_app_version_name", ScreenUtils.getVersionName(host.app));
        PreferencesUtils.putBoolean("sharedpreferences_app_guide_once", true);
        host.launch();
        host.runFor(3000);
        LoginActivity login = host.openNext();
        final InforContentActivity article = tap(login, "{\"infoId\":25}");
        TestHttp.waitFor("the article", () -> "互联网医院试点扩大".equals(text(article, R.id.tv_title)));
    }
}
