/*
 * Tests views that reuse rows or run on timers, where a stale value can carry over. Lists are
 * scrolled in steps that each run the looper, so rows go out of view and are bound to new items.
 * The checks then look at a row's text or at the result the screen returns. The advert carousel
 * and the chart's fling are driven with the real clock or with timed touch events.
 */
package com.syvovio.tty.doctor.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.OnAppHost;
import com.syvovio.tty.doctor.db.domain.ChartData;
import com.syvovio.tty.doctor.db.domain.PhysicalInfo;
import com.syvovio.tty.doctor.db.domain.PhysicalItem;
import com.syvovio.tty.doctor.diagnose.PhoneConsultSettingTimeActivity;
import com.syvovio.tty.doctor.patient.PhysicalInfoActivity;
import com.syvovio.tty.doctor.view.AdvertPlayer;
import com.syvovio.tty.doctor.view.ChartView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Rows of lists shown again after scrolling, the advert carousel and a chart's fling. */
public class RowsAndViewsTest extends OnAppHost {

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs what falls due, including layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls the list by that many pixels, as a finger does: rows leaving it are bound again to the rows coming in. */
    private static void scroll(ListView list, int pixels) {
        // Twenty steps of pixels/20 each, using integer division: 2000 gives 100 px per step, and
        // a value below 20 does not move the list.
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(pixels / 20);
            idle();
        }
    }

    @Test
    public void physicalItemWithoutContentShowsNoValueOfAnother() {
        List<PhysicalItem> items = new ArrayList<PhysicalItem>();
        for (int i = 0; i < 30; i++) {
            PhysicalItem item = new PhysicalItem();
            item.setDetailName("项目" + i);
            // Item 25 has an empty value; every other item has one.
            item.setDetailContent(i == 25 ? "" : "值" + i);
            items.add(item);
        }
        PhysicalInfo info = new PhysicalInfo();
        info.setDetailList(items);
        Activity screen = Robolectric.buildActivity(PhysicalInfoActivity.class,
                new Intent(host.app, PhysicalInfoActivity.class).putExtra("physical_info", info)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.physical_list);
        scroll(list, 2000);
        // Item 25 sits at list position 26, one place after its index; getChildAt needs the index
        // among the visible rows.
        View row = list.getChildAt(26 - list.getFirstVisiblePosition());
        assertEquals("项目25", ((TextView) row.findViewById(R.id.basic_info_desc)).getText().toString());
        // The row shows no value, rather than a value left from an item it showed before.
        assertEquals("", ((TextView) row.findViewById(R.id.basic_info_value)).getText().toString());
    }

    @Test
    public void phoneHourChosenStaysChosenAfterScrolling() {
        // Hour 8 arrives as already chosen.
        PhoneConsultSettingTimeActivity hours = Robolectric.buildActivity(PhoneConsultSettingTimeActivity.class,
                new Intent(host.app, PhoneConsultSettingTimeActivity.class).putExtra("dhzx_period", "8")).setup().get();
        ListView list = (ListView) hours.findViewById(R.id.time_choose);
        idle();
        // 09:00-10:00, below the list's header
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        scroll(list, 1000);
        // Scrolling down and back makes the rows be bound again, so the choices must survive
        // rebinding.
        scroll(list, -1000);
        hours.findViewById(R.id.titlebar_right_layout).performClick();
        // Both hours come back, comma-separated and in rising order: "8,9".
        assertEquals("8,9", shadowOf(hours).getResultIntent().getStringExtra("phone_time_splite"));
    }

    @Test
    public void advertsMoveOnePageAnIntervalFromTheStart() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The carousel is tested inside its layout on an empty activity, without the screen that
        // normally holds it.
        screen.setContentView(LayoutInflater.from(screen).inflate(R.layout.infor_header, null));
        AdvertPlayer player = (AdvertPlayer) screen.findViewById(R.id.advert_player);
        // Set to 1 so that the 1.5 s of real sleep below is enough for the first advance.
        player.setPlayIntervalTime(1);
        // started before its adverts are there, then again with them, and resumed
        player.startPlay();
        player.setAdapter(new AdInforPagerAdapter(screen));
        player.startPlay();
        player.resumePlay();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        player.stopPlay();
        // Three start and resume calls still moved it by only one page.
        assertEquals(1, player.getCurrentItem());
    }

    private static void touch(ChartView chart, int action, long time, float x) {
        // The down time is 0 and y is fixed at 100; only the event time and x vary.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 100, 0));
    }

    @Test
    public void touchStopsTheChartsFlingWhereItIs() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setContentView(R.layout.fragment_glu_monitor_record);
        ChartView chart = (ChartView) screen.findViewById(R.id.nothing_cv);
        List<ChartData> data = new ArrayList<ChartData>();
        for (int day = 1; day <= 20; day++) {
            // Twenty daily points one day apart; the values cycle 6, 7, 8, 5 (day 1 gives 5 + 1 %
            // 4 = 6).
            data.add(new ChartData(5 + day % 4, new Date(1700000000000L + day * 86400000L)));
        }
        chart.setData(data, true);
        // A one-element array, so the lambda can write the latest offset.
        final float[] offset = new float[1];
        chart.setOnChartScrollListener((view, scrollOffset) -> offset[0] = scrollOffset);
        idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        // The chart is drawn once before the swipe, at the size it was laid out to.
        chart.draw(canvas);
        // a quick swipe to the left
        long now = SystemClock.uptimeMillis();
        touch(chart, MotionEvent.ACTION_DOWN, now, 300);
        touch(chart, MotionEvent.ACTION_MOVE, now + 10, 250);
        touch(chart, MotionEvent.ACTION_MOVE, now + 20, 200);
        // The finger moves 100 px left in 20 ms and lifts at once, fast enough to start a fling.
        touch(chart, MotionEvent.ACTION_UP, now + 20, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Drawing advances the fling and reports the new offset to the listener.
        chart.draw(canvas);
        float flung = offset[0];
        touch(chart, MotionEvent.ACTION_DOWN, SystemClock.uptimeMillis(), 200);
        idle();
        chart.draw(canvas);
        // The offset after the new touch equals the one before it, so the touch stopped the fling
        // in place.
        assertEquals(flung, offset[0], 0f);
    }
}
