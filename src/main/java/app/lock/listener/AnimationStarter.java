package app.lock.listener;

import com.renrafen.applock.activity.GuideDialogActivity;

/**
 * Starts the guide activity's hand animation on its hand image, reaching the activity through the
 * poster that queued this task.
 */
public class AnimationStarter implements Runnable {
    public final AnimationPoster poster;

    public AnimationStarter(AnimationPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        GuideDialogActivity.getHandImage(poster.activity).startAnimation(GuideDialogActivity.getHandAnimation(poster.activity));
    }
}
