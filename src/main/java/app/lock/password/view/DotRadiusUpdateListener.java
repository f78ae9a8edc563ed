package app.lock.password.view;

import android.animation.ValueAnimator;

import com.renrafen.applock.lock.ui.PatternLockView;

/**
 * Copies each animated value into a dot's radius and redraws the view, so the dot visibly grows or
 * shrinks while the animation runs.
 */
public class DotRadiusUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PatternLockView view;
    public final PatternLockView.DotState state;

    public DotRadiusUpdateListener(PatternLockView patternLockView, PatternLockView.DotState dotState) {
        this.view = patternLockView;
        this.state = dotState;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values; any other type makes this cast throw.
        this.state.radius = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.view.invalidate();
    }
}
