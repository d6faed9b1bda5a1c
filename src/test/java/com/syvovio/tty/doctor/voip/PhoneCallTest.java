/*
 * Opens the entry screen of patient 101 and confirms its call button, then follows the call screen
 * through cancel, redial and an end pushed through the push SDK's server side. Each call start is
 * checked in the backend's callRecords table, where records get the ids 1, 2 in the order the
 * calls start. A pushed end is delivered as work posted to the main looper, so every push is
 * followed by an idle before the screen is read.
 */
package com.syvovio.tty.doctor.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushServerSide;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.patient.PatientEntry;
import com.syvovio.tty.doctor.patient.PatientInfoEntryActivity;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.OnAppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.NewsRoutes;

/** The phone call screen of a VIP patient's random call, against the backend and the push stand-ins. */
public class PhoneCallTest extends OnAppHost {

    /**
     * Set by call() and read by text() and the tests.
     */
    private PhoneCallActivity call;

    /** The VIP patient's entry screen from the patient tab, its random call confirmed. */
    private void callPatient() throws Exception {
        call(PatientEntry.open(host, 101));
    }

    private void call(PatientInfoEntryActivity entry) throws Exception {
        entry.findViewById(R.id.titlebar_right_layout).performClick();
        // The latest dialog is the confirmation that the title bar button opened; its OK starts
        // the call screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        call = host.openNext();
        // a started call reports 2002 to its caller
        TestHttp.waitFor("the call", () -> shadowOf(call).getResultCode() == 2002);
    }

    private String text(int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    private JSONObject record(int id) {
        return host.backend.find("callRecords", "id", id);
    }

    @Test
    public void callStartsCancelsAndShowsItsEndFromThePush() throws Exception {
        callPatient();
        assertEquals("王芳", text(R.id.tv_name_user));
        assertEquals("李明", text(R.id.tv_name_doctor));
        assertEquals("结束通话", text(R.id.statu_phone));
        // The channel id saved on the device must end up on doctor 1's backend row once the call
        // starts.
        assertEquals(PreferencesUtils.getString("sharedpreferences_channel_id_doctor", ""),
                host.backend.find("doctors", "id", 1).getString("channelId"));
        assertEquals("calling", record(1).getString("state"));
        assertEquals("101", record(1).getString("userId"));
        assertEquals("7", record(1).getString("type"));

        call.findViewById(R.id.statu_phone).performClick();
        TestHttp.waitFor("the cancel", () -> "重新拨打".equals(text(R.id.statu_phone)));
        assertEquals("cancelled", record(1).getString("state"));

        // redial: a new record; the button is held until the call has started
        final View button = call.findViewById(R.id.statu_phone);
        // Redial sends a new start request, which creates record 2; the wait on clickable ends
        // once that request is answered.
        button.performClick();
        TestHttp.waitFor("the redial", () -> button.isClickable());
        assertEquals("calling", record(2).getString("state"));
        // The 125 passed here appears below as the call length 02:05, that is 2 × 60 + 5.
        PushServerSide.pushMessage(host.app, NewsRoutes.endCall(host.backend, 2, 0, 125), null);
        // Runs the receiver's posted work so the screen shows the end before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_call_over).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.tv_str_calling).getVisibility());
        assertEquals("通话已结束", text(R.id.tv_phone_call_statu_one));
        assertEquals("通话时间：" + DateUtils2.msecToFullDateTime(record(2).getLongValue("createTime")), text(R.id.tv_call_date));
        assertEquals("通话时长：02:05", text(R.id.tv_call_time));
        assertEquals("回拨", text(R.id.statu_phone));
        assertEquals("ended", record(2).getString("state"));
    }

    @Test
    public void anUnansweredCallOffersARedial() throws Exception {
        callPatient();
        // With the 1 and 0 passed here, ending record 1 shows the unanswered state instead of the
        // ended one.
        PushServerSide.pushMessage(host.app, NewsRoutes.endCall(host.backend, 1, 1, 0), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("通话未接通", text(R.id.tv_phone_call_statu_one));
        assertEquals("重新拨打", text(R.id.statu_phone));
        call.findViewById(R.id.statu_phone).performClick();
        // record(2) is null until the redial request reaches the backend, so the wait checks for
        // it before reading its state.
        TestHttp.waitFor("the redial", () -> record(2) != null && "calling".equals(record(2).getString("state")));
    }

    @Test
    public void screenOpenedWithNeitherPatientNorConsultationSaysSoAndCloses() throws Exception {
        host.loggedIn();
        PhoneCallActivity empty = Robolectric.buildActivity(PhoneCallActivity.class,
                new Intent(host.app, PhoneCallActivity.class)).create().get();
        assertEquals("存在为空的参数", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void withoutABoundChannelTheCallStartsStraightAway() throws Exception {
        PatientInfoEntryActivity entry = PatientEntry.open(host, 101);
        // The saved channel id is cleared after the entry screen opens and before the call. The
        // call then starts without one, and doctor 1's channelId stays null.
        PreferencesUtils.putString("sharedpreferences_channel_id_doctor", "");
        call(entry);
        assertEquals("calling", record(1).getString("state"));
        assertEquals(null, host.backend.find("doctors", "id", 1).getString("channelId"));
    }
}
