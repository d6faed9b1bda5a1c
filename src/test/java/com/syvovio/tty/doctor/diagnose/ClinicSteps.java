/*
 * Shared steps for the clinic-tab Robolectric tests, built on OnAppHost's host and its backend
 * tables. Before each test the doctor row with id 1 is looked up. Tests edit that row before a
 * screen loads and read it after a save. clinicTab logs in and switches tab, open taps a view and
 * takes the started activity from the host, and back replays the caller's pause, result and resume
 * by hand. Every wait goes through TestHttp.waitFor with a described condition.
 */
package com.syvovio.tty.doctor.diagnose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.OnAppHost;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test help for the clinic tab: the host and the seed's doctor, and what the user and the host do around the app's screens. */
abstract class ClinicSteps extends OnAppHost {

    /**
     * The tests use this as the backend's stored row itself: a put changes what the app is served
     * next, and the app's saves show up here.
     */
    JSONObject doctor;

    @Before
    public void setUp() {
        doctor = host.backend.find("doctors", "id", 1);
    }

    /** Logs in and opens the clinic tab; returns once the tab shows the doctor. */
    MainActivity clinicTab() throws Exception {
        final MainActivity main = host.loggedIn();
        main.findViewById(R.id.btn_personal_clinct).performClick();
        // findViewById returns null until the tab's layout holds the name view, so that test comes
        // first. A non-empty name means the doctor's data has arrived.
        TestHttp.waitFor("the doctor's name", () -> main.findViewById(R.id.user_name) != null && text(main, R.id.user_name).length() > 0);
        return main;
    }

    /** Taps the view and opens the screen it starts. */
    <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // host.openNext's result is cast to whatever T the caller assigns, so a wrong screen type
        // fails there with a ClassCastException.
        return host.openNext();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the view's text is the expected one. */
    static void awaitText(final Activity activity, final int id, final String expected) throws InterruptedException {
        TestHttp.waitFor(expected, () -> expected.equals(text(activity, id)));
    }

    static void awaitToast(final String expected) throws InterruptedException {
        // Only the latest toast counts, so a match followed by another toast never satisfies this
        // wait.
        TestHttp.waitFor("the toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The user leaves the callee; the caller, paused meanwhile, gets the callee's result (when it asked for one) and resumes. */
    static void back(Activity caller, Activity callee, boolean forResult) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause, then result, then resume follows Android's order, where onActivityResult comes
        // before onResume.
        instrumentation.callActivityOnPause(caller);
        if (forResult) {
            // receiveResult matches the callee's starting intent to the caller's request, so the
            // callee must have been started by this caller for a result.
            shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        }
        instrumentation.callActivityOnResume(caller);
    }

    /** The rows of a list's own adapter (without the header and footer of an XListView). */
    static int rows(ListView list) {
        // For one header and two data rows, the wrapping adapter counts 3 and this returns 2.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
    }

    /** Taps a row of a list, by its position in the list (a header row counts). */
    static void tapRow(ListView list, int position) {
        // getChildAt counts only laid-out children, so the first visible position is subtracted.
        // The row must be on screen, or the child is null.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** Taps an item of the list in the dialog shown last. */
    static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapRow((ListView) dialog.findViewById(R.id.content_list), position);
    }

    /** Saves the screen by its title bar's right button and waits until it closes. */
    static void save(final Activity screen) throws InterruptedException {
        screen.findViewById(R.id.titlebar_right_layout).performClick();
        // A save the app refuses keeps the screen open, so this wait does not end.
        TestHttp.waitFor("the screen to save and close", () -> screen.isFinishing());
    }

    /** The first view of that class in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and checks the view before its children, so the outermost
        // match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the dialog shown last, joined. */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        collectText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView) {
            // TextView subclasses such as buttons add their text too, each followed by a newline,
            // so callers test with contains.
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** A real image file, w x h pixels. */
    static File image(int w, int h) throws Exception {
        File file = File.createTempFile("portrait", ".png");
        // A fresh BufferedImage is all black. PNG keeps its exact size for the later width checks.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
