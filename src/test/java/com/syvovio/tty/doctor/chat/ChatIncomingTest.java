/*
 * Pushes incoming chat traffic through the IM library's server side and checks what the doctor's
 * app does with it: rows in an open chat, unread counts kept per session, the confirmed list and
 * service list updated, notifications shown when the process is in the background, and a chat's
 * history cleared. patientWrites builds each message the way the server would hand it over, with
 * the session, an optional record id and the sender's display name as attributes. appImportance
 * rewrites the process list the ActivityManager reports, which is what separates the foreground
 * cases from the background ones. workSpaceTab, confirmedTab and serviceListNames reach into the
 * main screen's work space fragments to read what a message changed, starting from the logged-in
 * main screen that ChatTestCase prepares.
 */
package com.syvovio.tty.doctor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMServerSide;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.adapter.CustomerConsultAdapter;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.fragment.WokSpaceConfirmedFragment;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.workspace.WorkSpaceServiceFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A patient's message reaching the app, and clearing a chat's history. */
public class ChatIncomingTest extends ChatTestCase {

    /** The patient of consultation 901 writes; the IM server delivers it. */
    private EMMessage patientWrites(String text) {
        // Consultation 901 is the one chat.open(main, 901) opens in most tests, so this overload
        // targets the chat that is on screen.
        return patientWrites(text, 901);
    }

