/*
 * Opens the phone service record of consult 6 from the patient's services and works its list of
 * call records 61 to 63 and its remark. Position 0 of the list is the pull-to-refresh header, so
 * record n sits at position n − 60. Row views are fetched again after each action because the list
 * may rebuild them. Changes are checked both in the adapter items and in the backend rows.
 */
package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.TestHttp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A phone service's record: its call recordings, unconnected calls and remark. */
public class PhoneServiceActivityTest extends WorkspaceSteps {

    private PhoneServiceActivity record;
    private ListView list;

    private void openRecord() throws Exception {
        IndividualServiceActivity services = patientServices();
        tapService(services, 6);
        record = host.openNext();
        list = (ListView) record.findViewById(R.id.phone_services);
    }

    /** The row of a call record: the records are listed as the store holds them, 61 to 63. */
    private View rowOf(int itemId) throws InterruptedException {
        // Example: item 61 must be at position 1 and 63 at position 3; any other order fails the
        // assert.
        int position = WorkspaceSteps.<PhoneServiceBean>positionOf(list, item -> item.getId() == itemId);
        assertEquals(itemId - 60, position);
        return row(list, position);
    }

    @Test
    public void recordingsPlayPauseAndSeek() throws Exception {
        // Registers a recording of length 95000 at this URL before the screen loads, so row 61 can
        // play it.
        recording(host.backend.baseUrl() + "/files/call_61.mp3", 95000);
        openRecord();
        rowOf(61).findViewById(R.id.play_audio).performClick();
        // Lets playback start before the row is checked for the playing view and the pause button.
        host.runFor(100);
        final View row = rowOf(61);
        assertEquals(View.VISIBLE, row.findViewById(R.id.play_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pause).getVisibility());

        row.findViewById(R.id.btn_pause).performClick();
        host.runFor(100);
        assertEquals(View.VISIBLE, rowOf(61).findViewById(R.id.btn_play).getVisibility());

        SeekBar seekBar = (SeekBar) rowOf(61).findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // Seeks to half the bar, e.g. 47500 if the max is the recording's 95000; the start and
        // stop touch calls frame the change as a user drag.
        seekBar.setProgress(seekBar.getMax() / 2);
        drag.onStopTrackingTouch(seekBar);
        rowOf(61).findViewById(R.id.btn_play).performClick();
        TestHttp.waitFor("playing on from the middle", () -> {
            // Playback has resumed from the middle when progress is at least 47500 but not yet at
            // the end; row(list, 1) is record 61.
            int played = ((SeekBar) row(list, 1).findViewById(R.id.seekbar)).getProgress();
            return played >= 47500 && played < 95000;
        });
        assertEquals(View.VISIBLE, rowOf(61).findViewById(R.id.btn_pause).getVisibility());
    }

    @Test
    public void ignoreAndNotifyChangeTheCallsStatus() throws Exception {
        openRecord();
        rowOf(62).findViewById(R.id.not_connect_ignore).performClick();
        // Position 2 holds record 62; ignoring it sets its status to 1 in the adapter and in the
        // backend.
        TestHttp.waitFor("the call ignored", () -> ((PhoneServiceBean) list.getAdapter().getItem(2)).getStatus() == 1);
        assertEquals(1, host.backend.find("consultRecordItems", "id", 62).getIntValue("status"));
        assertEquals(View.VISIBLE, rowOf(62).findViewById(R.id.ignore).getVisibility());

        rowOf(63).findViewById(R.id.not_connect_notify_user).performClick();
        // Notifying sets record 63, at position 3, to status 2 and changes its doctor status
        // label.
        TestHttp.waitFor("the user notified", () -> ((PhoneServiceBean) list.getAdapter().getItem(3)).getStatus() == 2);
        assertEquals(2, host.backend.find("consultRecordItems", "id", 63).getIntValue("status"));
        assertEquals("已通知", ((TextView) rowOf(63).findViewById(R.id.doctor_status)).getText().toString());
    }

    @Test
    public void aRefreshTheServerRefusesStopsSpinning() throws Exception {
        openRecord();
        rowOf(61);
        // meanwhile the consultation moved to another doctor
        host.backend.find("consults", "id", 6).put("doctorId", 2);
        pullDown(list);
        TestHttp.waitFor("the refusal", () -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The header's first child is back at its pull prompt, so the refresh stopped spinning
        // after the refusal.
        assertTrue(((TextView) ((ViewGroup) row(list, 0)).getChildAt(0)).getText().toString().startsWith("下拉刷新"));
    }

    @Test
    public void theRemarkIsEditedOnTheRemarkScreenAndShownOnReturn() throws Exception {
        openRecord();
        final TextView remark = (TextView) record.findViewById(R.id.tv_remark);
        TestHttp.waitFor("no remark", () -> record.getString(R.string.no_remark).equals(remark.getText().toString()));

        record.findViewById(R.id.titlebar_right_layout).performClick();
        RemarkActivity editor = host.openNext();
        editor.findViewById(R.id.titlebar_right_layout).performClick();
        host.runFor(500);
        // An empty remark is refused with a toast and the editor stays open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.et_remark)).setText("已电话回访，症状缓解");
        editor.findViewById(R.id.titlebar_right_layout).performClick();
        TestHttp.waitFor("the remark saved", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Delivers the editor's result to the record screen's onActivityResult by hand; that
        // handler shows the saved remark.
        shadowOf(record).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertEquals("已电话回访，症状缓解", remark.getText().toString());
        // The remark is also stored on consult 6 in the backend.
        assertEquals("已电话回访，症状缓解", host.backend.find("consults", "id", 6).getString("remark"));
    }
}
