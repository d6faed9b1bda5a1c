/*
 * Keeps the chart size given at construction and centres a grey 14 dp message in it, horizontally
 * through the paint's CENTER alignment.
 */
package com.syvovio.tty.doctor.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.syvovio.tty.doctor.util.DensityUtils;

/**
 * Text drawn in the middle of an empty ChartView.
 */
final class EmptyChartPlaceholder {

    private final int width;
    private final int height;
    private String text = "暂无数据";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Width and height are fixed here, so the text stays centred in this size even if the chart is
     * resized later.
     */
    EmptyChartPlaceholder(int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(Color.GRAY);
        paint.setTextSize(DensityUtils.dip2px(14));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void setText(String text) {
        this.text = text;
    }

    /**
     * ascent is negative and descent positive: ascent -30 with descent 8 puts the baseline 11 px
     * below the centre.
     */
    void onDraw(Canvas canvas) {
        // The baseline is moved down by half the text height so the text is centred vertically.
        canvas.drawText(text, width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
