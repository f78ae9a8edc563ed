package app.lock.password.view;

import com.renrafen.applock.lock.ui.PatternLockView;

/**
 * Starts a dot's animation when run. It reads the view's start and end coordinates at run time,
 * not when the runnable is built, so values set after posting are the ones used.
 */
public class StartDotAnimationRunnable implements Runnable {
    public final PatternLockView view;
    public final PatternLockView.DotState state;

    public StartDotAnimationRunnable(PatternLockView patternLockView, PatternLockView.DotState dotState) {
        this.view = patternLockView;
        this.state = dotState;
    }

    @Override
    public void run() {
        float startX = PatternLockView.getStartX(view);
        float endX = PatternLockView.getEndX(view);
        float startY = PatternLockView.getStartY(view);
        float endY = PatternLockView.getEndY(view);
        PatternLockView.startDotAnimation(view, startX, endX, startY, endY, state, null);
    }
}
