/*
 * Exercises the work-space tab through its three sub-tabs, each a child fragment of the fragment
 * in main_fragment, and reads their lists through the list adapters. logIn must run first in every
 * test, because open, shown and the row helpers rely on the activity and child fragment manager it
 * stores. The tests cover switching sub-tabs in place and paging the confirmed consultations ten
 * at a time. They also check that a failed pull-to-refresh stops spinning, and that a new chat
 * message lifts and badges its consultation. Last comes claiming a free question, once when it is
 * still free and once after the backend has given it to another doctor.
 */
package com.syvovio.tty.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.workspace.WorkSpaceServiceFragment;
import com.syvovio.tty.doctor.workspace.WorkspaceSteps;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The work-space tab: its sub-tabs, the confirmed consultations and the free questions. */
public class WorkSpaceFragmentTest extends WorkspaceSteps {

    /**
     * Set by logIn. tabs is the child fragment manager that holds the three sub-tab fragments.
     */
    private MainActivity main;
    private FragmentManager tabs;

    private void logIn() throws Exception {
        main = host.loggedIn();
        tabs = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getChildFragmentManager();
    }

    /** Taps a sub-tab and returns the list it shows. */
    private ListView open(int tab) {
        main.findViewById(tab).performClick();
        host.runFor(0);
        return (ListView) shown().getView().findViewById(R.id.fragment_main);
    }

    /** The one sub-tab shown. */
    private Fragment shown() {
        // Fails if more than one sub-tab fragment is unhidden, so a switch that leaves two
        // fragments visible fails here. Returns null when every fragment is hidden.
        Fragment visible = null;
        for (Fragment child : tabs.getFragments()) {
            if (!child.isHidden()) {
                assertEquals(null, visible);
                visible = child;
            }
        }
        return visible;
    }

