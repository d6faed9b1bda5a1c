/*
 * Keeps the chart width and insets from construction and, on each draw, strokes vertical lines
 * then horizontal lines one cell apart.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Light background grid of square cells for ChartView, inset by padX and padY from the chart's
 * edges. The height is the one of the canvas clip, which is the chart view while it draws.
 */
final class ChartGridDrawer {

    private final int width;
    private final int padX;
    private final int padY;
    private final float cell;
    private final Paint paint = new Paint();

    ChartGridDrawer(int width, int padX, int padY, Context context) {
        this.width = width;
        this.padX = padX;
        this.padY = padY;
        // 20 dp in pixels; density 2 gives 40 px cells.
        this.cell = 20 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(0xe6, 0xe6, 0xe6));
        paint.setStrokeWidth(1f);
    }

    void onDraw(Canvas canvas) {
        Rect bounds = canvas.getClipBounds();
        float right = width - padX;
        float bottom = bounds.bottom - padY;
        // Lines start at the inset and end at the last one not past the far edge: width 400, padX
        // 20 and cell 40 draw x = 20, 60 … 380, with 380 included because the test is <=.
        for (float x = padX; x <= right; x += cell) {
            canvas.drawLine(x, padY, x, bottom, paint);
        }
        for (float y = padY; y <= bottom; y += cell) {
            canvas.drawLine(padX, y, right, y, paint);
        }
    }
}
