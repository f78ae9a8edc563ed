/*
 * Adds a centred line of text to the turning ring. addClearingApp sets the app's name and redraws.
 * endBattery clears the name before starting the ring's end animation, so the text is gone as the
 * pulse begins.
 */
package com.pririvo.mvp.ui.hiboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The battery result screen's ring: turns while apps are closed, with the name of the app in hand
 * under it.
 */
public class HiboardResultBatteryView extends HiboardResultRingView {

    public final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String mClearingApp;

    public HiboardResultBatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels, so the size follows the user's font scale.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void addClearingApp(String name) {
        mClearingApp = name;
        invalidate();
    }

    public void endBattery() {
        mClearingApp = null;
        end();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The ring is drawn first, so the name sits on top of it.
        super.onDraw(canvas);
        if (mClearingApp != null) {
            // The text's baseline is at the centre, so the letters sit just above the middle.
            canvas.drawText(mClearingApp, getWidth() / 2f, getHeight() / 2f, mTextPaint);
        }
    }
}
