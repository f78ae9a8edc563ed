/*
 * Draws a full grey ring as the track and a green arc over it whose sweep is progress out of
 * maxNum, starting at the top. showProgress is the one path that stores progress, updates the
 * optional text view and redraws. setProgressNum reaches it either at once or from each frame of a
 * ValueAnimator. onDraw reads maxNum and progress on every pass, so the setters only need to
 * invalidate.
 */
package com.pririvo.mvp.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A ring that fills clockwise from the top with the progress; the text view, when set, shows the
 * progress as a whole percent of the maximum.
 */
public class CircleProgressbar extends View {

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();
    public float maxNum = 100f;
    public float progress;
    public TextView textView;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints share the 4 dp stroke; onDraw insets the oval by half of it so the ring's
        // outer edge stays inside the view.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.GREEN);
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Moves to progress over duration ms (0: at once).
     */
    public void setProgressNum(float target, int duration) {
        if (duration <= 0) {
            showProgress(target);
            return;
        }
        // The animation starts from the current progress, so a later call carries on from the
        // value last shown.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> showProgress((float) animation.getAnimatedValue()));
        animator.start();
    }

    public void showProgress(float value) {
        progress = value;
        if (textView != null && maxNum > 0) {
            // E.g. progress 33.4 of 100 gives Math.round(33.4) = "33%"; with maxNum zero or below
            // the text is left as it was.
            textView.setText(Math.round(progress * 100 / maxNum) + "%");
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Progress above maxNum is clamped: 25 of 100 sweeps 90 degrees and 150 of 100 a full 360.
        // A maxNum of zero or below draws no arc.
        float sweep = maxNum > 0 ? 360 * Math.min(progress, maxNum) / maxNum : 0;
        // In canvas angles -90 degrees is the top of the oval, and positive sweeps run clockwise.
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
    }
}
