/*
 * Turns raw touch events into drag, fling and scale callbacks on one GestureListener, choosing at
 * creation the richest detector the running SDK level supports. Each level builds on the one
 * below: the base tracks one pointer's drag distance and fling speed, the next keeps that tracking
 * locked to one pointer id across multi-touch, and the top also feeds every event to a platform
 * ScaleGestureDetector. Callers create it through newInstance and pass each MotionEvent to
 * onTouchEvent.
 */
package com.syvovio.tty.doctor.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class VersionedGestureDetector {
    GestureListener listener;

    /**
     * A move becomes a drag only after it has travelled touchSlop from the down point, and an up
     * after a drag becomes a fling when either axis speed reaches minFlingVelocity.
     */
    private static class CupcakeDetector extends VersionedGestureDetector {
        float lastX;
        float lastY;
        private boolean dragging;
        private VelocityTracker velocityTracker;
        final float minFlingVelocity;
        final float touchSlop;

        public CupcakeDetector(Context context) {

            ViewConfiguration configuration = ViewConfiguration.get(context);
            this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            this.touchSlop = configuration.getScaledTouchSlop();
        }

        float readX(MotionEvent event) {
            return event.getX();
        }

        float readY(MotionEvent event) {
            return event.getY();
        }

        @Override
        public boolean isScaling() {
            return false;
        }

        /**
         * Returns true for every action, so a caller that forwards this result keeps receiving the
         * rest of the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.velocityTracker = VelocityTracker.obtain();
                    this.velocityTracker.addMovement(event);
                    this.lastX = this.readX(event);
                    this.lastY = this.readY(event);
                    this.dragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // A fling needs a drag first; an up with no slop-crossing move reports no
                    // velocity.
                    if (this.dragging && this.velocityTracker != null) {
                        this.lastX = this.readX(event);
                        this.lastY = this.readY(event);
                        this.velocityTracker.addMovement(event);
                        // Units of 1000 give velocity in pixels per second.
                        this.velocityTracker.computeCurrentVelocity(1000);
                        float vX = this.velocityTracker.getXVelocity();
                        float vY = this.velocityTracker.getYVelocity();
                        // With minFlingVelocity 50, vX -30 and vY 120 give a maximum of 120, so
                        // the fling fires; the faster axis alone decides.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                            // The start point is the up position, and the velocities are negated:
                            // a finger moving right at 120 reports -120.
                            this.listener.onFling(this.lastX, this.lastY, -vX, -vY);
                        }
                    }
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = this.readX(event);
                    float y = this.readY(event);
                    float dx = x - this.lastX;
                    float dy = y - this.lastY;
                    if (!this.dragging) {
                        // Until dragging, lastX and lastY stay at the down point, so this is total
                        // travel: dx 3 and dy 4 give 5, below a slop of 8; reaching 6 and 8 gives
                        // 10 and starts the drag.
                        this.dragging = FloatMath.sqrt((dx * dx) + (dy * dy)) >= this.touchSlop;
                    }
                    if (this.dragging) {
                        // The first delta covers all travel since the down; later deltas are per
                        // event because the origin then moves with each drag.
                        this.listener.onDrag(dx, dy);
                        this.lastX = x;
                        this.lastY = y;
                        if (this.velocityTracker != null) {
                            this.velocityTracker.addMovement(event);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                        break;
                    }
                    break;
            }
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static class EclairDetector extends CupcakeDetector {
        private int activePointerId = -1;
        private int activePointerIndex = 0;

        public EclairDetector(Context context) {
            super(context);
        }

        /**
         * If the stored index is invalid for this event and reading it throws, the first pointer
         * is read instead.
         */
        @Override
        final float readX(MotionEvent event) {
            float res;

            try {
                res = event.getX(this.activePointerIndex);
            } catch (Exception e) {
                res = event.getX();
            }
            return res;
        }

        @Override
        final float readY(MotionEvent event) {
            float res;

            try {
                res = event.getY(this.activePointerIndex);
            } catch (Exception e) {
                res = event.getY();
            }
            return res;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int pointerIndex = 0;

            // The mask strips the pointer index from the action.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    this.activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.activePointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Pointer index sits in bits 8 to 15 of the action.
                    pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // When the tracked finger lifts, tracking moves to index 1 if index 0 lifted,
                    // else to index 0, and the origin jumps there so the next delta does not leap;
                    // lifting tracked index 2 of three moves to index 0.
                    if (event.getPointerId(pointerIndex) == this.activePointerId) {
                        pointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.activePointerId = event.getPointerId(pointerIndex);
                        this.lastX = event.getX(pointerIndex);
                        this.lastY = event.getY(pointerIndex);
                        break;
                    }
                    break;
            }
            if (this.activePointerId == -1) {
                pointerIndex = 0;
            } else {
                pointerIndex = this.activePointerId;
            }
            // With nothing tracked, id 0 is looked up; an id absent from the event gives -1, and
            // readX and readY then fall back to the first pointer.
            this.activePointerIndex = event.findPointerIndex(pointerIndex);
            return super.onTouchEvent(event);
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    static class FroyoDetector extends EclairDetector {
        /**
         * Field initializers run before the constructor body, so this listener exists when
         * scaleDetector is built with it.
         */
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(this);
        private final ScaleGestureDetector scaleDetector;

        public FroyoDetector(Context context) {
            super(context);
            this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
        }

        @Override
        public boolean isScaling() {
            return this.scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, and drag tracking still runs, so callers
            // use isScaling to tell a pinch from a drag.
            this.scaleDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
    }

    public interface GestureListener {
        void onDrag(float dx, float dy);

        void onFling(float startX, float startY, float velocityX, float velocityY);

        void onScale(float scaleFactor, float focusX, float focusY);
    }

    public abstract boolean isScaling();

    public abstract boolean onTouchEvent(MotionEvent motionEvent);

    /**
     * Below ECLAIR gets the single-pointer detector, ECLAIR up to FROYO the multi-touch one, FROYO
     * and later the scaling one; the listener is set before returning.
     */
    public static VersionedGestureDetector newInstance(Context context, GestureListener listener) {
        int sdk = Build.VERSION.SDK_INT;
        VersionedGestureDetector detector = null;
        if (sdk < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeDetector(context);
        } else if (sdk < Build.VERSION_CODES.FROYO) {
            detector = new EclairDetector(context);
        } else {
            detector = new FroyoDetector(context);
        }
        detector.listener = listener;
        return detector;
    }
}
