/*
 * Flakes are rebuilt for each new non-zero size and drawn with one shared white oval. onDraw asks
 * for the next frame itself, so the snow keeps moving without outside invalidation. The fade only
 * lowers mSnowMode, which onDraw reads each frame; once it reaches 0, drawing stops and the frame
 * loop ends.
 */
package com.pririvo.mvp.ui.hiboard.snow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Snow falling over the CPU cooler's result: SnowFlakes drawn and moved on every frame until
 * endWithFadeOut fades them out.
 */
public class SnowView extends View {

    public static final int FLAKE_COUNT = 40;

    public SnowFlake[] mFlakes;
    public final ShapeDrawable mIcon = new ShapeDrawable(new OvalShape());
    /**
     * Passed to every flake as it is drawn; 1 until the fade starts, then it falls to 0.
     */
    public float mSnowMode = 1f;
    public boolean mEnded;

    public SnowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mIcon.getPaint().setColor(Color.WHITE);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height keeps the old flakes, or none, and onDraw then draws nothing.
        if (w == 0 || h == 0) return;
        mFlakes = new SnowFlake[FLAKE_COUNT];
        for (int i = 0; i < FLAKE_COUNT; i++) {
            mFlakes[i] = SnowFlake.create(getContext(), w, h);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Returning here posts no further frame, which is what ends the animation.
        if (mFlakes == null || mSnowMode <= 0f) return;
        for (SnowFlake flake : mFlakes) {
            flake.draw(canvas, mIcon, mSnowMode);
        }
        if (!mEnded || mSnowMode > 0f) postInvalidateOnAnimation();
    }

    /**
     * The flakes fade out over the given time, then the view stops drawing.
     */
    public void endWithFadeOut(long duration) {
        // A second call while fading or after the fade does nothing, so the fade starts at most
        // once.
        if (mEnded) return;
        mEnded = true;
        ValueAnimator fade = ValueAnimator.ofFloat(1f, 0f).setDuration(duration);
        fade.addUpdateListener(animation -> mSnowMode = (float) animation.getAnimatedValue());
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSnowMode = 0f;
                // GONE also removes the view from layout, not just from sight.
                setVisibility(GONE);
            }
        });
        fade.start();
    }
}
