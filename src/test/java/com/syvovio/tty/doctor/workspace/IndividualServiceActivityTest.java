/*
 * Opens a patient's services through WorkspaceSteps and taps rows by consult id, checking which
 * activity each row starts and which consult it carries. Warnings also touch the backend: a yellow
 * warning not yet handled is marked read when opened, while a handled one is not. A chat row is
 * also checked to update from a message written after the list is shown.
 */
package com.syvovio.tty.doctor.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;

import org.junit.Test;

/** A patient's services, each row routed by its type. */
public class IndividualServiceActivityTest extends WorkspaceSteps {

    private static int consultOf(Intent intent) {
        // The consult travels as a serializable extra named data, and only its id is compared.
        return ((CustomermConsult) intent.getSerializableExtra("data")).getId();
    }

    @Test
    public void eachRowOpensTheScreenOfItsTypeAndAYellowWarningIsMarkedReadFirst() throws Exception {
        IndividualServiceActivity services = patientServices();

        tapService(services, 5);
        Intent chat = host.awaitStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(5, consultOf(chat));

        tapService(services, 6);
        Intent phone = host.awaitStarted();
        assertEquals(PhoneServiceActivity.class.getName(), phone.getComponent().getClassName());
        // A phone row passes its record id as an int extra instead of the consult; -1 would mean
        // the extra is missing.
        assertEquals(6, phone.getIntExtra("KEY_RECORD_ID", -1));

        tapService(services, 7);
        Intent red = host.awaitStarted();
        assertEquals(WarningActivity.class.getName(), red.getComponent().getClassName());
        assertEquals(7, consultOf(red));

        // Consult 8 starts unread, so the later true comes from the tap.
        assertEquals(false, host.backend.find("consults", "id", 8).getBoolean("read"));
        tapService(services, 8);
        Intent yellow = host.awaitStarted();
        assertTrue(host.backend.find("consults", "id", 8).getBoolean("read"));
        assertEquals(WarningActivity.class.getName(), yellow.getComponent().getClassName());
        assertEquals(8, consultOf(yellow));
    }

    @Test
    public void aChatsNewMessageIsShownThoughTheChatAboveHasNone() throws Exception {
        ListView list = (ListView) patientServices().findViewById(R.id.lv_services);
        // The row is found by consult id rather than by a fixed position, since the order comes
        // from the list.
        int row = WorkspaceSteps.<CustomermConsult>positionOf(list, consult -> consult.getId() == 1);
        // consult 5, listed above consult 1, has no messages here
        patientWrites("tty_user_101", "session_101_1", "血压又高了");
        TestHttp.waitFor("the message on consult 1", () -> {
            // Each poll runs the app for 300 ms so the message can arrive and the adapter item can
            // change.
            host.runFor(300);
            return "血压又高了".equals(((CustomermConsult) list.getAdapter().getItem(row)).getConsultRecordItem().getChatMsg());
        });
    }

    @Test
    public void aHandledYellowWarningOpensWithoutBeingMarkedRead() throws Exception {
        // Setting dealingStatus to 02 on consult 8's warning before the list loads makes the tap
        // open it without marking it read.
        host.backend.find("consults", "id", 8).getJSONObject("warningInfo").put("dealingStatus", "02");
        IndividualServiceActivity services = patientServices();

        tapService(services, 8);
        assertEquals(8, consultOf(host.awaitStarted()));
        assertEquals(false, host.backend.find("consults", "id", 8).getBoolean("read"));
    }
}
