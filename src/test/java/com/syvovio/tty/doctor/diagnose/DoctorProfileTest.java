/*
 * Robolectric tests of the profile editor opened from the clinic tab. They cover a portrait from
 * the gallery or camera, hospital by city, department, title, skills and intro, and a profile read
 * the server refuses. The outside screens (picker, camera, crop) never run: each test reads the
 * intent the editor started and answers it with receiveResult. Saves are checked on the doctor row
 * and on what the editor or tab shows once back has delivered any result.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.MediaStoreProvider;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.cache.UserCache;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing the doctor's profile from the clinic tab. */
@RunWith(RobolectricTestRunner.class)
public class DoctorProfileTest extends ClinicSteps {

    private EditDoctorInfoActivity editInfo(MainActivity main) throws Exception {
        EditDoctorInfoActivity edit = open(main, R.id.edit_authed_info);
        // The certification label filling in marks the profile as loaded, so callers can read the
        // other fields.
        awaitText(edit, R.id.certification_txt, edit.getString(R.string.already_checked));
        return edit;
    }

    @Test
    public void portraitFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = clinicTab();
        EditDoctorInfoActivity edit = editInfo(main);
        edit.findViewById(R.id.modify_portrait).performClick();
        // In the portrait dialog, position 1 is the gallery and position 0 is the camera.
        pickInDialog(1);
        File photo = image(40, 30);
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with the photo file's URI, which the editor then asks to crop.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        Bitmap cropped = BitmapFactory.decodeFile(photo.getPath());
        // The crop answers with a bitmap in the data extra, decoded here from the same file.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        awaitToast(edit.getString(R.string.user_head_icon_success));
        String url = UserCache.getInstance().getUser().getPortrait();
        // The uploaded file's URL lies under the backend's /files/ path and reaches both the cache
        // and the doctor row.
        assertTrue(url.startsWith(host.backend.baseUrl() + "/files/"));
        assertEquals(url, doctor.getString("portrait"));
        // assertSame shows that the editor displays the crop's own bitmap, not one fetched back
        // from the URL.
        assertSame(cropped, ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_user_portrait)).getDrawable()).getBitmap());
        back(main, edit, false);
        final ImageView avatar = (ImageView) main.findViewById(R.id.user_avantar);
        // After resuming, the tab loads the new portrait, and the width of 40 identifies it.
        TestHttp.waitFor("the uploaded portrait on the tab", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void refusedProfileReadShowsTheServersWordAndClosesTheLoading() throws Exception {
        MainActivity main = clinicTab();
        // Removing the row after the tab has loaded makes only the editor's read fail, and the
        // toast carries the server's own message.
        host.backend.table("doctors").remove(doctor);
        open(main, R.id.edit_authed_info);
        awaitToast("医生不存在");
        // The loading dialog is dismissed on this failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hospitalByCityThenItsDepartmentAreSavedAndShown() throws Exception {
        EditDoctorInfoActivity edit = editInfo(clinicTab());
        assertEquals(edit.getString(R.string.empty_hospital_choose), text(edit, R.id.hospital_name));
        edit.findViewById(R.id.department).performClick();
        // Without a hospital, the department tap shows a dialog instead of a screen, and that
        // dialog's text is searched whole.
        assertTrue(dialogText().contains(edit.getString(R.string.empty_dept_in_hospital)));

        HospitalActivity hospitals = open(edit, R.id.hospitals);
        final ListView hospitalList = (ListView) hospitals.findViewById(R.id.hospital_list);
        // Before any city is picked, the list holds both seeded hospitals.
        TestHttp.waitFor("all hospitals", () -> rows(hospitalList) == 2);
        LocationActivity location = open(hospitals, R.id.city_title);
        final ListView provinces = (ListView) location.findViewById(R.id.lv_province);
        final ListView cities = (ListView) location.findViewById(R.id.lv_city);
        TestHttp.waitFor("the first province's cities", () -> rows(provinces) == 2 && rows(cities) == 1);
        // These lists carry a header row, so position 2 is the second of the two provinces. The
        // wait checks by parent code that the city at position 1 belongs to that province.
        tapRow(provinces, 2);
        TestHttp.waitFor("the cities of 上海市", () -> "310000".equals(((com.syvovio.tty.doctor.db.domain.City) cities.getItemAtPosition(1)).getParentCode()));
        tapRow(cities, 1);
        // The location screen's result, the picked city, goes back to the hospital list.
        back(hospitals, location, true);
        awaitText(hospitals, R.id.city_title, "当前地区：上海市");
        // The list narrows to that city's single hospital, which sits at position 1 after the
        // header.
        TestHttp.waitFor("the city's hospitals", () -> rows(hospitalList) == 1);
        tapRow(hospitalList, 1);
        TestHttp.waitFor("the hospital saved", () -> hospitals.isFinishing());
        back(edit, hospitals, true);
        assertEquals("上海市中心医院", text(edit, R.id.hospital_name));
        // Picking the hospital saves it before the screen closes.
        assertEquals(2, doctor.getIntValue("hospitalId"));

        DepartmentAcitivity departments = open(edit, R.id.department);
        // This list has no header, so position 0 is its first department.
        tapRow((ListView) departments.findViewById(R.id.lv_deparment_child), 0);
        TestHttp.waitFor("the department saved", () -> departments.isFinishing());
        back(edit, departments, true);
        assertEquals("内分泌科", text(edit, R.id.department_name));
        assertEquals(31, doctor.getIntValue("deptId"));
        // These labels are asserted again with waits, so they must still hold after whatever the
        // editor does on resuming.
        awaitText(edit, R.id.hospital_name, "上海市中心医院");
        awaitText(edit, R.id.department_name, "内分泌科");
    }

    @Test
    public void portraitFromTheCameraIsCroppedAndUploadedAndWithoutStorageSaysSo() throws Exception {
        // Registers the test MediaStoreProvider for the media authority, so the editor's media
        // store requests reach it. Its scanned file stands as the camera's output below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditDoctorInfoActivity edit = editInfo(clinicTab());
        edit.findViewById(R.id.modify_portrait).performClick();
        pickInDialog(0);
        IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its photo into the file the app named
        Files.copy(image(40, 30).toPath(), MediaStoreProvider.scanned.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The camera returns no data, so the editor reads the file it named instead.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(MediaStoreProvider.scanned), crop.intent.getData());
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeFile(MediaStoreProvider.scanned.getPath())));
        awaitToast(edit.getString(R.string.user_head_icon_success));
        assertTrue(doctor.getString("portrait").startsWith(host.backend.baseUrl() + "/files/"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        edit.findViewById(R.id.modify_portrait).performClick();
        pickInDialog(0);
        camera = shadowOf(edit).getNextStartedActivityForResult();
        // With storage removed the camera is still started, but without EXTRA_OUTPUT.
        assertFalse(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // After the camera returns, the editor toasts the no-storage message instead of cropping.
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedHospitalsDepartmentsAreFetchedByItsId() throws Exception {
        // This is set before loading, so the editor shows hospital 1's name and the department
        // screen fetches that hospital's departments.
        doctor.put("hospitalId", 1);
        EditDoctorInfoActivity edit = editInfo(clinicTab());
        assertEquals("北京市第一医院", text(edit, R.id.hospital_name));
        DepartmentAcitivity departments = open(edit, R.id.department);
        ListView groups = (ListView) departments.findViewById(R.id.lv_department);
        ListView children = (ListView) departments.findViewById(R.id.lv_deparment_child);
        TestHttp.waitFor("the hospital's departments", () -> rows(groups) == 2);
        // The first group's two departments show without a tap.
        assertEquals(2, rows(children));
        tapRow(groups, 1);
        // Tapping the second group swaps in its single department.
        assertEquals(1, rows(children));
        tapRow(children, 0);
        TestHttp.waitFor("the department saved", () -> departments.isFinishing());
        // The department is saved before the result reaches the editor.
        assertEquals(21, doctor.getIntValue("deptId"));
        back(edit, departments, true);
        assertEquals("普外科", text(edit, R.id.department_name));
    }

    @Test
    public void titleGoodAtAndIntroAreSavedAndShownOnReturn() throws Exception {
        EditDoctorInfoActivity edit = editInfo(clinicTab());
        DoctorTitleActivity title = open(edit, R.id.doctor_title);
        title.findViewById(R.id.chief_doctor).performClick();
        TestHttp.waitFor("the title saved", () -> title.isFinishing());
        back(edit, title, true);
        assertEquals("主任医师", text(edit, R.id.title_name));
        assertEquals("主任医师", doctor.getString("rank"));
        // The editor shows a loading dialog after the title result. Waiting for it to close lets
        // that reload finish before the next screen opens.
        TestHttp.waitFor("the profile reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());

        for (int row : new int[] {R.id.good_at, R.id.doctor_intro}) {
            String saved = row == R.id.good_at ? "高血压、糖尿病" : "从医二十年";
            // GoodAtActivity serves both rows, and the row opened decides whether the text is
            // saved to skills or to intro.
            GoodAtActivity goodAt = open(edit, row);
            ((EditText) goodAt.findViewById(R.id.doctor_skill)).setText(saved);
            save(goodAt);
            back(edit, goodAt, false);
            assertEquals(saved, doctor.getString(row == R.id.good_at ? "skills" : "intro"));
            TestHttp.waitFor("the profile reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
            // Reopening the row shows the stored text in the same field.
            assertEquals(saved, text(open(edit, row), R.id.doctor_skill));
        }
    }
}
