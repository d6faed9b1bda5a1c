/*
 * Shared steps for the work-space tests, built on OnAppHost's host. The list helpers find an item
 * by predicate and lay the ListView out at a fixed 480×2000 size so its row views exist. Other
 * helpers tap rows, pull the list down or tap its footer, and tapLabelled clicks a view by its
 * exact text. patientServices chains these steps: it logs in, taps patient 101's service row and
 * returns the opened IndividualServiceActivity, which tapService then searches by consultation id.
 * recording and patientWrites set up the outside world: media info for the player shadow, and an
 * incoming IM message delivered through EMServerSide.
 */
package com.syvovio.tty.doctor.workspace;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMServerSide;
import com.easemob.chat.TextMessageBody;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.OnAppHost;

import java.util.ArrayList;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The tests of the work-space area run on this: the host around the app, and the steps a user takes (list rows
 * found and tapped, labels tapped) or a patient takes (a message).
 */
public abstract class WorkspaceSteps extends OnAppHost {

    /** The list position of the first item that matches, waiting for it to be listed. */
    @SuppressWarnings("unchecked")
    public static <T> int positionOf(final ListView list, final Predicate<T> match) throws InterruptedException {
        // A one-element array lets the lambda pass the index out, because a local variable it
        // captures must be effectively final.
        final int[] found = {-1};
        TestHttp.waitFor("a matching row", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Null items are skipped. The cast to T is unchecked, so an item of another type
                // throws ClassCastException inside match rather than here.
                if (item != null && match.test((T) item)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The result stays -1 when the wait ends without a match.
        return found[0];
    }

    /** The row view at a list position (the list laid out first). */
    public static View row(ListView list, int position) {
        // Measuring and laying the list out at a fixed 480×2000 makes it create child views for
        // the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Children exist only for rows on screen, indexed from the first visible position. For
        // example, with first visible 0, position 3 is child 3; a row below the 2000-pixel height
        // gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the row at a list position. */
    public static void tap(ListView list, int position) {
        // performItemClick calls the list's item-click listener with the row view, its position
        // and its item id.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Drags the list down from its top and lets go: pull to refresh. */
    public static void pullDown(ListView list) {
        // The list is laid out first so the touch events reach a measured view.
        row(list, 0);
        float[] ys = {10, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // At x 100, the touch goes down at y 10, moves through 200 to 400 and lifts at 400,
            // with event times 0 to 3 ms. This makes a 390-pixel pull from the top.
            MotionEvent event = MotionEvent.obtain(0, i, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Taps the list's footer ("查看更多"): load more. */
    public static void tapFooter(ListView list) {
        ((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
    }

    /** Taps the view that shows a label (that text alone), in a window's views. */
    public static void tapLabelled(View window, int label) {
        String text = window.getContext().getString(label);
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches text that contains the label, ignoring case, so the loop keeps
        // only a view whose whole text equals it.
        window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view labelled " + text);
    }

    /** From the start: the doctor's service list, a tap on patient 101, that patient's services. */
    protected IndividualServiceActivity patientServices() throws Exception {
        MainActivity main = host.loggedIn();
        ListView list = (ListView) main.findViewById(R.id.fragment_main);
        // Patient 101 is the one whose services and warnings the tests open.
        tap(list, WorkspaceSteps.<ServiceItem>positionOf(list, item -> item.getUserId() == 101));
        return host.openNext();
    }

    /** Taps the row of a consultation on the patient's services screen. */
    public static void tapService(IndividualServiceActivity services, int consultId) throws InterruptedException {
        ListView list = (ListView) services.findViewById(R.id.lv_services);
        tap(list, WorkspaceSteps.<CustomermConsult>positionOf(list, consult -> consult.getId() == consultId));
    }

    /** Plays a recording as the media player would: known length, ready at once. */
    public static void recording(String url, int millis) {
        // The player shadow can only prepare a data source it has media info for; the info here is
        // the length in ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** A patient's text message in a consultation's session reaches the app through the IM SDK. */
    public static void patientWrites(String twAccount, String session, String text) {
        // The message is addressed to the IM user logged in at this moment, so this must run after
        // log-in.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(twAccount);
        message.addBody(new TextMessageBody(text));
        message.setAttribute("sessionId", session);
        EMServerSide.deliverMessage(message);
    }
}
