/*
 * While canScroll is false, all touch handling is refused, so the banner cannot be dragged.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Holds a banner ad wider than the screen; setCanScroll(false) keeps the user from scrolling it.
 */
public class AdHorizontalScrollView extends HorizontalScrollView {

    public boolean canScroll = true;

    public AdHorizontalScrollView(Context context) {
        super(context);
    }

    public AdHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches with the children instead of starting a scroll.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super means no scroll and no consumption, so the event
        // goes back to the parent.
        return canScroll && super.onTouchEvent(ev);
    }
}
