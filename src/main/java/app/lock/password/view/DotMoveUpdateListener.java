package app.lock.password.view;

import android.animation.ValueAnimator;

import com.renrafen.applock.lock.ui.PatternLockView;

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

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        PatternLockView.DotState dotState = this.state;
        // Linear interpolation between start and end. For example, at t=0.25 with startX 100 and
        // endX 200, x = 0.75*100 + 0.25*200 = 125.
        float f = 1.0f - floatValue;
        float f2 = f * this.startX;
        float f3 = this.endX;
        dotState.x = f2 + (f3 * floatValue);
        float f4 = this.startY;
        float f5 = this.endY;
        dotState.y = (f * f4) + (floatValue * f5);
        // Redraw so the moved dot shows on the next frame.
        this.view.invalidate();
    }
}
