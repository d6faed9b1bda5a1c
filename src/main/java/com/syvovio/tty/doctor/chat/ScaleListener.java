/*
 * Bridges the platform ScaleGestureDetector to a FroyoDetector, passing each pinch step to that
 * detector's gesture listener.
 */
package com.syvovio.tty.doctor.chat;

import android.view.ScaleGestureDetector;

final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final VersionedGestureDetector.FroyoDetector detector;

    ScaleListener(VersionedGestureDetector.FroyoDetector scaleDetector) {
        this.detector = scaleDetector;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Returning true marks this step consumed, so ScaleGestureDetector measures the next
        // factor from this span, not from where the pinch began.
        this.detector.listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // True lets the detector go on tracking the pinch.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }
}
