/*
 * Adds a header whose TextView height follows the finger and a footer TextView, then reads raw Y
 * movement in onTouchEvent before letting ListView scroll as usual. A refresh or load-more starts
 * here and ends only when the caller calls stopRefresh or stopLoadMore; until then refreshing and
 * footerState block a second start.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.tty.doctor.util.DensityUtils;

/**
 * ListView with a pull-to-refresh header at list position 0 and a load-more footer. Dragging down
 * at the top past PULL_DISTANCE refreshes; tapping the footer or dragging up at the bottom past it
 * loads more.
 */
public class XListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The same callbacks under the other name some screens implement.
     */
    public interface IXListViewListener extends XListViewListener {
    }

    private static final int PULL_DISTANCE = DensityUtils.dip2px(60);

    // Footer states as callers pass them to stopLoadMore(int): 0 more can load, 3 no more.
    private static final int STATE_NORMAL = 0;
    /**
     * Any state other than 2 or 3 shows the load-more text, but only 0 lets startLoadMore run
     * again.
     */
    private static final int STATE_LOADING = 2;
    private static final int STATE_NO_MORE = 3;

    private XListViewListener listener;
    private TextView headerText;
    private TextView footerText;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing;
    private int footerState = STATE_NORMAL;
    private String headerState = "下拉刷新";
    private String refreshTime;
    /**
     * -1 means no gesture is being tracked; the next event then seeds lastY, so its delta is 0.
     */
    private float lastY = -1;
    /**
     * Upward finger travel summed while the last list row is visible.
     */
    private float footerPull;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each TextView sits in a LinearLayout so that a height of 0 (or GONE) really hides it.
        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        showHeader(headerState);
        // As a non-selectable header it is list position 0, so a first visible position of 0 means
        // the list is at its top; getCount includes header and footer, so the last position is the
        // footer.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, DensityUtils.dip2px(12), 0, DensityUtils.dip2px(12));
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setFooterState(STATE_NORMAL);
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Disabling also makes startLoadMore refuse both footer clicks and pulls.
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        // Redraws the current header state with the new time.
        showHeader(headerState);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
        showHeader("下拉刷新");
    }

    public void stopLoadMore() {
        stopLoadMore(STATE_NORMAL);
    }

    public void stopLoadMore(int state) {
        setFooterState(state);
    }

    public void showNoMore() {
        setFooterState(STATE_NO_MORE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            footerPull = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int height = headerText.getLayoutParams().height;
            // height > 0 lets an already opened header be pushed back up, not only pulled down.
            if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                    && (height > 0 || deltaY > 0)) {
                // The header grows by half the finger travel: 300 px down adds 150 px;
                // setHeaderHeight clamps at 0 when it is pushed back up.
                setHeaderHeight(height + (int) (deltaY / 2));
                showHeader(headerText.getLayoutParams().height > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
            } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                footerPull -= deltaY;
            }
            break;
        // Any other action, including a second finger going down, is handled as a release.
        default:
            // UP or CANCEL
            lastY = -1;
            // Past PULL_DISTANCE the header stays at that height while refreshing; below it the
            // header collapses to 0.
            if (!refreshing && headerText.getLayoutParams().height > PULL_DISTANCE) {
                refreshing = true;
                setHeaderHeight(PULL_DISTANCE);
                showHeader("正在刷新...");
                if (listener != null) {
                    listener.onRefresh();
                }
            } else if (!refreshing) {
                setHeaderHeight(0);
            }
            if (footerPull > PULL_DISTANCE) {
                startLoadMore();
            }
            footerPull = 0;
            break;
        }
        // ListView still gets every event, so the list scrolls under the pull.
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        // Footer clicks and pulls both pass through here; state 2 blocks repeats until
        // stopLoadMore.
        if (pullLoadEnable && footerState == STATE_NORMAL && listener != null) {
            setFooterState(STATE_LOADING);
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // The layout params are changed in place, so requestLayout is needed for the new height to
        // show.
        headerText.getLayoutParams().height = Math.max(0, height);
        headerText.requestLayout();
    }

    private void showHeader(String state) {
        // The state is kept so that setRefreshTime can redraw the same text; with no refresh time
        // only the state line is shown.
        headerState = state;
        headerText.setText(refreshTime == null ? state : state + "\n上次更新：" + refreshTime);
    }

    private void setFooterState(int state) {
        footerState = state;
        if (state == STATE_LOADING) {
            footerText.setText("正在加载...");
        } else if (state == STATE_NO_MORE) {
            footerText.setText("没有更多了");
        } else {
            footerText.setText("查看更多");
        }
    }
}
