/*
 * Lays out label TextViews in wrapping rows, with an 8 dp gap between chips and between rows.
 * Callers store the colours once, apply them per chip with the two-argument setChildViewStyle, and
 * replace all chips through setContainerChildViews. onMeasure and onLayout walk the children with
 * the same wrapping rule and must stay in step, or the measured height and the placed rows
 * disagree.
 */
package com.syvovio.tty.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvovio.tty.doctor.util.DensityUtils;

/**
 * Flow layout of label chips: children are placed left to right and wrap to a new row when the
 * width runs out.
 */
public class HotLabelView extends ViewGroup {

    private static final int SPACING = DensityUtils.dip2px(8);

    private int normalBgRes;
    private int checkedBgRes;
    private String normalColor;
    private String checkedColor;

    public HotLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Backgrounds and text colours ("#aarrggbb") for unchecked and checked chips.
     */
    public void setChildViewStyle(int normalBgRes, int checkedBgRes, String normalColor, String checkedColor) {
        this.normalBgRes = normalBgRes;
        this.checkedBgRes = checkedBgRes;
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
    }

    /**
     * Call the four-argument form first: a colour that is still null, or in a form
     * Color.parseColor does not accept, makes this throw.
     */
    public void setChildViewStyle(TextView view, boolean checked) {
        view.setBackgroundResource(checked ? checkedBgRes : normalBgRes);
        view.setTextColor(Color.parseColor(checked ? checkedColor : normalColor));
        view.setSelected(checked);
    }

    /**
     * Replaces the chips; null leaves the view empty.
     */
    public void setContainerChildViews(TextView[] views) {
        // A chip that is still attached to another parent makes addView throw
        // IllegalStateException.
        removeAllViews();
        if (views != null) {
            for (TextView view : views) {
                addView(view);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child wraps only when it is not first in its row, so a chip wider than the space
            // gets a row of its own and overflows. With no padding, width 300, SPACING 16 and
            // chips 120 wide, the second chip ends at 256 and fits, while the third would end at
            // 392 and moves down by the row height plus 16.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + SPACING;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + SPACING;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The width always takes the spec size; if that size is 0, as it can be with UNSPECIFIED,
        // every chip gets its own row.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The available width comes from the laid-out bounds, which match the measured width when
        // the parent honours it.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + SPACING;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + SPACING;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
