/*
 * A TextView that cycles its text through one, two and three dots while a repeating 1.5-second
 * integer animation runs. The constructor chain builds the animator once. startLoadingAnim starts
 * it only when it is not already running. stopLoadingAnim cancels it and also hides the view, so a
 * caller must make the view visible again before restarting.
 */
package com.pririvo.mvp.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Display loading animation with ..
 *
 */
@SuppressLint("AppCompatCustomView")
public class LoadPointTextView extends TextView {

    /**
     * Frames shown in turn; the animated value picks one through a modulo on the array length.
     */
    public String[] dotText = {" .", " ..", " ..."};
    public ValueAnimator scanValueAnimator;

    public LoadPointTextView(Context context) {
        this(context, null);
    }

    public void startLoadingAnim() {
        if (scanValueAnimator != null && !scanValueAnimator.isRunning()) {
            scanValueAnimator.start();
        }
    }

    public void stopLoadingAnim() {

        if (scanValueAnimator != null) {
            scanValueAnimator.cancel();
        }
        setVisibility(GONE);
    }

    public LoadPointTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadPointTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (scanValueAnimator == null) {
            // Animates ints 0 to 3 over 1500 ms and repeats forever. The end value 3 wraps to
            // index 0 through the modulo below (3 % 3 = 0), so a cycle can briefly show one dot
            // again.
            scanValueAnimator = ValueAnimator.ofInt(0, 3).setDuration(1500);
            scanValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int) animation.getAnimatedValue();
                    setText(dotText[alpha % dotText.length]);
                }
            });
        }
    }
}
