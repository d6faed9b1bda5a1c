/*
 * Tests the first list in the main screen's work-space tab after log-in. The tests check its
 * single patient row, and that tapping the row starts IndividualServiceActivity with the patient's
 * id and name. They also check that a message from a patient whose consultation was added later
 * brings that patient in, and that tapping the empty view reloads the list. Each test edits the
 * backend's consults table before or after log-in to control what the list can load.
 */
package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;

import org.junit.Test;

/** The work-space tab's first list: the doctor's patients with special services. */
public class WorkSpaceServiceFragmentTest extends WorkspaceSteps {

    /**
     * Builds a consults row with typeId 3 and a text chat message for the given patient and
     * session; patientWrites later names the same session.
     */
    private JSONObject service(int id, int userId, String session) {
        JSONObject consult = new JSONObject();
        consult.put("id", id);
        consult.put("doctorId", 1);
        consult.put("userId", userId);
        consult.put("typeId", 3);
        consult.put("session", session);
        consult.put("createTime", 1431000000000L);
        consult.put("chatMsg", "团队服务开通了");
        consult.put("chatType", "txt");
        return consult;
    }

    @Test
    public void serviceListShowsFirstAndARowOpensThePatientsServices() throws Exception {
        MainActivity main = host.loggedIn();
        ListView list = (ListView) main.findViewById(R.id.fragment_main);
        // The test waits for patient 101's row first, because the count check after it would
        // otherwise run before the list has loaded.
        int row = WorkspaceSteps.<ServiceItem>positionOf(list, item -> item.getUserId() == 101);
        // Only data rows are counted, because header and footer views are included in the
        // adapter's count.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("血糖偏高", ((TextView) row(list, row).findViewById(R.id.customer_txt_question)).getText());

        tap(list, row);
        Intent started = host.awaitStarted();
        assertEquals(IndividualServiceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(101, started.getIntExtra("KEY_PATIENT_ID", -1));
        assertEquals("王芳", started.getStringExtra("KEY_PATIENT_NAME"));
    }

    @Test
    public void aPatientsNewMessageBringsInThatPatientsServices() throws Exception {
        MainActivity main = host.loggedIn();
        ListView list = (ListView) main.findViewById(R.id.fragment_main);
        WorkspaceSteps.<ServiceItem>positionOf(list, item -> item.getUserId() == 101);
        // The consultation is added after the list has loaded, so patient 102 can only appear
        // through a reload that the message causes.
        host.backend.table("consults").add(service(20, 102, "session_102_9"));

        patientWrites("tty_user_102", "session_102_9", "您好");
        // This gives the app 300 ms to react to the message before the list is searched again.
        host.runFor(300);
        // There is no assert here: finding patient 102's row is the check.
        WorkspaceSteps.<ServiceItem>positionOf(list, item -> item.getUserId() == 102);
    }

    @Test
    public void tappingTheEmptyListLoadsItAgain() throws Exception {
        // Every consultation whose typeId is not 1 is dropped before log-in, and the list is then
        // expected to show the no-data text.
        host.backend.table("consults").removeIf(row -> ((JSONObject) row).getIntValue("typeId") != 1);
        MainActivity main = host.loggedIn();
        final TextView empty = (TextView) main.findViewById(R.id.empty_view);
        TestHttp.waitFor("no services", () -> host.app.getString(R.string.no_data).equals(empty.getText().toString()));
        // The consultation is added only after the empty text shows, so only the tap on the empty
        // view can bring patient 102 in.
        host.backend.table("consults").add(service(20, 102, "session_102_9"));

        empty.performClick();
        WorkspaceSteps.<ServiceItem>positionOf((ListView) main.findViewById(R.id.fragment_main), item -> item.getUserId() == 102);
    }
}
