/*
 * Feeds every touch to VersionedGestureDetector, which calls back onDrag and onScale; these add to
 * one matrix that onDraw concatenates before ImageView draws. The moved flag, cleared on each
 * DOWN, decides whether the final UP still counts as a click.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.syvovio.tty.doctor.chat.VersionedGestureDetector;

/**
 * ImageView that can be zoomed by pinching and moved by dragging. The gestures build a matrix that
 * is applied over the image as its scale type draws it. A tap is still a click; a drag or pinch is
 * not.
 */
public class PhotoView extends ImageView implements VersionedGestureDetector.GestureListener {

    /**
     * Translations and scales accumulate without limits, and nothing in this class resets the
     * matrix.
     */
    private Matrix matrix = new Matrix();
    private VersionedGestureDetector detector;
    private boolean moved;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = VersionedGestureDetector.newInstance(context, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
        }
        // The detector sees the real UP before it may be turned into CANCEL below.
        detector.onTouchEvent(event);
        if (moved && event.getAction() == MotionEvent.ACTION_UP) {
            // Changing the event in place makes ImageView drop the press without performing a
            // click.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        super.onTouchEvent(event);
        // Returning true keeps the rest of the gesture arriving even when the view is not
        // clickable.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onDrag(float dx, float dy) {
        moved = true;
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        moved = true;
        matrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        invalidate();
    }
}
