/*
 * Publishes a version 1.1 release in the backend and lets the main screen's start check offer it.
 * It then follows the download dialog to one of its ends: install, checksum refusal, a refused
 * connection, or a response with no length. The APK bytes are random but seeded, so the same file
 * is served on every run and the test can compute its MD5. Every step waits by polling the latest
 * dialog or toast, since the check and the download run off the main thread.
 */
package com.syvovio.tty.doctor.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.TestHttp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The update the main screen's start check finds when the stand-in publishes a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends OnAppHost {

    private final byte[] apk = new byte[200000];

    @Before
    public void setUp() throws Exception {
        // a device with its storage mounted and room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks for the external storage directory, so
        // a free-space check finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // The fixed seed 11 gives the same 200000 bytes on every run.
        new Random(11).nextBytes(apk);
    }

    /** Version 1.1 on the stand-in: an APK file it serves, and the MD5 its data names for it. */
    private void publish(String md5) throws Exception {
        File file = File.createTempFile("tty_doctor_1.1", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk);
        // Copies the 1.0 row so the new release carries its other fields; only the version,
        // description, URL and MD5 are set here.
        JSONObject release = (JSONObject) host.backend.find("releases", "version", "1.0").clone();
        release.put("version", "1.1");
        release.put("versionDesc", "修复已知问题");
        // keep(file) yields the URL at which the backend serves the file.
        release.put("url", host.backend.keep(file));
        release.put("md5", md5);
        host.backend.table("releases").add(release);
    }

    /** Version 1.1 published with its file at the URL. */
    private void publishAt(String url) throws Exception {
        publish("0123456789abcdef0123456789abcdef");
        // publish registered a served file, and the URL is replaced here so the download goes to
        // the given address instead.
        host.backend.find("releases", "version", "1.1").put("url", url);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The start's update check offers the version published; returns the offer. */
    private Dialog offer() throws Exception {
        host.loggedIn();
        // The offer's text is the app's tip string filled with 1.1 and the description. The wait
        // matches on it so that an unrelated dialog is not taken.
        String tip = host.app.getString(R.string.str_update_message_tip, "1.1", "修复已知问题");
        TestHttp.waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null
                && tip.equals(text(ShadowDialog.getLatestDialog(), R.id.content)));
        return ShadowDialog.getLatestDialog();
    }

    /** OK on the offer downloads the version; returns the download dialog with the title it ends on. */
    private Dialog download(int endTitle) throws Exception {
        Dialog offer = offer();
        offer.findViewById(R.id.ok).performClick();
        // The download dialog replaces the offer, and the wait ends only once its title reaches
        // the expected end, e.g. str_updated_title after a good download.
        TestHttp.waitFor("the download", () -> ShadowDialog.getLatestDialog() != offer
                && text(ShadowDialog.getLatestDialog(), R.id.title).equals(host.app.getString(endTitle)));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        // Gives 32 lowercase hex digits with leading zeros kept. Signum 1 makes BigInteger read
        // the 16 bytes as positive, and %032x pads, so a digest starting 0x0a prints as "0a…"
        // rather than losing the zero.
        publish(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        Dialog done = download(R.string.str_updated_title);
        done.findViewById(R.id.ok).performClick();
        Intent install = host.awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the install intent points at must hold exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aDownloadWithAnotherMd5IsRefused() throws Exception {
        // This fixed digest does not match the random file, so verification fails after the
        // download.
        publish("0123456789abcdef0123456789abcdef");
        Dialog failed = download(R.string.str_update_download_fail);
        TextView tip = (TextView) failed.findViewById(R.id.content_layout).findViewById(R.id.content);
        assertEquals(host.app.getString(R.string.str_update_verify_fail_tip), tip.getText().toString());
    }

    @Test
    public void aDownloadThatCannotConnectIsToldOnceAndClosesItsDialog() throws Exception {
        int port;
        // Port 0 binds a free port, and closing the socket at the end of the block leaves nothing
        // listening there, so connecting is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        publishAt("http://127.0.0.1:" + port + "/tty_doctor_1.1.apk");
        Dialog offer = offer();
        // Counts toasts from here, so only those caused by the download are compared.
        int toasts = ShadowToast.shownToastCount();
        offer.findViewById(R.id.ok).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        TestHttp.waitFor("the dialog to close", () -> !download.isShowing());
        // a second try to download would fail at once and tell again
        Thread.sleep(500);
        // After the dialog closes, the pause and the idle let any further attempt show its toast.
        // Exactly one more toast than before must appear, carrying the connection error.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
    }

    @Test
    public void aDownloadServedWithoutItsLengthEndsWithATipAndClosesItsDialog() throws Exception {
        // the file comes from a server that sends it in chunks, with no Content-Length
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body with chunked encoding, so the response
            // has no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        chunked.start();
        try {
            publishAt("http://127.0.0.1:" + chunked.getAddress().getPort() + "/tty_doctor_1.1.apk");
            offer().findViewById(R.id.ok).performClick();
            Dialog download = ShadowDialog.getLatestDialog();
            // The expected text ends with a space and must match exactly.
            TestHttp.waitFor("the tip", () -> "can not get file size ".equals(ShadowToast.getTextOfLatestToast()));
            TestHttp.waitFor("the dialog to close", () -> !download.isShowing());
        } finally {
            // Stopping with a delay of 0 closes the server at once, also when a wait has failed.
            chunked.stop(0);
        }
    }
}
