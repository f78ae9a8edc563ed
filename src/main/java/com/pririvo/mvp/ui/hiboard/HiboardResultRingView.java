/*
 * Animates a ring in two phases, each driven by a ValueAnimator. Attaching to the window starts an
 * endless spin that moves the arc's start angle. end() cancels the spin, sets mEnded and runs one
 * pulse that shrinks the ring and brings it back. The tick is drawn once mShowOk is set.
 * Subclasses hook in through onStarted, onSpinEnded, onEndStart and onEndDone, called in that
 * order; by default onEndDone shows the tick.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * The ring the result screens (junk, boost, CPU, battery) turn while they work: an arc runs round
 * it until end is called; the ring then pulses once and shows a tick.
 */
public class HiboardResultRingView extends View {

    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF mBounds = new RectF();
    /**
     * Start angle of the turning arc, in degrees from 0 to 360, fed by the spin animator.
     */
    public float mSweepStart;
    /**
     * Radius factor set by the pulse; 1 is full size.
     */
    public float mScale = 1f;
    public boolean mEnded;
    public boolean mShowOk;
    public ValueAnimator mSpin;

    public HiboardResultRingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once ended, attaching again neither restarts the spin nor calls onStarted.
        if (mEnded) return;
        // One turn every 1.2 s, linear so the arc moves at a steady speed, repeating until
        // cancelled.
        mSpin = ValueAnimator.ofFloat(0f, 360f).setDuration(1200);
        mSpin.setRepeatCount(ValueAnimator.INFINITE);
        mSpin.setInterpolator(new LinearInterpolator());
        mSpin.addUpdateListener(animation -> {
            mSweepStart = (float) animation.getAnimatedValue();
            invalidate();
        });
        mSpin.start();
        onStarted();
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancelling stops the update listener from invalidating a detached view; the next attach
        // builds a new animator.
        if (mSpin != null) mSpin.cancel();
        super.onDetachedFromWindow();
    }

    /** Called once the ring turns. */
    public void onStarted() {
    }

    /** The work is over: the arc stops, the ring pulses (onEndStart, onEndDone) and shows a tick. */
    public void end() {
        // The guard makes a second call a no-op: no second pulse, and no hook fires twice.
        if (mEnded) return;
        mEnded = true;
        if (mSpin != null) mSpin.cancel();
        onSpinEnded();
        // The scale goes 1 → 0.8 → 1 over 0.5 s, so the radius dips by a fifth at the middle of
        // the pulse.
        ValueAnimator pulse = ValueAnimator.ofFloat(1f, 0.8f, 1f).setDuration(500);
        pulse.addUpdateListener(animation -> {
            mScale = (float) animation.getAnimatedValue();
            invalidate();
        });
        pulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onEndStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onEndDone();
            }
        });
        pulse.start();
    }

    public void onSpinEnded() {
    }

    public void onEndStart() {
    }

    /**
     * A subclass that overrides this without calling showOk must show the tick some other way, as
     * the boost view does with showFinalEndOk.
     */
    public void onEndDone() {
        showOk();
    }

    public void showOk() {
        mShowOk = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius is trimmed by the stroke so the stroke stays inside the view; a 300-pixel
        // square gives a stroke of 10 and a radius of 140, or 112 at the pulse's low point.
        float stroke = getWidth() / 30f;
        float r = (Math.min(getWidth(), getHeight()) / 2f - stroke) * mScale;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mBounds.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStrokeWidth(stroke);
        // The full ring is a faint white track under the arc.
        mPaint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawOval(mBounds, mPaint);
        mPaint.setColor(Color.WHITE);
        // While turning, a 90° arc is drawn from the current angle; after end and before showOk,
        // only the track is drawn.
        if (!mEnded) {
            canvas.drawArc(mBounds, mSweepStart, 90f, false, mPaint);
        } else if (mShowOk) {
            // The tick's points are fractions of r, so the tick scales with the ring.
            Path tick = new Path();
            tick.moveTo(cx - r * 0.4f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.3f);
            tick.lineTo(cx + r * 0.45f, cy - r * 0.3f);
            canvas.drawPath(tick, mPaint);
        }
    }
}
