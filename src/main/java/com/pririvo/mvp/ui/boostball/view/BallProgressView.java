package com.pririvo.mvp.ui.boostball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The float ball's body: a circle filled from the bottom up to the progress (0–1), green below
 * 70 % and red from there, the level at which the app calls memory high.
 */
public class BallProgressView extends View {

    public final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float progress;

    public BallProgressView(Context context) {
        this(context, null);
    }

    public BallProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.parseColor("#CC1E2A3A"));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, backPaint);
        fillPaint.setColor(progress >= 0.7f ? Color.parseColor("#E53935") : Color.parseColor("#2DBE60"));
        canvas.save();
        canvas.clipRect(0, cy + radius - 2 * radius * progress, getWidth(), getHeight());
        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.restore();
    }
}
