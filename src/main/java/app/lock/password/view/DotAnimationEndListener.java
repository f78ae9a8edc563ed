package app.lock.password.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.renrafen.applock.lock.ui.PatternLockView;

/**
 * Clears a dot state's endAction once its animation finishes, so the finished animation leaves no
 * pending action attached to that dot.
 */
public class DotAnimationEndListener extends AnimatorListenerAdapter {
    public final PatternLockView view;
    public final PatternLockView.DotState state;

    public DotAnimationEndListener(PatternLockView patternLockView, PatternLockView.DotState dotState) {
        this.view = patternLockView;
        this.state = dotState;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Sets the action to null without running it.
        this.state.endAction = null;
    }
}
