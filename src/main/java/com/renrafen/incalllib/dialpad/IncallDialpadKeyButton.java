/*
 * A TextView key that shows one digit, with the same digit as its content description, clipped to
 * a shared outline. A hover enter schedules announcer after the long-press timeout. A hover exit
 * cancels it and, if announcing was set in the meantime, clicks the key once.
 */
package com.renrafen.incalllib.dialpad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import app.ui.dialpad.DialpadKeyAnnouncer;
import app.ui.dialpad.TextSizeUtil;

/**
 * One round key of the in-call dial pad. With touch exploration on, resting a finger on the key
 * for a long-press time announces it, and lifting the finger then presses it.
 */
@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class IncallDialpadKeyButton extends TextView {

    public final char digit;
    public boolean announcing;
    // Each key has its own runnable, so removeCallbacks on exit cancels only the announcement this
    // key posted.
    public final Runnable announcer = new DialpadKeyAnnouncer(this);

    public IncallDialpadKeyButton(Context context, char digit) {
        super(context);
        this.digit = digit;
        setText(String.valueOf(digit));
        setContentDescription(String.valueOf(digit));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(28);
        setOutlineProvider(TextSizeUtil.outlineProvider);
        setClipToOutline(true);
    }

    public static void setAnnouncing(IncallDialpadKeyButton button, boolean announcing) {
        button.announcing = announcing;
    }

    public static CharSequence getAnnouncementText(IncallDialpadKeyButton button) {
        return button.getContentDescription();
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_ENTER) {
            // The flag is cleared on each enter, so an exit clicks only if announcing was set
            // during this hover.
            announcing = false;
            postDelayed(announcer, ViewConfiguration.getLongPressTimeout());
        } else if (event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT) {
            removeCallbacks(announcer);
            if (announcing) {
                // The flag is reset before the click so that a later exit without a new
                // announcement doesn't click again.
                announcing = false;
                performClick();
            }
        }
        return super.onHoverEvent(event);
    }
}
