/*
 * Switches the advert pager's DurationScroller between its drag mode and its normal mode as the
 * pager's scroll state changes. The scroller is fetched once, by reflection, from ViewPager's
 * private field on the player, so this works only when the player is a ViewPager holding a
 * DurationScroller.
 */
package com.syvovio.tty.doctor.view;

import android.support.v4.view.ViewPager;

import com.syvovio.tty.doctor.information.DurationScroller;

import java.lang.reflect.Field;

/**
 * A page the user drags settles in fast mode (500 ms); once the pager is idle again the automatic
 * switches use the configured duration.
 */
final class AdvertPageListener implements ViewPager.OnPageChangeListener {

    private DurationScroller scroller;

    AdvertPageListener(AdvertPlayer player) {
        // AdvertPlayer has already put its DurationScroller into ViewPager.mScroller.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = (DurationScroller) field.get(player);
        } catch (Exception e) {
            // Any failure, including a scroller of another class, leaves scroller null and makes
            // this listener do nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (scroller == null) {
            return;
        }
        // SETTLING is left alone, so a settle started by a finger keeps the drag mode until the
        // pager is idle.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scroller.reset(true);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            scroller.reset(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
