/*
 * Draws page dots for an AdvertAdapter-backed pager and redraws when a page is selected.
 * setViewPager attaches it, and onDraw reads the pager's current item and the adapter's real
 * advert count on every draw.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.syvovio.tty.doctor.adapter.AdvertAdapter;
import com.syvovio.tty.doctor.util.DensityUtils;

/**
 * A row of dots, one per advert, centred in the view; the dot of the current page is filled white.
 * The pager's own page listener is kept: this one is added beside it.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Computed once at class load from the system density, not from the view's context.
     */
    private static final int RADIUS = DensityUtils.dip2px(3);
    private static final int SPACING = DensityUtils.dip2px(10);

    private ViewPager viewPager;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be called again once the adverts arrive; the listener is then not added twice.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The pager count is Integer.MAX_VALUE, so the dots follow the real advert count.
        int count = ((AdvertAdapter) viewPager.getAdapter()).getResCount();
        int current = viewPager.getCurrentItem() % count;
        // x is the centre of the first dot, placed so the row is centred: width 300, 3 dots and
        // SPACING 30 give centres 120, 150, 180.
        float x = (getWidth() - (count - 1) * SPACING) / 2f;
        for (int i = 0; i < count; i++) {
            // Unselected dots are white at about half opacity (alpha 0x80).
            paint.setColor(i == current ? Color.WHITE : 0x80ffffff);
            canvas.drawCircle(x + i * SPACING, getHeight() / 2f, RADIUS, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection triggers a redraw; the dots do not move while a page is being scrolled.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
