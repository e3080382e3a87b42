package com.pelrilix.uk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jsibbold.zoomage.ZoomageView;

/**
 * Pager of zoomable images. A zoomed image keeps horizontal drags for panning, so the page changes
 * only at scale 1.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ZoomageView) {
            return ((ZoomageView) v).getCurrentScaleFactor() > 1.01f;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    // A pointer lifted during a pinch can make ViewPager throw "pointerIndex out of range".
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
