/*
 * A TextView that pulses twice in size on a timer. getAnim builds one fixed sequence at
 * construction. start posts a runnable that plays the sequence after 500 ms and then every 2000
 * ms, and stop clears the flag and the pending post.
 */
package com.pririvo.mvp.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class ScaleTextView extends AppCompatTextView {

    public AnimatorSet animSet;

    public boolean isStop = false;
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the view, so the
     * runnable runs on that thread.
     */
    public Handler handler = new Handler();
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            animSet.start();
            // The sequence lasts 4 × 400 = 1600 ms, so each 2000 ms repost leaves a 400 ms rest at
            // normal size before the next pulse.
            if (!isStop) {
                handler.postDelayed(this, 2000);
            }
        }
    };

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private AnimatorSet getAnim() {
        // Each step scales X and Y together for 400 ms between 1 and 1.16. The nested sets chain
        // the steps as grow, shrink, grow, shrink, with each set starting after the one before it.
        ObjectAnimator scaleXUp1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.16f).setDuration(400);
        ObjectAnimator scaleYUp1 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.16f).setDuration(400);
        AnimatorSet qAnim = new AnimatorSet();
        qAnim.play(scaleXUp1).with(scaleYUp1);

        ObjectAnimator scaleXDown1 = ObjectAnimator.ofFloat(this, "scaleX", 1.16f, 1f).setDuration(400);
        ObjectAnimator scaleYDown1 = ObjectAnimator.ofFloat(this, "scaleY", 1.16f, 1f).setDuration(400);
        AnimatorSet wAnim = new AnimatorSet();
        wAnim.play(scaleXDown1).with(scaleYDown1);
        AnimatorSet down = new AnimatorSet();
        down.play(wAnim).after(qAnim);

        ObjectAnimator scaleXUp2 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.16f).setDuration(400);
        ObjectAnimator scaleYUp2 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.16f).setDuration(400);
        AnimatorSet eAnim = new AnimatorSet();
        eAnim.play(scaleXUp2).with(scaleYUp2);
        AnimatorSet up2 = new AnimatorSet();
        up2.play(eAnim).after(down);

        ObjectAnimator scaleXDown2 = ObjectAnimator.ofFloat(this, "scaleX", 1.16f, 1f).setDuration(400);
        ObjectAnimator scaleYDown2 = ObjectAnimator.ofFloat(this, "scaleY", 1.16f, 1f).setDuration(400);
        AnimatorSet animXY3 = new AnimatorSet();
        animXY3.play(scaleXDown2).with(scaleYDown2);
        AnimatorSet down2 = new AnimatorSet();
        down2.play(animXY3).after(up2);
        return down2;
    }

    private void init(Context context) {
        animSet = getAnim();
    }

    public void start() {
        isStop = false;
        handler.postDelayed(runnable, 500);
    }

    public void stop() {
        isStop = true;
        // Removing the pending callback stops further starts, but a sequence that is already
        // running is not cancelled and plays to its end.
        handler.removeCallbacks(runnable);
    }
}
