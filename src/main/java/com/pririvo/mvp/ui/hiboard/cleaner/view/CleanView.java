/*
 * Draws three circles that grow from the centre and fade, driven by one looping animator whose
 * phase goes from 0 to 1 each second. Before start() is called the phase stays at 0, so nothing
 * moves. Detaching the view cancels the animator.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * The sweeping circles shown while the ticked junk is deleted; start() sets them going.
 */
public class CleanView extends View {

    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float mPhase;
    public ValueAnimator mAnimator;

    public CleanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
    }

    public void start() {
        // A second call while the animator exists does nothing, so the circles never speed up.
        if (mAnimator != null) return;
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // The stroke is a twentieth of the largest radius, so it scales with the view.
        mPaint.setStrokeWidth(max / 20f);
        for (int i = 0; i < 3; i++) {
            // The rings are a third of a cycle apart; at phase 0.5 they sit at 0.5, 0.83 and 0.17
            // of the largest radius.
            float f = (mPhase + i / 3f) % 1f;
            // Alpha falls from 255 at the centre to 0 at the edge, so each ring has faded out by
            // the time it wraps back to radius 0.
            mPaint.setAlpha((int) (255 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, mPaint);
        }
    }
}
