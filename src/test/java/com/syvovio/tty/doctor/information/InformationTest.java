/*
 * Exercises the consult tab. The backend's info tags become radio buttons, and each tab shows an
 * InforFragment with a paged XListView, an advert pager above it, and articles opened from rows
 * and adverts. setUp logs in and enables touch mode before every test. openTab must then run
 * before any fragment helper, because it sets tabs and waits for the loading dialog to close.
 * Gestures are built by drag as a down, four moves and an up, and tap then idles the main looper
 * so that delayed click handling runs before the test looks for the opened screen.
 */
package com.syvovio.tty.doctor.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.example.smarthome_doctor.R;
import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.TestHttp;
import com.syvovio.tty.doctor.view.AdvertPlayer;
import com.syvovio.tty.doctor.view.XListView;
import com.syvovio.tty.doctor.OnAppHost;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The consult tab: the backend's tags as tabs, each tab's paged list, the advert carousel, the articles. */
public class InformationTest extends OnAppHost {

    /**
     * main is set in setUp; tabs is set only by openTab.
     */
    private MainActivity main;
    private RadioGroup tabs;

    @Before
    public void setUp() throws Exception {
        main = host.loggedIn();
        // a finger on the screen, as on a phone
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** Opens the consult tab, once the backend's tags are answered. */
    private void openTab() throws Exception {
        main.findViewById(R.id.btn_consultation).performClick();
        // Idling the main looper lets the shown fragment attach, so its layout exists before its
        // first child is read as the tag group.
        shadowOf(Looper.getMainLooper()).idle();
        tabs = (RadioGroup) ((LinearLayout) main.findViewById(R.id.layout)).getChildAt(0);
        // The tags count as answered once the latest dialog has closed, so the click is expected
        // to have shown a dialog.
        TestHttp.waitFor("the tags", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The information fragment on show. */
    private static InforFragment shownTab(MainActivity main) {
        // Returns the first InforFragment that is not hidden, or null when none is, as happens
        // when there are no tags.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof InforFragment && !f.isHidden())
                return (InforFragment) f;
        return null;
    }

    /** A list header or footer view (position 0 is the pull header, the last the footer). */
    private static TextView edge(XListView list, int position) {
        // Builds the row through the adapter with no view to reuse and reads its first child as
        // the text. The tests keep the returned footer and read its text later, so they rely on
        // getting back the list's own footer view.
        return (TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0);
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Moves come every 20 ms and the up at 100 ms, each move covering a quarter of the
        // distance. For example, a drag from y 10 to 300 puts the moves at 82.5, 155, 227.5 and
        // 300.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void tap(View view, float x, float y) {
        drag(view, x, y, x, y);
        // Idling 200 ms after the up lets delayed click handling run before the caller looks for
        // the screen it opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title on the pager's current page (pages lie side by side, a page wide each). */
    private static String shownTitle(AdvertPlayer player) {
        // Picks the child whose left edge equals the current item times the pager width, e.g. item
        // 1 on a 320-wide pager is the child at left 320. Returns null if no child matches.
        for (int i = 0; i < player.getChildCount(); i++)
            if (player.getChildAt(i).getLeft() == player.getCurrentItem() * player.getWidth())
                return ((TextView) player.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
        return null;
    }

    @Test
    public void tagsBecomeTabsAndEachListPagesAndRefreshes() throws Exception {
        openTab();
        assertEquals(3, tabs.getChildCount());
        assertEquals("健康资讯", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        assertEquals("行业动态", ((RadioButton) tabs.getChildAt(2)).getText().toString());
        final InforFragment news = shownTab(main);
        // The first page holds twenty items. A footer click brings the second page of two more,
        // after which the footer shows its end text.
        TestHttp.waitFor("first page", () -> news.adapter.getCount() == 20);
        XListView list = news.listView;
        TextView footer = edge(list, list.getCount() - 1);
        footer.performClick();
        TestHttp.waitFor("second page", () -> news.adapter.getCount() == 22);
        assertEquals("没有更多了", footer.getText().toString());

        JSONObject added = new JSONObject();
        added.put("id", 26);
        added.put("tagId", 1);
        added.put("title", "健康资讯第23期");
        added.put("brief", "新的一期。");
        host.backend.table("infos").add(added);
        // A downward drag from y 10 to 300 pulls the header, which must already show its
        // last-update line when the drag ends. The refresh then replaces the twenty-two items with
        // a fresh page of twenty and resets the footer.
        drag(list, 100, 10, 100, 300);
        assertTrue(edge(list, 0).getText().toString().contains("上次更新"));
        TestHttp.waitFor("refreshed first page", () -> news.adapter.getCount() == 20);
        assertEquals("查看更多", footer.getText().toString());

        ((RadioButton) tabs.getChildAt(1)).performClick();
        // The second tab gets its own fragment, told apart from the first by identity. Its two
        // items fit on one page, so its footer shows the end text at once.
        shadowOf(Looper.getMainLooper()).idle();
        final InforFragment research = shownTab(main);
        TestHttp.waitFor("second tab's list", () -> research != news && research.adapter.getCount() == 2);
        assertEquals("没有更多了", edge(research.listView, research.listView.getCount() - 1).getText().toString());
    }

    @Test
    public void noTagsShowNoTabs() throws Exception {
        host.backend.table("infoTags").clear();
        openTab();
        // With no tags the group stays empty and no information fragment is shown.
        assertEquals(0, tabs.getChildCount());
        assertEquals(null, shownTab(main));
    }

    @Test
    public void carouselShowsAdvertsFollowsASwipeAndSwitchesWithDots() throws Exception {
        openTab();
        final InforFragment news = shownTab(main);
        final AdvertPlayer player = news.advertPlayer;
        // There are three adverts, and after runFor(100) page 0 shows the first advert's title. A
        // right-to-left drag must move the pager to item 1 at once, and the pager then advances to
        // item 2 by itself.
        TestHttp.waitFor("adverts", () -> news.pagerAdapter.getResCount() == 3);
        host.runFor(100);
        assertEquals("健康资讯第3期", shownTitle(player));
        drag(player, 300, 80, 20, 80);
        assertEquals(1, player.getCurrentItem());
        host.runFor(100);
        assertEquals("新型降压药临床试验结果", shownTitle(player));
        TestHttp.waitFor("switch by itself", () -> player.getCurrentItem() == 2);

        final List<Integer> dots = new ArrayList<Integer>();
        // The indicator is drawn onto a canvas that only records circle colours, one per dot. With
        // item 2 current, the third dot must be white and the first must not be.
        news.getView().findViewById(R.id.indicator_default).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(paint.getColor());
            }
        });
        assertEquals(3, dots.size());
        assertEquals(Color.WHITE, (int) dots.get(2));
        assertTrue(dots.get(0) != Color.WHITE);
    }

    @Test
    public void aListRowAndAnAdvertOpenTheirArticles() throws Exception {
        openTab();
        final InforFragment news = shownTab(main);
        TestHttp.waitFor("first page and adverts", () -> news.adapter.getCount() == 20 && news.pagerAdapter.getResCount() == 3);
        host.runFor(100);
        XListView list = news.listView;
        // positions 0 and 1 are the pull header and the carousel
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        // The tap goes through touch events at the row's vertical middle, so the list's own item
        // click handling runs. The row is picked by subtracting the first visible position from
        // adapter position 2.
        tap(list, 100, row.getTop() + row.getHeight() / 2);
        final InforContentActivity article = host.openNext();
        TestHttp.waitFor("the article", () -> "健康资讯第1期".equals(text(article, R.id.tv_title)));
        JSONObject stored = host.backend.find("infos", "id", 1);
        assertEquals("健康报", text(article, R.id.tv_source));
        assertEquals("编辑部", text(article, R.id.tv_author));
        // The time is formatted with the same pattern in the default zone as the app uses. The
        // WebView must have been given the stored content as its data.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stored.getLongValue("createTime")), text(article, R.id.tv_time));
        assertEquals(stored.getString("content"), shadowOf((WebView) article.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data);

        // A tap inside the pager opens the article of the advert shown, which here is still the
        // first one.
        tap(news.advertPlayer, 160, 60);
        final InforContentActivity advert = host.openNext();
        TestHttp.waitFor("the advert's article", () -> "健康资讯第3期".equals(text(advert, R.id.tv_title)));
    }
}
