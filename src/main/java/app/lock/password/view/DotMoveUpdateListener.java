package app.lock.password.view;

import android.animation.ValueAnimator;

import com.renrafen.applock.lock.ui.PatternLockView;

/**
 * Moves one dot along a straight line while a ValueAnimator runs, writing the new coordinates into
 * its state and redrawing the view on each frame.
 */
public class DotMoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PatternLockView view;
    public final float startX;
    public final PatternLockView.DotState state;
    public final float endX;
    public final float startY;
    public final float endY;

    public DotMoveUpdateListener(PatternLockView patternLockView, PatternLockView.DotState dotState, float startX, float endX, float startY, float endY) {
        this.view = patternLockView;
        this.state = dotState;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float t = (Float) valueAnimator.getAnimatedValue();
        // Linear interpolation: with t = 0.25, startX = 0 and endX = 100, x becomes 0.75 * 0 +
        // 0.25 * 100 = 25; the animator must produce Float values or the cast fails.
        float rest = 1.0f - t;
        state.x = rest * startX + endX * t;
        state.y = rest * startY + t * endY;
        this.view.invalidate();
    }
}
