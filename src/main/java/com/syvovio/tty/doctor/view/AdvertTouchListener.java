/*
 * Connects the advert pager's touch events to its stopPlay and resumePlay calls.
 */
package com.syvovio.tty.doctor.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pauses the carousel while a finger is on it and resumes it when the finger lifts.
 */
final class AdvertTouchListener implements View.OnTouchListener {

    private final AdvertPlayer player;

    AdvertTouchListener(AdvertPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every MOVE calls stopPlay again; any other action, such as a second finger going down,
        // changes nothing.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            player.stopPlay();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            player.resumePlay();
            break;
        default:
            break;
        }
        // The pager still handles the touch itself.
        return false;
    }
}
