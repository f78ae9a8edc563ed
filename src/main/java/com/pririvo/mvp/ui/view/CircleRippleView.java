/*
 * Draws RINGS white circles that grow from the centre out to half the shorter side and fade as
 * they grow, spaced evenly in phase. start runs an endless two-second linear animator from 0 to 1,
 * and each frame's value becomes phase. stop cancels it and clears the view.
 */
package com.pririvo.mvp.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Rings that spread out from the centre and fade while the view runs (start) until stop.
 */
public class CircleRippleView extends View {

    public static final int RINGS = 3;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public float phase;

    public CircleRippleView(Context context) {
        this(context, null);
    }

    public CircleRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // Stopping first leaves at most one animator running, so repeated start calls don't stack.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no animator, as before start or after stop, nothing is drawn.
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Each ring is offset by i / RINGS and wraps at 1. At phase 0.5 the three rings sit at
            // 0.5, 0.833 and 0.167 of maxRadius, with alpha 127, 42 and 212.
            float fraction = (phase + (float) i / RINGS) % 1f;
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the infinite animator so it no longer invalidates a view that has left the
        // window.
        stop();
        super.onDetachedFromWindow();
    }
}
