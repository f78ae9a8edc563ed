/*
 * When run, hands an AnimationStarter to the activity's handler, so the hand animation starts on
 * that handler's thread, not the caller's.
 */
package app.lock.listener;

import com.renrafen.applock.activity.GuideDialogActivity;

public class AnimationPoster implements Runnable {
    public final GuideDialogActivity activity;

    public AnimationPoster(GuideDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(new AnimationStarter(this));
    }
}
