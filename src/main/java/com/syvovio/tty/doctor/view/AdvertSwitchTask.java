/*
 * Advances the advert carousel by one page per timer tick, wrapping from the last page to the
 * first.
 */
package com.syvovio.tty.doctor.view;

import android.support.v4.view.PagerAdapter;

import java.util.TimerTask;

/**
 * Runs on the player's Timer thread and moves the pager to the next page on the UI thread.
 */
final class AdvertSwitchTask extends TimerTask {

    private final AdvertPlayer player;
    private final PagerAdapter adapter;

    AdvertSwitchTask(AdvertPlayer player, PagerAdapter adapter) {
        this.player = player;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The current item is read inside the posted runnable, so a swipe made since the tick
        // counts; with 3 pages, item 2 goes to 0. The adapter must report at least one page, or
        // the modulo throws ArithmeticException.
        player.post(new Runnable() {
            @Override
            public void run() {
                player.setCurrentItem((player.getCurrentItem() + 1) % adapter.getCount());
            }
        });
    }
}
