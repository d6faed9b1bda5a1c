/*
 * Robolectric tests of the clinic tab's header and its three consult setting screens. Each test
 * enters through clinicTab, drives a screen, saves it, then checks the stored backend row and what
 * the tab or a reopened screen shows. The stored row is either the doctor or the freeDiagnoses
 * entry for doctorId 1. Reopening checks that a saved value comes back. The last test has every
 * certified row refuse an uncertified doctor without starting anything.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.cache.UserCache;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The clinic tab's header and consult settings, each from the start: log in, main screen, clinic tab. */
@RunWith(RobolectricTestRunner.class)
public class ClinicTabTest extends ClinicSteps {

    private static String badge(Activity activity, int row) {
        // Each row container holds its own clinic_service_open label, so the lookup starts from
        // the row, not from the activity.
        return ((TextView) activity.findViewById(row).findViewById(R.id.clinic_service_open)).getText().toString();
    }

    /** Picks a fee from the price list dialog the screen shows. */
    private static void pickPrice(Activity screen, int button, int position) {
        screen.findViewById(button).performClick();
        // Positions index the dialog's price list. In these tests, position 5 gives the 50 fee and
        // position 6 gives the 80 one.
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.price_choice), position);
    }

    @Test
    public void headerShowsTheDoctorAndTheOnlineSwitchIsSaved() throws Exception {
        // This is set before the tab loads, so the header fetches this 40x30 image. The width
        // check below tells it apart from any other bitmap.
        doctor.put("portrait", host.backend.keep(image(40, 30)));
        MainActivity main = clinicTab();
        assertEquals("李明", text(main, R.id.user_name));
        assertEquals(main.getString(R.string.already_checked), text(main, R.id.is_authed));
        assertEquals(main.getString(R.string.already_opened), badge(main, R.id.consult_with_pic_text));
        assertEquals(main.getString(R.string.not_opend), badge(main, R.id.consult_with_tel));
        final ImageView avatar = (ImageView) main.findViewById(R.id.user_avantar);
        TestHttp.waitFor("the portrait", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);

        CheckBox online = (CheckBox) main.findViewById(R.id.check_status);
        // The seed's doctor starts online, and each tap saves the new status to the backend.
        assertTrue(online.isChecked());
        online.performClick();
        // The wait is on UserCache's status, so the checkbox and the backend row are asserted only
        // once it has changed.
        TestHttp.waitFor("the offline state read back", () -> UserCache.getInstance().getDoctorStatus() == 0);
        assertFalse(online.isChecked());
        assertEquals(0, doctor.getIntValue("status"));
        assertEquals(main.getString(R.string.already_checked), text(main, R.id.is_authed));
        online.performClick();
        TestHttp.waitFor("the online state read back", () -> UserCache.getInstance().getDoctorStatus() == 1);
        assertTrue(online.isChecked());
        assertEquals(1, doctor.getIntValue("status"));
    }

    @Test
    public void picTextConsultOnOffAndFeeAreSaved() throws Exception {
        MainActivity main = clinicTab();
        ConsultWithPicAndTextActivity consult = open(main, R.id.consult_with_pic_text);
        CheckBox open = (CheckBox) consult.findViewById(R.id.open_up_pic_consult);
        // The seed has this consult open with a fee of 30.
        assertTrue(open.isChecked());
        assertEquals("30元/次", text(consult, R.id.pic_consult_value));
        // Switching off and changing the fee are saved together: twzxFlag becomes 0 while
        // twzxPrice still takes the new 50.
        open.performClick();
        pickPrice(consult, R.id.make_consult_price, 5);
        assertEquals("50元/次", text(consult, R.id.pic_consult_value));
        save(consult);
        assertEquals(0, doctor.getIntValue("twzxFlag"));
        assertEquals(50, doctor.getIntValue("twzxPrice"));
        back(main, consult, false);
        // The badge changes only after the tab resumes, so this is a wait rather than an assert.
        TestHttp.waitFor("the closed badge", () -> main.getString(R.string.not_opend).equals(badge(main, R.id.consult_with_pic_text)));

        consult = open(main, R.id.consult_with_pic_text);
        assertEquals("50元/次", text(consult, R.id.pic_consult_value));
        consult.findViewById(R.id.open_up_pic_consult).performClick();
        save(consult);
        assertEquals(1, doctor.getIntValue("twzxFlag"));
    }

    @Test
    public void phoneConsultFeeAndHoursAreSavedAndShownCheckedWhenReopened() throws Exception {
        MainActivity main = clinicTab();
        ConsultWithPhoneActivity consult = open(main, R.id.consult_with_tel);
        consult.findViewById(R.id.open_up_phone_consult).performClick();
        pickPrice(consult, R.id.make_phone_consult_price, 6);
        assertEquals("80元/次", text(consult, R.id.phone_consult_value));
        PhoneConsultSettingTimeActivity hours = open(consult, R.id.setting_phone_time);
        ListView rows = (ListView) hours.findViewById(R.id.time_choose);
        // Row n stands for hour n + 6, since the reopened check reads hour 7 at child 1. Positions
        // 1 and 4 therefore pick hours 7 and 10, which are saved below as consultPeroid "7,10".
        tapRow(rows, 1);
        tapRow(rows, 4);
        // The hours screen's title button sets its result, and back delivers that result to the
        // consult screen before the consult screen is saved.
        hours.findViewById(R.id.titlebar_right_layout).performClick();
        back(consult, hours, true);
        save(consult);
        assertEquals(1, doctor.getIntValue("dhzxFlag"));
        assertEquals(80, doctor.getIntValue("dhzxPrice"));
        assertEquals("7,10", doctor.getString("consultPeroid"));
        back(main, consult, false);
        TestHttp.waitFor("the opened badge", () -> main.getString(R.string.already_opened).equals(badge(main, R.id.consult_with_tel)));

        consult = open(main, R.id.consult_with_tel);
        assertTrue(((CheckBox) consult.findViewById(R.id.open_up_phone_consult)).isChecked());
        assertEquals("80元/次", text(consult, R.id.phone_consult_value));
        rows = (ListView) open(consult, R.id.setting_phone_time).findViewById(R.id.time_choose);
        // Hours 7 to 10 sit at children 1 to 4. Only the two picked hours come back checked, and 8
        // and 9 stay clear.
        for (int hour = 7; hour <= 10; hour++) {
            CheckBox box = (CheckBox) rows.getChildAt(hour - 6).findViewById(R.id.time_check_box);
            assertEquals(hour == 7 || hour == 10, box.isChecked());
        }
    }

    @Test
    public void freeClinicOnOffAndItsDatesAreSaved() throws Exception {
        MainActivity main = clinicTab();
        DiscountClinicActivity free = open(main, R.id.diagnose_for_free);
        CheckBox open = (CheckBox) free.findViewById(R.id.open_up_discount_diagnose);
        // The latest dialog is the one shown while the screen reads the offer, so the switch is
        // asserted only after that dialog closes.
        TestHttp.waitFor("the offer read", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(open.isChecked());
        open.performClick();
        free.findViewById(R.id.re_date).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        // The date dialog's DatePicker is found by class. Its months count from zero, so month 2
        // shows as 3 in the unpadded field below.
        find(dateDialog.getWindow().getDecorView(), DatePicker.class).updateDate(2027, 2, 5);
        dateDialog.findViewById(R.id.ok).performClick();
        assertEquals("2027-3-5", text(free, R.id.tv_date_content));
        free.findViewById(R.id.re_times).performClick();
        // Dialog position 1 is the count of 10.
        pickInDialog(1);
        assertEquals("10次", text(free, R.id.tv_times_content));
        save(free);
        JSONObject offer = host.backend.find("freeDiagnoses", "doctorId", 1);
        assertEquals(10, offer.getIntValue("consultTotal"));
        // The saved start is midnight of the picked day in the default time zone, as
        // GregorianCalendar with those fields gives it.
        assertEquals(new GregorianCalendar(2027, 2, 5).getTimeInMillis(), offer.getLongValue("startDate"));

        free = open(main, R.id.diagnose_for_free);
        // The reopened screen shows the date as read from the backend, zero-padded unlike the
        // picker's text, and that read needs a wait.
        awaitText(free, R.id.tv_date_content, "2027-03-05");
        assertEquals("10次", text(free, R.id.tv_times_content));
        assertTrue(((CheckBox) free.findViewById(R.id.open_up_discount_diagnose)).isChecked());
        free.findViewById(R.id.open_up_discount_diagnose).performClick();
        save(free);
        // Switching off and saving removes the doctor's offer entry altogether.
        assertEquals(null, host.backend.find("freeDiagnoses", "doctorId", 1));
    }

    @Test
    public void freeClinicSaveNeedsTheSwitchDateAndTimesAndChangesAnOpenOffer() throws Exception {
        MainActivity main = clinicTab();
        DiscountClinicActivity free = open(main, R.id.diagnose_for_free);
        TestHttp.waitFor("the offer read", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Saving with the switch off only toasts and leaves the screen open, so save() is not used
        // here because it would wait for a close that never comes.
        free.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals("请先打开滑动按钮", ShadowToast.getTextOfLatestToast());
        free.findViewById(R.id.open_up_discount_diagnose).performClick();
        free.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals("请选择义诊时间和义诊次数", ShadowToast.getTextOfLatestToast());
        assertEquals(0, host.backend.table("freeDiagnoses").size());

        JSONObject offer = new JSONObject();
        offer.put("id", 7);
        offer.put("doctorId", 1);
        offer.put("startDate", new GregorianCalendar(2027, 2, 5).getTimeInMillis());
        offer.put("consultTotal", 5);
        // The offer is seeded straight into the table. The asserts below read this same object, so
        // they pass only if the app changed this entry rather than adding another.
        host.backend.table("freeDiagnoses").add(offer);
        free = open(main, R.id.diagnose_for_free);
        awaitText(free, R.id.tv_times_content, "5次");
        free.findViewById(R.id.re_times).performClick();
        // Position 3 is the count of 20.
        pickInDialog(3);
        save(free);
        assertEquals(20, offer.getIntValue("consultTotal"));
        assertEquals(new GregorianCalendar(2027, 2, 5).getTimeInMillis(), offer.getLongValue("startDate"));
    }

    @Test
    public void uncertifiedDoctorIsRefusedTheCertifiedRows() throws Exception {
        // A zgStatus of 1 makes the header show the checking label.
        doctor.put("zgStatus", 1);
        MainActivity main = clinicTab();
        assertEquals(main.getString(R.string.checking_in), text(main, R.id.is_authed));
        for (int row : new int[] {R.id.consult_with_pic_text, R.id.consult_with_tel, R.id.diagnose_for_free,
                R.id.authed_doctor, R.id.bank_account}) {
            // The toast is reset each time, so the assert sees this row's toast and not one left
            // by the previous row.
            ShadowToast.reset();
            main.findViewById(row).performClick();
            assertEquals(main.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
