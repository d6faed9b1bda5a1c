package com.syvovio.tty.doctor.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;

import java.io.File;
import java.math.BigInteger;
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

/** The update the main screen's start check finds when the stand-in publishes a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends OnAppHost {

    private final byte[] apk = new byte[200000];

    @Before
    public void setUp() throws Exception {
        // a device with its storage mounted and room on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        new Random(11).nextBytes(apk);
    }

    /** Version 1.1 on the stand-in: an APK file it serves, and the MD5 its data names for it. */
    private void publish(String md5) throws Exception {
        File file = File.createTempFile("tty_doctor_1.1", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), apk);
        JSONObject release = (JSONObject) host.backend.find("releases", "version", "1.0").clone();
        release.put("version", "1.1");
        release.put("versionDesc", "修复已知问题");
        release.put("url", host.backend.keep(file));
        release.put("md5", md5);
        host.backend.table("releases").add(release);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The start's update check offers the version; OK downloads it; returns the download dialog with the title it ends on. */
    private Dialog download(int endTitle) throws Exception {
        MainActivity main = host.loggedIn();
        TestHttp.waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.str_update_message_tip, "1.1", "修复已知问题"), text(offer, R.id.content));
        offer.findViewById(R.id.ok).performClick();
        TestHttp.waitFor("the download", () -> ShadowDialog.getLatestDialog() != offer
                && text(ShadowDialog.getLatestDialog(), R.id.title).equals(main.getString(endTitle)));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        publish(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        Dialog done = download(R.string.str_updated_title);
        done.findViewById(R.id.ok).performClick();
        Intent install = host.awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aDownloadWithAnotherMd5IsRefused() throws Exception {
        publish("0123456789abcdef0123456789abcdef");
        Dialog failed = download(R.string.str_update_download_fail);
        TextView tip = (TextView) failed.findViewById(R.id.content_layout).findViewById(R.id.content);
        assertEquals(host.app.getString(R.string.str_update_verify_fail_tip), tip.getText().toString());
    }
}
