/*
 * Prepares the chat tests and opens the chat the way a user would. The constructor fills the
 * backend's consults table, clears the voice player's static state and mounts the storage card.
 * startChat taps through the work space to a consultation and returns the intent the app started.
 * open builds the chat from that intent and waits for the first page of history. The static
 * helpers read the chat's fields and views, feed it touches and voice data, and fake a pull-down.
 */
package com.syvovio.tty.doctor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.util.VoiceRecorder;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.workspace.WorkspaceSteps;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host around the chat tests: AppHost, with the voice player idle and the storage card there,
 * and the chat opened as a row of the confirmed list opens it.
 */
final class ChatHost {

    /**
     * Shared by every step; stop passes to it.
     */
    final AppHost host;

    /** The chat's picture-and-text consultations of doctor 1: 901 with 22 messages, 902 new, 903 commented on. */
    private static final String CONSULTS = "["
            + "{id:901,doctorId:1,userId:101,typeId:1,session:'session_901',createTime:1700001320000,consultState:1,"
            + "isComment:0,chatMsg:'报告和语音都发了，麻烦您看看。',chatType:'txt'},"
            + "{id:902,doctorId:1,userId:102,typeId:1,session:'session_902',createTime:1700086400000,consultState:0,"
            + "isComment:0,chatMsg:'',chatType:'txt'},"
            + "{id:903,doctorId:1,userId:101,typeId:1,session:'session_903',createTime:1697408000000,consultState:2,"
            + "isComment:1,chatMsg:'谢谢医生',chatType:'txt'}]";

    /**
     * Each new ChatHost holds a fresh AppHost, with the three consultations added on top of the
     * backend's rows.
     */
    ChatHost() {
        host = new AppHost();
        host.backend.table("consults").addAll(JSON.parseArray(CONSULTS));
        // These statics survive from earlier tests; clearing them means no player starts out as
        // playing.
        VoicePlayer.isPlaying = false;
        VoicePlayer.currentPlayer = null;
        // the device's storage card is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Makes the private field readable through reflection; throws if the class does not declare
     * that name.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** From the main screen's confirmed consultations, a tap on the consultation; the intent the app started. */
    Intent startChat(Activity main, final int consultId) throws InterruptedException {
        // Opens the work space tab, then its pending list, before the list can be searched.
        main.findViewById(R.id.btn_work_space).performClick();
        main.findViewById(R.id.workdesk_tohandle).performClick();
        host.runFor(0);
        ListView list = null;
        // Takes the list of the child fragment that is not hidden; if several are shown the last
        // one wins, and list stays null when none is.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment)
                .getChildFragmentManager().getFragments())
            if (!tab.isHidden())
                list = (ListView) tab.getView().findViewById(R.id.fragment_main);
        WorkspaceSteps.tap(list, WorkspaceSteps.<CustomermConsult>positionOf(list, consult -> consult.getId() == consultId));
        // Returns the intent the tap started; the chat itself is not created here.
        return host.awaitStarted();
    }

    /** Opens the chat as a row of the confirmed list does, and waits until it shows the history's first page. */
    ActivityController<ChatActivity> open(Activity from, int consultId) throws Exception {
        final ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, startChat(from, consultId)).setup();
        // The first page is in when syncPage has gone past 1, or when there is nothing more to
        // load because the history is shorter than a page.
        TestHttp.waitFor("the first page", () -> chat.get().syncPage > 1 || !chat.get().canLoadMore);
        // Runs what the loaded page posted, such as the list's refresh.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Back from the chat: it finishes, and the host stops and destroys it. */
    static void close(ActivityController<ChatActivity> chat) {
        // onBackPressed only finishes the chat; the pause, stop and destroy calls run the rest of
        // the lifecycle the way the system would.
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
    }

    /** Opens the activity the app started last, as the host would, keeping its controller. */
    <T extends Activity> ActivityController<T> openStarted(Class<T> type) throws InterruptedException {
        Intent intent = host.awaitStarted();
        // Fails when the app started some other activity than the one expected.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The row on screen showing the message at that position (null when scrolled out), once the list has laid it out. */
    static View row(ChatActivity chat, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = chat.messageList;
        // Indexes from the first visible row; getChildAt gives null for a position outside the
        // shown range.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Runs the main looper until the chat's list has that many messages. */
    static void awaitCount(final ChatActivity chat, final int count) throws InterruptedException {
        TestHttp.waitFor(count + " messages", () -> chat.messageAdapter != null && chat.messageAdapter.getCount() == count);
    }

    /** Scrolls the list to its top and pulls it down: the layout shows its spinner and calls its refresh listener. */
    static void pullDown(ChatActivity chat) throws ReflectiveOperationException {
        chat.messageList.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // setRefreshing only shows the spinner and does not call the listener, so the listener is
        // read from the private mListener field and called directly.
        chat.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(chat.swipeRefreshLayout)).onRefresh();
    }

    static void touch(View view, int action, float y) {
        // Event times are 0 and x is fixed at 10; only the action and y vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** What the microphone writes into the chat's recorder's file while the button is held. */
    static void speak(ChatActivity chat) throws Exception {
        // The file path comes from the chat's private recorder.
        File file = new File(((VoiceRecorder) field(ChatActivity.class, "voiceRecorder").get(chat)).getVoiceFilePath());
        // Files.copy throws if the file already exists, so this must run once per recording.
        Files.copy(ChatHost.class.getResourceAsStream("/chat/voice_901.amr"), file.toPath());
    }

    /** A callback that wants no answer. */
    static final class NoCallback implements EMCallBack {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    }

    void stop() {
        host.stop();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
