package app.lock.password.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.renrafen.applock.lock.ui.PatternLockView;

/**
 * Runs an optional action when an animation ends; with a null action, the end of the animation
 * does nothing.
 */
public class RunOnAnimationEndListener extends AnimatorListenerAdapter {
    public final PatternLockView view;
    public final Runnable endAction;

    public RunOnAnimationEndListener(PatternLockView patternLockView, Runnable runnable) {
        this.view = patternLockView;
        this.endAction = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Runnable runnable = this.endAction;
        if (runnable != null) {
            // Animator also reports the end after a cancel, so the action runs in that case too.
            runnable.run();
        }
    }
}
