/*
 * Turns the layout's children into a tab row. onFinishInflate gives each child a click that asks
 * the listener to change page. The pager's scroll callbacks pass the position and offset to
 * setIndext, which moves the underline drawn after the children. setTextColor marks one tab white
 * and the rest translucent white.
 */
package com.bramerix.clean.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab row of a pager: its TextView children (from the layout) are the tabs. A tap on a tab
 * asks the listener to change the page; an underline follows the pages as they scroll, and the
 * current tab's text is white, the others half white.
 */
public class DeviceInfoIndicator extends LinearLayout {

    public interface OnClickTextListener {
        void changeViewPager(int index);
    }

    private static final int SELECTED = 0xFFFFFFFF;
    private static final int UNSELECTED = 0x99FFFFFF;

    private final Paint linePaint = new Paint();
    private OnClickTextListener listener;
    private int position;
    private float offset;

    public DeviceInfoIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setColor(SELECTED);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // A final copy of the index is needed for use inside the listener.
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only asks for the change; the underline moves when the pager reports
                        // back through setIndext.
                        listener.changeViewPager(index);
                    }
                }
            });
        }
        // Starts with the first tab shown as selected.
        setTextColor(0);
    }

    public void setOnClickTextListener(OnClickTextListener listener) {
        this.listener = listener;
    }

    /** Puts the underline at the tab, moved on by offset (0..1) toward the next one. */
    public void setIndext(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    /**
     * The index counts all children, but only TextView children are recoloured.
     */
    public void setTextColor(int selectedIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(i == selectedIndex ? SELECTED : UNSELECTED);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // Every tab is taken to have an equal share of the width.
        float tabWidth = getWidth() / (float) getChildCount();
        // Example: three tabs over 300px at position 1 with offset 0.5 put the underline from 150
        // to 250.
        float left = (position + offset) * tabWidth;
        float lineHeight = 3 * getResources().getDisplayMetrics().density;
        // A 3dp line along the bottom edge.
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), linePaint);
    }
}
