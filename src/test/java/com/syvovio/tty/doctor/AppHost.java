/*
 * Prepares the app's surroundings for Robolectric tests: a fresh copy of the app's static state, a
 * running BackendServer, IM accounts for its doctors, and a bound LoginService and ChatService.
 * Activities are driven by hand. launch builds the launcher activity, and openNext waits for the
 * next activity the app starts and builds that one, keeping the latest controller in current. A
 * test builds one AppHost, uses launch or loggedIn, and calls stop at the end so that late answers
 * and the backend do not carry over into the next test.
 */
package com.syvovio.tty.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMServerSide;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.chat.ChatService;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.db.BaseDao;
import com.syvovio.tty.doctor.db.DatabaseHelper;
import com.syvovio.tty.doctor.guide.SplashActivity;
import com.syvovio.tty.doctor.user.LoginService;

import com.syvovio.tty.doctor.cache.UserCache;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.util.PreferencesUtils;
import com.syvovio.tty.doctor.util.ScreenUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

/**
 * What the host does around the app in tests and the start: runs the backend stand-in (with
 * the IM accounts it hands out), binds the app's services, starts the launcher activity and
 * each activity the app starts after it.
 */
public final class AppHost {

    public final BackendServer backend;
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the activity built last. It is replaced, not destroyed, when another activity
     * is opened.
     */
    private ActivityController<? extends Activity> current;

    public AppHost() {
        // Static state is reset before the backend starts and the services are created, so both
        // see the current application and empty caches.
        freshProcess();
        backend = BackendServer.startForApp();
        // Each doctor row's twAccount and twPwd are registered with EMServerSide, so the seeded
        // doctors have IM accounts.
        for (Object doctor : backend.table("doctors")) {
            JSONObject d = (JSONObject) doctor;
            EMServerSide.registerAccount(d.getString("twAccount"), d.getString("twPwd"));
        }
        // Bound after freshProcess, so the services start against the reset singletons.
        hostService(LoginService.class);
        hostService(ChatService.class);
    }

    /** Android creates a bound service on bindService; Robolectric needs it handed over. */
    private void hostService(Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        // The service is created once here, and its binder is returned for every bindService call
        // with a matching intent.
        Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    /**
     * Tests share one JVM: the app's static state starts as in a new process. The singletons set
     * up with an earlier test's application (preferences, the IM helper with its listeners, the
     * database, the new-message cache, local broadcasts) go, and pending requests are forgotten.
     */
    private void freshProcess() {
        // Clearing RequestManager's static pendingRequests drops requests registered by an earlier
        // test. The IM manager itself is kept and only its listener collections are emptied, so
        // listeners from earlier activities do not fire.
        try {
            set(PreferencesUtils.class, "preferences", null);
            ((Set<?>) field(RequestManager.class, "pendingRequests").get(null)).clear();
            set(DatabaseHelper.class, "instance", null);
            set(BaseDao.class, "connection", null);
            ((Map<?, ?>) field(EMChatManager.class, "eventListeners").get(EMChatManager.getInstance())).clear();
            ((Collection<?>) field(EMChatManager.class, "connectionListeners").get(EMChatManager.getInstance())).clear();
            set(HXSDKHelper.class, "me", null);
            // The cache is emptied through the old instance before the reference to it is dropped.
            CacheNewHxMessage.getInstance().clearMsgCache();
            set(CacheNewHxMessage.class, "instance", null);
            set(LocalBroadcastManager.class, "mInstance", null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails test setup at once instead of leaving stale state
            // behind.
            throw new IllegalStateException(e);
        }
        // Deleted after DatabaseHelper and BaseDao have lost their references, so no kept
        // reference points at the removed file.
        app.deleteDatabase("sqlite-health.db");
        // Preferences and the IM helper are set up again against the current application, as a new
        // process would do at start.
        PreferencesUtils.init(app);
        HXSDKHelper.getInstance().onInit(app);
        // No logged-in user and no session, so the app starts logged out.
        UserCache.getInstance().setUser(null);
        UserCache.setSession(null);
        // EMServerSide forgets the accounts of earlier tests; the constructor registers the new
        // ones after this.
        EMServerSide.reset();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds fields declared on this exact class only, private ones included,
        // and setAccessible allows reading and writing them.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        // Only for static fields, since the target object is null.
        field(type, name).set(null, value);
    }

    /**
     * Ends the test's backend once the answers still on their way have arrived (for 2 s at most),
     * so that none of them reaches the next test.
     */
    public void stop() {
        try {
            Set<?> pending = (Set<?>) field(RequestManager.class, "pendingRequests").get(null);
            // Idles the main looper so that answers which have arrived run their callbacks,
            // polling every 20 ms for up to 2000 ms, which is about 100 rounds. Requests still
            // pending after that do not fail the test.
            for (long end = System.currentTimeMillis() + 2000; !pending.isEmpty() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        backend.stop();
    }

    /** Starts the launcher activity as the launcher does. */
    public SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        // setup() takes the activity through create, start and resume.
        current = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return (SplashActivity) current.get();
    }

    /**
     * From the start to the main screen: the guide seen, the seed's doctor saved with
     * auto-login on, the splash logs in through LoginService and opens MainActivity.
     */
    public MainActivity loggedIn() throws Exception {
        // Written before launch, so the values are in place when the splash starts.
        PreferencesUtils.putString("sharedpreferences_app_version_name", ScreenUtils.getVersionName(app));
        PreferencesUtils.putBoolean("sharedpreferences_app_guide_once", true);
        // The seeded doctor's credentials, saved as a remembered login.
        PreferencesUtils.putString("PREFERENCE_USER_NAME", "13800000001");
        PreferencesUtils.putString("PREFERENCE_USER_PASSWORD", "123456");
        PreferencesUtils.putBoolean("PREFERENCE_USER_AUTO_LOGIN", true);
        launch();
        // The result is cast to MainActivity on return, so a different activity starting first
        // fails with a ClassCastException.
        return openNext();
    }

    /** Lets the app's clock run. */
    public void runFor(long millis) {
        // Advances the main looper's clock and runs the tasks due within that span, such as
        // delayed handler messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and real time, for HTTP and the SDK threads) until an activity is started. */
    public Intent awaitStarted() throws InterruptedException {
        // A one-element array holds the result, because the lambda cannot assign a captured local
        // variable.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so each call waits for a new
        // start.
        TestHttp.waitFor("an activity to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the activity the app started last, as the host would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T openNext() throws Exception {
        Intent intent = awaitStarted();
        // The class comes from the intent's component, so only intents that name a component can
        // be opened.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        current = next;
        return next.get();
    }
}
