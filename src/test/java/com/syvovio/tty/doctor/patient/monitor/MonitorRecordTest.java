/*
 * Drives the patient monitor-record screen in the Robolectric host and reads back what each
 * ChartView draws by painting it onto a recording Canvas. drawn() turns the recorded texts and dot
 * colours into "value label state" strings. The state comes from comparing each dot's paint colour
 * with the danger and warning chart colours. drawnOnceLoaded() polls until a chart stops showing
 * the empty placeholder. Tests reach the screen through the patient entry screen or through the
 * workspace warning flow, and switch measurement pages through the RadioGroup; when more data is
 * needed, they add rows to the backend's monitor_records table before opening the screen.
 */
package com.syvovio.tty.doctor.patient.monitor;

import static com.syvovio.tty.doctor.TestHttp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.patient.PatientEntry;
import com.syvovio.tty.doctor.patient.PatientInfoEntryActivity;
import com.syvovio.tty.doctor.view.ChartView;
import com.syvovio.tty.doctor.workspace.IndividualServiceActivity;
import com.syvovio.tty.doctor.workspace.ServiceItem;
import com.syvovio.tty.doctor.workspace.WarningActivity;
import com.syvovio.tty.doctor.workspace.WorkspaceSteps;
import com.syvovio.tty.doctor.OnAppHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A patient's monitor charts, from the patient entry and from a warning. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MonitorRecordTest extends OnAppHost {

    /** Keeps the texts and dot colours a chart draws. */
    private static final class Drawing extends Canvas {
        /**
         * Every drawText call, in draw order. drawn() expects the first two to be the title and
         * the unit, then one value and one label per point.
         */
        final List<String> texts = new ArrayList<String>();
        /**
         * One entry per drawCircle call, holding only the paint colour. drawn() pairs the i-th dot
         * with the i-th value/label pair.
         */
        final List<Integer> dots = new ArrayList<Integer>();

        /**
         * Records the text without drawing it, so positions on the chart play no part in the
         * assertions.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        /**
         * Only the colour is kept; the centre and radius don't matter to the tests.
         */
        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            dots.add(paint.getColor());
        }
    }

    /** The points a laid-out chart draws (value, date, colour), or what it draws in their place. */
    private String drawn(ChartView chart) {
        // Runs main-looper tasks due within the next 20 ms, so layout and pending chart updates
        // land before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // A fresh recorder on each call keeps repeated calls inside a wait loop from piling up
        // texts.
        Drawing canvas = new Drawing();
        chart.draw(canvas);
        // after the title and the unit
        List<String> labels = canvas.texts.subList(2, canvas.texts.size());
        // No dots means no points were drawn, so the remaining texts (such as the empty
        // placeholder) are returned joined by spaces.
        if (canvas.dots.isEmpty()) {
            return String.join(" ", labels);
        }
        List<String> points = new ArrayList<String>();
        // Assumes two labels per dot. Fewer than 2 × dots texts would throw
        // IndexOutOfBoundsException here.
        for (int i = 0; i < canvas.dots.size(); i++) {
            int colour = canvas.dots.get(i);
            // Danger is tested first and any unmatched colour is normal. Example: a dot painted
            // chart_view_color_warning after the labels "168.0" and its date gives "168.0 <date>
            // warning".
            String state = colour == host.app.getResources().getColor(R.color.chart_view_color_danger) ? "danger"
                    : colour == host.app.getResources().getColor(R.color.chart_view_color_warning) ? "warning" : "normal";
            points.add(labels.get(2 * i) + " " + labels.get(2 * i + 1) + " " + state);
        }
        return String.join(", ", points);
    }

    private String drawnOnceLoaded(final ChartView chart) throws InterruptedException {
        // Polls until the chart draws something other than the placeholder, then draws once more
        // to produce the returned value.
        waitFor("the chart's records", () -> !drawn(chart).equals("暂无数据"));
        return drawn(chart);
    }

    /**
     * Opens the patient's entry screen, taps its monitor-record item and returns the activity that
     * tap started.
     */
    private MonitorRecordActivity openFromEntry(int patientId) throws Exception {
        PatientInfoEntryActivity entry = PatientEntry.open(host, patientId);
        entry.findViewById(R.id.monitor_record).performClick();
        return host.openNext();
    }

    private static ChartView chart(MonitorRecordActivity monitor, int id) {
        return (ChartView) monitor.findViewById(id);
    }

    /**
     * Clicks the tab's child view by position, then idles the main looper so the tab's page is
     * attached before its charts are looked up.
     */
    private static void showTab(MonitorRecordActivity monitor, int tab) {
        ((RadioGroup) monitor.findViewById(R.id.rg)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourTabsDrawTheRecordsColouredByTheirThresholds() throws Exception {
        // Only the systolic chart is waited for. The diastolic and pulse charts are read straight
        // after it, so they must be filled by the same load.
        MonitorRecordActivity monitor = openFromEntry(101);
        assertEquals("128.0 03-04 normal, 168.0 03-06 warning, 185.0 03-08 danger, 152.0 03-10 normal",
                drawnOnceLoaded(chart(monitor, R.id.systolic_cv)));
        assertEquals("82.0 03-04 normal, 104.0 03-06 warning, 112.0 03-08 danger, 96.0 03-10 normal",
                drawn(chart(monitor, R.id.diastolic_cv)));
        assertEquals("72.0 03-04 normal, 80.0 03-06 normal, 88.0 03-08 normal, 78.0 03-10 normal",
                drawn(chart(monitor, R.id.pulse_cv)));

        // Tabs are chosen by child index. Each page loads its own records, so every chart on pages
        // 1 to 3 is waited for separately.
        showTab(monitor, 1);
        assertEquals("5.6 03-04 normal, 15.2 03-06 warning", drawnOnceLoaded(chart(monitor, R.id.nothing_cv)));
        assertEquals("3.5 03-05 warning", drawnOnceLoaded(chart(monitor, R.id.eat_before_cv)));
        assertEquals("17.1 03-05 danger", drawnOnceLoaded(chart(monitor, R.id.eat_after_cv)));

        showTab(monitor, 2);
        assertEquals("380.0 03-03 normal, 560.0 03-07 danger", drawnOnceLoaded(chart(monitor, R.id.ua_cv)));

        showTab(monitor, 3);
        assertEquals("4.2 03-02 normal, 5.1 03-09 warning", drawnOnceLoaded(chart(monitor, R.id.chol_cv)));
    }

    @Test
    public void aTurnedScreenShowsItsPageOnce() throws Exception {
        // Recreating from the same intent replays the saved state, and the restored fragment must
        // not be joined by a second copy of the page.
        MonitorRecordActivity monitor = openFromEntry(101);
        // the screen turned: Android recreates it with the state it saved
        MonitorRecordActivity turned = Robolectric.buildActivity(MonitorRecordActivity.class, monitor.getIntent())
                .setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void draggingToTheEndLoadsTheNextForty() throws Exception {
        // One day in milliseconds. The new rows start the day after the existing record whose
        // pulse is 78.
        long day = 24 * 3600 * 1000L;
        long first = host.backend.find("monitor_records", "retPulse", 78).getLongValue("detectTime") + day;
        // 41 rows, one more than forty, with pulses 60 to 60+40=100. The newest row, pulse 100, is
        // only reached by loading beyond the first page.
        for (int i = 0; i < 41; i++) {
            host.backend.table("monitor_records").add(JSON.parseObject("{\"userId\":101,\"monitorType\":0,\"detectTime\":"
                    + (first + i * day) + ",\"retSystolic\":130,\"retDiastolic\":85,\"retPulse\":" + (60 + i) + "}"));
        }
        MonitorRecordActivity monitor = openFromEntry(101);
        final ChartView pulse = chart(monitor, R.id.pulse_cv);
        drawnOnceLoaded(pulse);

        // All events share one down time so the chart sees a single continuing gesture.
        final long down = SystemClock.uptimeMillis();
        final float[] x = {pulse.getWidth() - 10};
        float y = pulse.getHeight() / 2f;
        // The drag starts 10 px in from the chart's right edge.
        pulse.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x[0], y, 0));
        // Each poll moves the finger 20 px further left and redraws, until the last drawn point is
        // the newest added row.
        waitFor("the newest reading", () -> {
            x[0] -= 20;
            pulse.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x[0], y, 0));
            return drawn(pulse).endsWith("100.0 04-20 normal");
        });
        // The load-more toast must have been shown along the way.
        assertEquals("正在加载更多…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void patientWithoutRecordsShowsTheEmptyPlaceholder() throws Exception {
        MonitorRecordActivity monitor = openFromEntry(102);
        // Waits for the loading dialog to close, because the placeholder is also what the chart
        // draws before loading.
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("暂无数据", drawn(chart(monitor, R.id.systolic_cv)));
        assertEquals("暂无数据", drawn(chart(monitor, R.id.pulse_cv)));
    }

    @Test
    public void warningOpensTheRecordsOnItsMeasurementType() throws Exception {
        // patient 101's warning 7 is of uric acid: the service list, the patient's services, the warning
        host.backend.find("consults", "id", 7).put("warningInfo", JSON.parseObject(
                "{userId:101,detectType:2,retBlooduricacid:560,isNormal:'02',dealingStatus:'01'}"));
        // Logs in and opens the main screen, whose service list leads down to the warning.
        MainActivity main = host.loggedIn();
        ListView services = (ListView) main.findViewById(R.id.fragment_main);
        // Taps the row whose ServiceItem belongs to user 101.
        WorkspaceSteps.tap(services, WorkspaceSteps.<ServiceItem>positionOf(services, item -> item.getUserId() == 101));
        IndividualServiceActivity patientServices = host.openNext();
        WorkspaceSteps.tapService(patientServices, 7);
        WarningActivity warning = host.openNext();
        // tv_look opens the monitor records for the warning's detectType, 2.
        warning.findViewById(R.id.tv_look).performClick();
        MonitorRecordActivity monitor = host.openNext();
        // The checked button's id is 2, the same value as the warning's detectType.
        assertEquals(2, ((RadioGroup) monitor.findViewById(R.id.rg)).getCheckedRadioButtonId());
        assertEquals("380.0 03-03 normal, 560.0 03-07 danger", drawnOnceLoaded(chart(monitor, R.id.ua_cv)));
        // Only the ua_cv page is attached, so the first tab's systolic chart is absent from the
        // view tree.
        assertNull(monitor.findViewById(R.id.systolic_cv));
    }
}