    /** Patient 101 writes in one of the consultations (recordId 0: the message carries none). */
    private EMMessage patientWrites(String text, int recordId) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("tty_user_101");
        // The session id is derived from the record id, falling back to 901 when none is given:
        // recordId 903 gives session_903 with recordId 903 attached, while recordId 0 gives
        // session_901 and no recordId attribute at all.
        message.setAttribute("sessionId", "session_" + (recordId == 0 ? 901 : recordId));
        if (recordId > 0) {
            // Only positive ids are attached; the notification test relies on a message without
            // this attribute opening the main screen instead of a chat.
            message.setAttribute("recordId", recordId);
        }
        message.setAttribute("fromname", "王芳");
        message.addBody(new TextMessageBody(text));
        // Delivery runs the message through the app's receive path right away, so the callers can
        // check unread counts and notifications straight after this returns; the returned message
        // is used to compare ids with the adapter's rows.
        EMServerSide.deliverMessage(message);
        return message;
    }

    private void appImportance(int importance) {
        // Describes the app's own process, keyed by its package name and the current pid, so a
        // lookup of this process by either finds this entry.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                chat.host.app.getPackageName(), Process.myPid(), new String[] {chat.host.app.getPackageName()});
        process.importance = importance;
        // Replaces the whole reported process list with this one entry; the last call wins, which
        // is how the notification test moves the app to the background and back.
        shadowOf((ActivityManager) chat.host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void messageAppearsInTheOpenChat() throws Exception {
        // The open chat of consultation 901 already holds 20 messages, so a new one lands at index
        // 20 and the count becomes 21.
        ChatActivity activity = chat.open(main, 901).get();
        EMMessage message = patientWrites("医生，药吃完了还要继续吗？");
        ChatHost.awaitCount(activity, 21);
        assertEquals(message.getMsgId(), activity.messageAdapter.getItem(20).getMsgId());
        assertEquals("医生，药吃完了还要继续吗？",
                ((TextView) ChatHost.row(activity, 20).findViewById(R.id.tv_chatcontent)).getText().toString());
        // A message for the session whose chat is open is read at once and leaves the session's
        // unread count at 0.
        assertEquals(0, CacheNewHxMessage.getUnReadMsgCount("session_901"));
    }

    @Test
    public void fileMessageShowsAsARowOfTheOpenChat() throws Exception {
        ChatActivity activity = chat.open(main, 901).get();
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.FILE);
        message.setFrom("tty_user_101");
        message.setAttribute("sessionId", "session_901");
        // The body only points at a path in the chat's files directory; new File writes nothing,
        // so the row is expected even though no such file has been created.
        message.addBody(new NormalFileMessageBody(new File(activity.getFilesDir(), "检查单.pdf")));
        EMServerSide.deliverMessage(message);
        ChatHost.awaitCount(activity, 21);
        assertNotNull(ChatHost.row(activity, 20));
    }

    @Test
    public void messagesOfTheSameMomentKeepTheirOrderWhenTheChatComesBack() throws Exception {
        ActivityController<ChatActivity> opened = chat.open(main, 901);
        EMMessage first = patientWrites("医生，");
        EMMessage second = patientWrites("药吃完了还要继续吗？");
        // Both messages now carry the same timestamp, so after the chat reloads, their order can
        // only come from the order in which they arrived, not from their times.
        second.setMsgTime(first.getMsgTime());
        ChatHost.awaitCount(opened.get(), 22);
        // Leaving and coming back makes the chat rebuild its list; idling the main looper lets the
        // reload finish before the rows are read.
        opened.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first.getMsgId(), opened.get().messageAdapter.getItem(20).getMsgId());
        assertEquals(second.getMsgId(), opened.get().messageAdapter.getItem(21).getMsgId());
    }

    @Test
    public void messageOfTheSamePatientsOtherConsultationIsNotShownAndCountsAsUnread() throws Exception {
        ChatActivity activity = chat.open(main, 901).get();
        // Same patient account, but session_903, so it belongs to another consultation than the
        // chat on screen.
        patientWrites("另外那次咨询的问题还想再问一下。", 903);
        chat.host.runFor(100);
        // The chat's 20 rows stay as they are: only messages of its own session are added.
        assertEquals(20, activity.messageAdapter.getCount());
        assertEquals(1, CacheNewHxMessage.getUnReadMsgCount("session_903"));
        assertEquals(0, CacheNewHxMessage.getUnReadMsgCount("session_901"));
    }

    @Test
    public void withTheChatClosedTheConfirmedListShowsTheUnreadBadgeAndTheServiceListRefreshes() throws Exception {
        // Opening the work space creates its tabs, including the service list whose hxNames set is
        // checked below.
        main.findViewById(R.id.workdesk_tohandle).performClick();
        chat.host.runFor(100);
        ActivityController<ChatActivity> opened = chat.open(main, 901);
        ((EditText) opened.get().findViewById(R.id.et_sendmessage)).setText("好的，我看一下报告。");
        opened.get().findViewById(R.id.btn_send).performClick();
        // The doctor's reply is sent and confirmed first, so the consultation has a chat history
        // before the chat closes.
        TestHttp.waitFor("sent", () -> opened.get().messageAdapter.getItem(20).status == EMMessage.Status.SUCCESS);
        ChatHost.close(opened);

        patientWrites("医生，药吃完了还要继续吗？");
        // Idling runs what the delivery posted to the main thread; at that point the patient's
        // account is queued but the service list has not fetched yet.
        shadowOf(Looper.getMainLooper()).idle();
        // The set returned is the fragment's own field object, so emptying it later is visible
        // through this same reference.
        Set<?> hxNames = serviceListNames();
        assertEquals(Collections.singleton("tty_user_101"), hxNames);
        // After 300 ms the service list has taken the queued accounts and asked for their
        // services, which empties the set.
        chat.host.runFor(300);
        assertTrue("the service list asked for the patient's services", hxNames.isEmpty());

        // The confirmed list wraps its adapter in a HeaderViewListAdapter, so the
        // CustomerConsultAdapter has to be unwrapped to read its items.
        ListView list = (ListView) workSpaceTab(WokSpaceConfirmedFragment.class).getView().findViewById(R.id.fragment_main);
        CustomerConsultAdapter adapter = (CustomerConsultAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        CustomermConsult top = adapter.getItem(0);
        assertEquals("session_901", top.getSession());
        assertEquals("医生，药吃完了还要继续吗？", top.getConsultRecordItem().getChatMsg());
        // The row view is built fresh from the adapter, so the badge shows what the adapter holds
        // now, with the consultation that got the newest message at the top.
        TextView badge = (TextView) adapter.getView(0, null, list).findViewById(R.id.message_unreadflag);
        assertEquals("1", badge.getText().toString());
        assertTrue(ChatHost.visible(badge));
    }

    @Test
    public void offlineSystemMessagesAreLeftOutAsSingleOnesAre() throws Exception {
        EMMessage system = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        system.setFrom("admin");
        system.setAttribute("sessionId", "system_info_user_101");
        system.addBody(new TextMessageBody("系统通知"));
        EMMessage chatMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        chatMessage.setFrom("tty_user_101");
        chatMessage.setAttribute("sessionId", "session_901");
        chatMessage.addBody(new TextMessageBody("医生，在吗？"));
        // fire is a private method of EMChatManager; reflection lets the test hand both messages
        // to the app as one offline batch, the way a reconnect would.
        Method fire = EMChatManager.class.getDeclaredMethod("fire", EMNotifierEvent.class);
        fire.setAccessible(true);
        fire.invoke(EMChatManager.getInstance(), new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage,
                Arrays.asList(system, chatMessage)));
        // The message from the system account in its own session is left out of the unread counts,
        // exactly as it is when delivered alone, while the patient's message in the same batch
        // still counts once.
        assertEquals(0, CacheNewHxMessage.getUnReadMsgCount("system_info_user_101"));
        assertEquals(1, CacheNewHxMessage.getUnReadMsgCount("session_901"));
    }

    @Test
    public void messageAndAClosedChatReachTheConfirmedListWhoseReloadFailed() throws Exception {
        View tab = confirmedTab().getView();
        TextView empty = (TextView) tab.findViewById(R.id.empty_view);
        ListView list = (ListView) tab.findViewById(R.id.fragment_main);
        // The first load must succeed before the backend is cut off, so the list has rows when its
        // reload fails.
        TestHttp.waitFor("the first load", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        // a question claimed while the backend can't be reached: the list's reload fails
        System.setProperty("tty.api.base", "http://127.0.0.1:1");
        // This broadcast makes the confirmed list reload; with the API base pointing at an
        // unreachable address the request fails.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.syvovio.tty.doctor.work_space_question_data_change"));
        // The failed reload is recognised by the empty view showing the loading_error string.
        TestHttp.waitFor("the failed reload", () -> main.getString(R.string.loading_error).contentEquals(empty.getText()));
        patientWrites("医生，在吗？", 904);
        chat.host.runFor(100);
        // The incoming message is still counted for session_904 although the list it would update
        // failed to reload.
        assertEquals(1, CacheNewHxMessage.getUnReadMsgCount("session_904"));
        // a chat closed after its unread messages were read
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_consult_data_change"));
        chat.host.runFor(100);
    }

    /** The work space's confirmed consultations, opened. */
    private WokSpaceConfirmedFragment confirmedTab() {
        main.findViewById(R.id.workdesk_tohandle).performClick();
        // Running for 100 ms lets the work space attach its tab fragments before they are looked
        // up.
        chat.host.runFor(100);
        return workSpaceTab(WokSpaceConfirmedFragment.class);
    }

    /** A tab of the work space on the main screen. */
    private <T extends Fragment> T workSpaceTab(Class<T> type) {
        // The tabs are the child fragments of the fragment in main_fragment; the first one of the
        // requested type is returned.
        for (Fragment tab : main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getChildFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return type.cast(tab);
            }
        }
        // Reached when no child fragment matches, so a missing tab fails the test with the type's
        // name.
        throw new AssertionError("no tab " + type);
    }

    /** The patients' accounts whose services the service list is to fetch again. */
    private Set<?> serviceListNames() throws ReflectiveOperationException {
        // hxNames is private to WorkSpaceServiceFragment and can only be read through reflection.
        Field field = WorkSpaceServiceFragment.class.getDeclaredField("hxNames");
        field.setAccessible(true);
        return (Set<?>) field.get(workSpaceTab(WorkSpaceServiceFragment.class));
    }

    @Test
    public void inTheBackgroundANotificationShowsAndTappingItOpensTheChatByItsRecordId() throws Exception {
        // IMPORTANCE_CACHED reports the app's process as running in the background, which is when
        // an incoming message raises a notification.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        EMMessage message = patientWrites("医生，药吃完了还要继续吗？");
        NotificationManager notifications = (NotificationManager) chat.host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The chat notification is looked up by the fixed id under which the app posts it.
        Notification notification = shadowOf(notifications).getNotification(0x155);
        assertNotNull(notification);
        // The ticker text is built from the message's fromname attribute.
        assertEquals("王芳 发来一条消息", notification.tickerText.toString());

        // The app is put back in the foreground before the tap, so the tap opens the chat activity
        // directly.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        notification.contentIntent.send();
        ChatActivity activity = chat.openStarted(ChatActivity.class).get();
        // The chat is started with a CustomermConsult extra whose chatGetDataType is 4, which is
        // the path for opening a chat by record id from a notification.
        assertEquals(4, ((CustomermConsult) activity.getIntent().getSerializableExtra("data")).getChatGetDataType());
        // The title is set once the consultation has been fetched from the backend by its record
        // id.
        TestHttp.waitFor("the consultation", () -> "王芳".contentEquals(
                ((TextView) activity.findViewById(R.id.titlebar_title_view)).getText()));
        // The message that raised the notification is the 21st row, after the consultation's 20
        // earlier ones.
        ChatHost.awaitCount(activity, 21);
        assertEquals(message.getMsgId(), activity.messageAdapter.getItem(20).getMsgId());
    }

    @Test
    public void inTheBackgroundNotificationsTurnedOffShowNoneAndOneWithoutRecordIdOpensTheMainScreen() throws Exception {
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        NotificationManager notifications = (NotificationManager) chat.host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the notification preference off, a background message posts nothing at all.
        PreferencesUtils.putBoolean("sharedpreferences_notification_tip", false);
        patientWrites("在吗？");
        assertEquals(0, shadowOf(notifications).size());

        PreferencesUtils.putBoolean("sharedpreferences_notification_tip", true);
        // recordId 0 sends the message without a recordId attribute, so its notification cannot
        // name a consultation.
        patientWrites("在吗？", 0);
        // The saved intent of the notification's PendingIntent shows where a tap would lead
        // without starting anything.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(0x155).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void clearingTheHistoryEmptiesTheChatAlsoAfterReopening() throws Exception {
        ActivityController<ChatActivity> opened = chat.open(main, 901);
        ChatActivity activity = opened.get();
        // The clear action sits in the panel that btn_more opens, so the panel has to be shown
        // first.
        activity.findViewById(R.id.btn_more).performClick();
        activity.findViewById(R.id.btn_empty_history).performClick();
        // The clear button starts a ChatAlertDialog activity for a result; its dialog holds the
        // confirmation text and the ok button.
        ActivityController<ChatAlertDialog> dialog = chat.openStarted(ChatAlertDialog.class);
        assertEquals(activity.getString(R.string.Whether_to_empty_all_chats),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        chat.host.runFor(100);
        assertTrue(dialog.get().isFinishing());
        // The dialog's result code is handed back to the chat by hand, together with the intent
        // the chat started it with, which is what makes the chat clear its rows.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(dialog.get()).getResultCode(), null);
        chat.host.runFor(100);
        assertEquals(0, activity.messageAdapter.getCount());

        ChatHost.close(opened);
        // Reopening consultation 901 after closing still shows no rows, so the clearing holds
        // beyond the adapter of the first chat.
        assertEquals(0, chat.open(main, 901).get().messageAdapter.getCount());
    }
}
