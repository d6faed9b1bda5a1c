package com.syvovio.tty.doctor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.VoiceRecorder;
import com.syvovio.tty.doctor.AppHost;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.db.BaseDao;
import com.syvovio.tty.doctor.db.DatabaseHelper;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The host around the chat tests: AppHost, plus the chat's process state made fresh (the tests
 * share one JVM: the IM helper with its listeners, the database helper and the local broadcasts
 * would still hold an earlier test's application and receivers, and the database outlives it),
 * and the chat opened as a row of the confirmed list opens it.
 */
final class ChatHost {

    final AppHost host;

    /** Before AppHost, which hosts ChatService: the service's database helper is the fresh one. */
    ChatHost() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            set(DatabaseHelper.class, "instance", null);
            set(BaseDao.class, "connection", null);
            ((Map<?, ?>) field(EMChatManager.class, "eventListeners").get(EMChatManager.getInstance())).clear();
            ((Collection<?>) field(EMChatManager.class, "connectionListeners").get(EMChatManager.getInstance())).clear();
            set(HXSDKHelper.class, "me", null);
            CacheNewHxMessage.getInstance().clearMsgCache();
            set(CacheNewHxMessage.class, "instance", null);
            set(LocalBroadcastManager.class, "mInstance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        app.deleteDatabase("sqlite-health.db");
        HXSDKHelper.getInstance().onInit(app);
        VoicePlayer.isPlaying = false;
        VoicePlayer.currentPlayer = null;
        host = new AppHost();
        // the device's storage card is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        field(type, name).set(null, value);
    }

    /** The consultation as the confirmed list has it: its row of the store, parsed as the list parses it. */
    private CustomermConsult consult(int id) {
        return JSON.parseObject(host.backend.find("consults", "id", id).toJSONString(), CustomermConsult.class);
    }

    /** Starts the chat from the screen as a row of the confirmed list does; the intent the app started. */
    Intent startChat(Activity from, int consultId) throws InterruptedException {
        from.startActivity(new Intent(from, ChatActivity.class).putExtra("data", consult(consultId)));
        return host.awaitStarted();
    }

    /** Opens the chat as a row of the confirmed list does, and waits until it shows the history's first page. */
    ActivityController<ChatActivity> open(Activity from, int consultId) throws Exception {
        final ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, startChat(from, consultId)).setup();
        TestHttp.waitFor("the first page", () -> chat.get().syncPage > 1 || !chat.get().canLoadMore);
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Back from the chat: it finishes, and the host stops and destroys it. */
    static void close(ActivityController<ChatActivity> chat) {
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
    }

    /** Opens the activity the app started last, as the host would, keeping its controller. */
    <T extends Activity> ActivityController<T> openStarted(Class<T> type) throws InterruptedException {
        Intent intent = host.awaitStarted();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The row on screen showing the message at that position (null when scrolled out), once the list has laid it out. */
    static View row(ChatActivity chat, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = chat.messageList;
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
        chat.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(chat.swipeRefreshLayout)).onRefresh();
    }

    static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    /** What the microphone writes into the chat's recorder's file while the button is held. */
    static void speak(ChatActivity chat) throws Exception {
        File file = new File(((VoiceRecorder) field(ChatActivity.class, "voiceRecorder").get(chat)).getVoiceFilePath());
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