    private static int rows(ListView list) {
        // The adapter count includes the pull header and the footer, so both are subtracted.
        // Because the header sits at position 0, the first consultation is at position 1, which is
        // why idAt is called with 1 for the top row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The pull-to-refresh header's text. */
    private static String header(ListView list) {
        // The pull header is the view at position 0; its first child is read as the header's text.
        return ((TextView) ((ViewGroup) row(list, 0)).getChildAt(0)).getText().toString();
    }

    private static int idAt(ListView list, int position) {
        // Positions include the header, so position 1 is the first consultation.
        return ((CustomermConsult) list.getAdapter().getItem(position)).getId();
    }

    private static JSONObject consult(int id, int doctorId, long time) {
        // Every row built here is for user 102 with type 1. The session and the chat message are
        // derived from the id, e.g. id 30 gives "session_30" and a message ending in 30.
        JSONObject consult = new JSONObject();
        consult.put("id", id);
        consult.put("doctorId", doctorId);
        consult.put("userId", 102);
        consult.put("typeId", 1);
        consult.put("session", "session_" + id);
        consult.put("createTime", time);
        consult.put("chatMsg", "问题" + id);
        consult.put("chatType", "txt");
        return consult;
    }

    @Test
    public void subTabsSwitchInPlaceStartingWithTheServiceList() throws Exception {
        logIn();
        // The service list is the sub-tab shown straight after login.
        assertTrue(shown() instanceof WorkSpaceServiceFragment);
        open(R.id.workdesk_question);
        assertTrue(shown() instanceof WorkSpaceQuesFragment);
        open(R.id.workdesk_tohandle);
        assertTrue(shown() instanceof WokSpaceConfirmedFragment);
        open(R.id.workdesk_list);
        assertTrue(shown() instanceof WorkSpaceServiceFragment);
        // After every sub-tab has been visited there are still only three fragments, so switching
        // back reuses them rather than adding new ones.
        assertEquals(3, tabs.getFragments().size());
    }

    /** With 9 more consultations, logs in and opens the confirmed list on its first page of ten. */
    private ListView firstPageOfEleven() throws Exception {
        // Adds ids 30 to 38, with each time one millisecond older than the one before, so 38 is
        // the oldest of them. Together with the two consultations already held for doctor 1 that
        // makes eleven, one more than the first page holds.
        for (int i = 0; i < 9; i++) {
            host.backend.table("consults").add(consult(30 + i, 1, 1420000000000L - i));
        }
        logIn();
        final ListView list = open(R.id.workdesk_tohandle);
        TestHttp.waitFor("page 1", () -> rows(list) == 10);
        return list;
    }

    @Test
    public void confirmedConsultationsLoadByPagesOfTenUntilNoneAreLeft() throws Exception {
        final ListView list = firstPageOfEleven();
        // Consultation 2 is at the top, so the two existing consultations sort ahead of the nine
        // added ones.
        assertEquals(2, idAt(list, 1));

        // The footer tap asks for page 2, which holds only the one remaining consultation; it must
        // be appended below the first page as row 11.
        tapFooter(list);
        TestHttp.waitFor("page 2", () -> rows(list) == 11);
        assertEquals(38, idAt(list, 11));
        // A further footer tap must add nothing: after runFor(1000) the count still stands at
        // eleven, because no rows are left.
        tapFooter(list);
        host.runFor(1000);
        assertEquals(11, rows(list));

        // A newer consultation 40 and then a pull: the refresh replaces the list with a fresh
        // first page, so the count drops back to ten with 40 on top instead of growing.
        host.backend.table("consults").add(consult(40, 1, 1440000000000L));
        pullDown(list);
        TestHttp.waitFor("page 1 again", () -> idAt(list, 1) == 40);
        assertEquals(10, rows(list));
    }

    @Test
    public void aPullThatFailsStopsSpinningAndTheNextPageStillGoesBelow() throws Exception {
        final ListView list = firstPageOfEleven();
        // the backend can't be reached: nothing listens where the app now sends
        System.setProperty("tty.api.base", "http://127.0.0.1:1");
        // The pull fails. The header going back to its idle pull text shows that the spinning has
        // stopped.
        pullDown(list);
        TestHttp.waitFor("the refresh stopped", () -> header(list).startsWith("下拉刷新"));
        // With the URL restored, the next footer tap must still append page 2 below the ten rows
        // kept from before the failed pull.
        System.setProperty("tty.api.base", host.backend.baseUrl());
        tapFooter(list);
        TestHttp.waitFor("page 2 below page 1", () -> rows(list) == 11 && idAt(list, 11) == 38);

        final ListView questions = open(R.id.workdesk_question);
        TestHttp.waitFor("the questions", () -> rows(questions) == 2);
        // The same failure is checked on the questions list, which has its own pull header.
        System.setProperty("tty.api.base", "http://127.0.0.1:1");
        pullDown(questions);
        TestHttp.waitFor("the questions' refresh stopped", () -> header(questions).startsWith("下拉刷新"));
    }

    @Test
    public void aNewMessageBadgesItsConsultationARowOpensTheChatAndBackEachIsListedOnce() throws Exception {
        logIn();
        final ListView list = open(R.id.workdesk_tohandle);
        // Consultation 1 starts as the second of the two rows.
        TestHttp.waitFor("the consultations", () -> rows(list) == 2);
        assertEquals(1, idAt(list, 2));

        // A message from the patient in session_101_1 must move consultation 1 to the top, with an
        // unread badge of 1 and the message as its question text.
        patientWrites("tty_user_101", "session_101_1", "血压又高了");
        TestHttp.waitFor("the consultation on top", () -> idAt(list, 1) == 1);
        View row = row(list, 1);
        TextView badge = (TextView) row.findViewById(R.id.message_unreadflag);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals("血压又高了", ((TextView) row.findViewById(R.id.customer_txt_question)).getText().toString());

        // Tapping the row opens the chat, with that consultation passed in the "data" extra.
        tap(list, 1);
        ChatActivity chat = host.openNext();
        assertEquals("session_101_1", ((CustomermConsult) chat.getIntent().getSerializableExtra("data")).getSession());
        assertFalse(chat.isFinishing());

        // back on the main screen, twice: the page is asked for again, and each consultation is listed once
        for (int i = 1; i <= 2; i++) {
            // The backend's text for consultation 2 changes every round, so finding that text in
            // the list shows a fresh answer rather than the previous one. Row 1 must keep the
            // message received through the chat, not a text from the backend.
            final String text = "复查结果" + i;
            host.backend.find("consults", "id", 2).put("chatMsg", text);
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
            positionOf(list, (CustomermConsult consult) -> text.equals(consult.getConsultRecordItem().getChatMsg()));
            assertEquals(2, rows(list));
            assertEquals("血压又高了", ((CustomermConsult) list.getAdapter().getItem(1)).getConsultRecordItem().getChatMsg());
        }
    }

    @Test
    public void claimingAFreeQuestionAssignsItReloadsBothListsAndOpensTheChat() throws Exception {
        logIn();
        final ListView confirmed = open(R.id.workdesk_tohandle);
        // The confirmed list is opened before the claim, so the final wait can check that it was
        // reloaded as well.
        TestHttp.waitFor("the consultations", () -> rows(confirmed) == 2);
        final ListView questions = open(R.id.workdesk_question);
        TestHttp.waitFor("the questions", () -> rows(questions) == 2);
        // Question 3 is the first of the two free questions.
        assertEquals(3, idAt(questions, 1));

        tap(questions, 1);
        // The claim screen shows the question's text before anything is claimed.
        WorkSpaceQuesClaim claim = host.openNext();
        assertEquals("孩子发烧38度，需要去医院吗？", ((TextView) claim.findViewById(R.id.tv_chatcontent)).getText().toString());
        tapLabelled(claim.getWindow().getDecorView(), R.string.label_claim_and_reply);
        ChatActivity chat = host.openNext();

        assertEquals(3, ((CustomermConsult) chat.getIntent().getSerializableExtra("data")).getId());
        // The backend now records doctor 1 on consultation 3, the same id the chat received.
        assertEquals(1, host.backend.find("consults", "id", 3).getIntValue("doctorId"));
        // Both lists reload: the question leaves the free list, leaving question 4, and becomes a
        // third row at the top of the confirmed list.
        TestHttp.waitFor("the question gone", () -> rows(questions) == 1 && idAt(questions, 1) == 4);
        TestHttp.waitFor("the claimed consultation", () -> rows(confirmed) == 3 && idAt(confirmed, 1) == 3);
    }

    @Test
    public void aQuestionClaimedMeanwhileIsRefusedWithTheServersMessage() throws Exception {
        logIn();
        final ListView questions = open(R.id.workdesk_question);
        TestHttp.waitFor("the questions", () -> rows(questions) == 2);
        tap(questions, 1);
        WorkSpaceQuesClaim claim = host.openNext();
        // Another doctor takes question 3 after the claim screen has opened, so the app's claim
        // meets the backend's refusal.
        host.backend.find("consults", "id", 3).put("doctorId", 2);

        tapLabelled(claim.getWindow().getDecorView(), R.string.label_claim_and_reply);
        // The toast carries the server's own message. The claim screen must stay open, no chat may
        // start, and the row must keep doctor 2.
        TestHttp.waitFor("the refusal", () -> "该问题已被认领".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(claim.isFinishing());
        assertEquals(null, shadowOf(host.app).getNextStartedActivity());
        assertEquals(2, host.backend.find("consults", "id", 3).getIntValue("doctorId"));
    }
}
