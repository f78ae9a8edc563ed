/*
 * A FrameLayout that flips between two stacked containers: a first animation turns the top
 * container away, and when it ends the top is hidden, the bottom is shown and a second animation
 * turns it in. Both containers come from an inflated layout, and callers fill them through
 * setTopView and setBottomView. Playback starts from startAnim, or at construction when the
 * autoPlay attribute is set. With repeat on, the end of the bottom animation restarts the top one,
 * giving an endless loop.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.pririvo.R;

/*
 * 上下两个view通过3D翻转切换的控件
 * */
public class Rotate3DView extends FrameLayout {

    public FrameLayout topView;
    public FrameLayout bottomView;

    public boolean autoPlay;       // 是否自动播放  默认不播放
    public boolean repeat;        // 是否重播  默认不重播

    /**
     * Kept as a field so that startAnim and the bottom animation's listener can both restart it.
     */
    public Animation3DRotate topAnimation3D;

    public Rotate3DView(Context context) {
        super(context);
        init(context, null);
    }

    public Rotate3DView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Rotate3DView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attributeSet) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_rotate_view, this);
        bottomView = view.findViewById(R.id.bottom_view);
        topView = view.findViewById(R.id.top_view);

        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.Rotate3DView);
            // Styled attributes are read by index into the Rotate3DView styleable: 0 is autoPlay
            // and 1 is repeat, and both are false when absent.
            autoPlay = typedArray.getBoolean(0, false);
            repeat = typedArray.getBoolean(1, false);
            typedArray.recycle();
        }

        // The animations must exist before the autoPlay check below, because startAnim starts
        // topAnimation3D.
        initAnim();

        bottomView.setVisibility(INVISIBLE);

        if (autoPlay) {
            startAnim();
        }
    }

    public FrameLayout getBottomViewContainer() {
        return bottomView;
    }

    public FrameLayout getTopViewContainer() {
        return topView;
    }

    private void initAnim() {
        // The two halves use opposite signs and complementary interpolators, so the flip speeds up
        // into the turn and slows down out of it; both take the same 400 argument.
        topAnimation3D = new Animation3DRotate(90, new AccelerateInterpolator(), 400);
        final Animation3DRotate bottomAnimation3D = new Animation3DRotate(-90, new DecelerateInterpolator(), 400);

        topAnimation3D.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topView.setVisibility(INVISIBLE);
                bottomView.setVisibility(VISIBLE);
                bottomView.startAnimation(bottomAnimation3D);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomAnimation3D.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // repeat is read at each end, so setRepeat(false) during playback lets the current
                // cycle finish and then stops with the bottom container showing.
                if (repeat) {
                    topView.setVisibility(VISIBLE);
                    bottomView.setVisibility(INVISIBLE);
                    topView.startAnimation(topAnimation3D);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Restores the resting visibility without touching the animations; startAnim calls it so that
     * every replay begins from the top container.
     */
    public void resetAnim() {
        topView.setVisibility(VISIBLE);
        bottomView.setVisibility(INVISIBLE);
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        resetAnim();
        topView.startAnimation(topAnimation3D);
    }

    public void setTopView(View view) {
        // A view can have only one parent, so it is detached first; otherwise addView would throw.
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(view);
        }
        if (topView != null) {
            topView.removeAllViews();
            topView.addView(view);
            // After addView the child holds FrameLayout params, so the cast holds and the gravity
            // centres it inside the container.
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    public void setBottomView(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeView(view);
        }
        if (bottomView != null) {
            bottomView.removeAllViews();
            bottomView.addView(view);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
        }
    }

    /**
     * autoPlay is only consulted inside init, so setting it later does not start playback.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
