package app.lock.password.view;

import com.renrafen.applock.lock.ui.PatternLockView;

/**
 * Starts a dot's move animation when the view runs it, reading the start and end coordinates at
 * that moment rather than when it was posted.
 */
public class StartDotAnimationRunnable implements Runnable {
    public final PatternLockView view;
    public final PatternLockView.DotState state;

    public StartDotAnimationRunnable(PatternLockView patternLockView, PatternLockView.DotState dotState) {
        this.view = patternLockView;
        this.state = dotState;
    }

    @Override // java.lang.Runnable
    public void run() {
        PatternLockView patternLockView = this.view;
        float x = PatternLockView.getStartX(patternLockView);
        float x2 = PatternLockView.getEndX(this.view);
        float y2 = PatternLockView.getStartY(this.view);
        float y3 = PatternLockView.getEndY(this.view);
        PatternLockView.DotState dotState = this.state;
        // No end action is passed for this animation.
        PatternLockView.startDotAnimation(patternLockView, x, x2, y2, y3, dotState, null);
    }
}
