/*
 * Walks a logged-in doctor from the clinic tab through the doctor-info screen to the certification
 * screen, then checks picture upload, form validation and submission against the backend's doctors
 * table. pick() writes a small file whose bytes are its own name and hands it back as the
 * gallery's result. It then waits for the button's loading view to disappear, so a test can later
 * fetch the stored image with served() and compare bytes. The other tests make the gallery answer
 * unusable or end the server session first, then read the outcome from the latest toast.
 */
package com.syvovio.tty.doctor.user;

import static com.syvovio.tty.doctor.user.Screens.tap;
import static com.syvovio.tty.doctor.user.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.diagnose.EditDoctorInfoActivity;
import com.syvovio.tty.doctor.net.RequestType;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Real-name certification from the doctor-info screen. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest extends OnAppHost {

    /** The clinic tab's doctor-info screen, then its certification entry. */
    private CertificationActivity certification() throws Exception {
        // Logs in again and walks the screens from the start on every call. The second call in the
        // first test relies on this to show the state the server now holds.
        final MainActivity main = host.loggedIn();
        tap(main, R.id.btn_personal_clinct);
        // The info arrives asynchronously. user_name may not be inflated yet, and it stays empty
        // until the answer comes.
        TestHttp.waitFor("the doctor's info", () -> main.findViewById(R.id.user_name) != null
                && ((TextView) main.findViewById(R.id.user_name)).length() > 0);
        tap(main, R.id.edit_authed_info);
        EditDoctorInfoActivity info = host.openNext();
        tap(info, R.id.check_in);
        CertificationActivity certification = host.openNext();
        // The description is filled only once the certification state has loaded, so an empty text
        // means it has not loaded yet.
        TestHttp.waitFor("the state", () -> ((TextView) certification.findViewById(R.id.certification_desc)).length() > 0);
        return certification;
    }

    /** Picks a picture in the gallery for the button, and waits for its upload. */
    private void pick(CertificationActivity certification, int button, int loading, String content) throws Exception {
        // The file's content is its own name in UTF-8. The uploaded bytes therefore show which
        // picture ended up in which field.
        File picture = new File(host.app.getCacheDir(), content + ".jpg");
        Files.write(picture.toPath(), content.getBytes(StandardCharsets.UTF_8));
        tap(certification, button);
        // The button must start a gallery pick. That intent is taken from the host and answered
        // with the file's Uri.
        Intent gallery = host.awaitStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(certification).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The loading view becomes GONE after a refused upload as well, which the failed-upload
        // test relies on.
        TestHttp.waitFor("the upload", () -> certification.findViewById(loading).getVisibility() == View.GONE);
    }

    private byte[] served(String path) throws Exception {
        // Fetches the stored path straight from the backend's base URL and reads the whole body.
        try (InputStream in = new URL(host.backend.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void threePicturesAndTheNumbersAreSubmittedAndTheDoctorIsThenChecking() throws Exception {
        // Starts the doctor at zgStatus 0, the state that goes with the
        // certification_status_normal text.
        host.backend.find("doctors", "id", 1).put("zgStatus", 0);
        CertificationActivity certification = certification();
        assertEquals(certification.getString(R.string.certification_status_normal),
                ((TextView) certification.findViewById(R.id.certification_desc)).getText().toString());
        pick(certification, R.id.upload_id_card_image, R.id.id_card_loading, "id_card");
        pick(certification, R.id.upload_person_card_image, R.id.person_upload_image_loading, "person_card");
        pick(certification, R.id.upload_zgzh_image, R.id.upload_zgzh_image_loading, "licence");
        type(certification, R.id.edv_real_name, "李明");
        // the ID number left empty: the dialog asks for it
        tap(certification, R.id.titlebar_right_layout);
        // The latest dialog is the validation prompt. Its ok button dismisses it before the
        // remaining fields are typed.
        Dialog missing = ShadowDialog.getLatestDialog();
        assertEquals("请填写身份证号码", ((TextView) missing.findViewById(R.id.content)).getText().toString());
        missing.findViewById(R.id.ok).performClick();
        type(certification, R.id.edv_vertif_card, "11010519491231002X");
        type(certification, R.id.career_card_content, "110000000000001");
        tap(certification, R.id.titlebar_right_layout);
        // A successful submit finishes the activity; the toast then carries the waiting-for-check
        // text.
        TestHttp.waitFor("the submit", certification::isFinishing);
        assertEquals(certification.getString(R.string.update_auth_waiting_check), ShadowToast.getTextOfLatestToast());

        JSONObject doctor = host.backend.find("doctors", "id", 1);
        // zgStatus goes from 0 to 1, which the second visit shows as checking, and both numbers
        // are stored exactly as typed.
        assertEquals(1, doctor.getIntValue("zgStatus"));
        assertEquals("11010519491231002X", doctor.getString("identity"));
        assertEquals("110000000000001", doctor.getString("zgzh"));
        // The stored id_card and licence paths must serve back the exact bytes picked for those
        // buttons.
        assertArrayEquals("id_card".getBytes(StandardCharsets.UTF_8), served(doctor.getString("idcardImage")));
        assertArrayEquals("licence".getBytes(StandardCharsets.UTF_8), served(doctor.getString("zgzhImage")));

        // opened again, the screen shows the check under way and takes no changes
        CertificationActivity again = certification();
        assertEquals(again.getString(R.string.certification_status_checking),
                ((TextView) again.findViewById(R.id.certification_desc)).getText().toString());
        // While checking, the fields are disabled but still show the submitted values.
        assertFalse(again.findViewById(R.id.edv_real_name).isEnabled());
        assertEquals("110000000000001", ((TextView) again.findViewById(R.id.career_card_content)).getText().toString());
    }

    @Test
    public void aPictureTheGalleryNoLongerHoldsIsNotUploaded() throws Exception {
        CertificationActivity certification = certification();
        // A content Uri whose query yields a cursor with the DATA column and no rows, as when the
        // picture has been removed.
        Uri gone = Uri.parse("content://com.example.gallery/images/7");
        RoboCursor noRow = new RoboCursor();
        noRow.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        noRow.setResults(new Object[0][]);
        // The shadow resolver answers queries on this Uri with the empty cursor.
        shadowOf(certification.getContentResolver()).setCursor(gone, noRow);
        tap(certification, R.id.upload_id_card_image);
        shadowOf(certification).receiveResult(host.awaitStarted(), Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals(certification.getString(R.string.cant_find_pictures), ShadowToast.getTextOfLatestToast());
        // The screen must close the cursor even when it held no row.
        assertTrue(noRow.isClosed());
    }

    @Test
    public void anUploadTheServerRefusesEndsAsAFailedOne() throws Exception {
        CertificationActivity certification = certification();
        // the session ends on the server, as when it times out
        TestHttp.Recorder answers = new TestHttp.Recorder();
        // A separate UserModel logs out on the server, ending the session the screen's own
        // requests depend on. The recorder blocks until the LOGOUT answer arrives, so the logout
        // is done before the upload.
        UserModel model = new UserModel(host.app);
        model.setHttpListener(answers);
        model.logout();
        answers.await(RequestType.LOGOUT);
        model.removeRequest(RequestType.LOGOUT);
        // The upload is now refused, and pick still returns because the loading view hides on
        // failure too.
        pick(certification, R.id.upload_id_card_image, R.id.id_card_loading, "id_card");
        assertEquals(certification.getString(R.string.uploading_id_card_failed), ShadowToast.getTextOfLatestToast());
    }
}
