/*
 * Drives the warning detail screen from the logged-in service list, through patient 101's
 * services, into one consultation's warning. The first test checks a red warning's three values
 * and waits for its one voice reply, then plays it. It then edits the remark in RemarkActivity,
 * hands that screen's result back, and confirms the dial intent behind the call dialog. The second
 * test checks that a yellow warning hides the call button and opens the monitor records with the
 * patient id and measurement type. Both tests depend on consultations 7 and 8 being in the
 * backend.
 */
package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.patient.monitor.MonitorRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A warning's detail: its values, voice replies, remark, the call to the patient and the monitor records. */
public class WarningActivityTest extends WorkspaceSteps {

    /**
     * The cast throws ClassCastException when the id names a view that is not a TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aRedWarningShowsItsValuesPlaysItsRepliesKeepsARemarkAndCallsThePatient() throws Exception {
        // This runs before the screen opens, so that when the reply's audio URL is played the
        // player shadow finds a known 12000 ms length for it.
        recording(host.backend.baseUrl() + "/files/reply_71.amr", 12000);
        IndividualServiceActivity services = patientServices();
        tapService(services, 7);
        final WarningActivity warning = host.openNext();
        View screen = warning.getWindow().getDecorView();
        assertEquals("红色预警", text(screen, R.id.warning_txt));
        ViewGroup values = (ViewGroup) warning.findViewById(R.id.waring_show);
        assertEquals(3, values.getChildCount());
        // In the first value row, the third child holds the reading.
        assertEquals("168mmHg", ((TextView) ((ViewGroup) values.getChildAt(0)).getChildAt(2)).getText().toString());

        final ListView replies = (ListView) warning.findViewById(R.id.lv_voice);
        // The replies load after the screen opens, so the status, remark and row checks below must
        // wait until the adapter holds one reply.
        TestHttp.waitFor("the voice replies", () -> replies.getAdapter().getCount() == 1);
        assertEquals("已处理", text(screen, R.id.status));
        assertEquals(warning.getString(R.string.no_remark), text(screen, R.id.tv_remark));
        row(replies, 0).findViewById(R.id.play_audio).performClick();
        // This gives the player 100 ms to prepare and start before the playing views are checked.
        host.runFor(100);
        assertEquals(View.VISIBLE, row(replies, 0).findViewById(R.id.play_view).getVisibility());
        assertEquals(View.VISIBLE, row(replies, 0).findViewById(R.id.btn_pause).getVisibility());

        warning.findViewById(R.id.titlebar_right_layout).performClick();
        RemarkActivity editor = host.openNext();
        ((EditText) editor.findViewById(R.id.et_remark)).setText("嘱患者复测血压");
        editor.findViewById(R.id.titlebar_right_layout).performClick();
        TestHttp.waitFor("the remark saved", editor::isFinishing);
        // The result RemarkActivity set is passed to the warning screen together with its request
        // intent. Without this step tv_remark would keep the no-remark text.
        shadowOf(warning).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("嘱患者复测血压", text(screen, R.id.tv_remark));
        // The remark must reach consult 7 in the backend as well as the screen.
        assertEquals("嘱患者复测血压", host.backend.find("consults", "id", 7).getString("remark"));

        warning.findViewById(R.id.tv_call).performClick();
        // The call is only placed through the confirmation dialog, whose confirm button is found
        // by its label.
        tapLabelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.str_sure);
        Intent call = host.awaitStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void theMonitorRecordsOpenOnTheWarningsMeasurementType() throws Exception {
        IndividualServiceActivity services = patientServices();
        tapService(services, 8);
        WarningActivity warning = host.openNext();
        assertEquals("黄色预警", text(warning.getWindow().getDecorView(), R.id.warning_txt));
        assertEquals(View.GONE, warning.findViewById(R.id.tv_call).getVisibility());

        warning.findViewById(R.id.tv_look).performClick();
        MonitorRecordActivity records = host.openNext();
        // Using 0 as the default makes a missing extra fail the check rather than match.
        assertEquals(101, records.getIntent().getIntExtra("PATIENT_ID", 0));
        assertEquals(1, records.getIntent().getIntExtra("MONITOR_TYPE", 0));
        assertFalse(records.isFinishing());
    }
}
