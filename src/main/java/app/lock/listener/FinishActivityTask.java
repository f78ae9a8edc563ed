/*
 * Runnable that finishes the guide activity when it runs, so the close can be posted or delayed.
 */
package app.lock.listener;

import com.renrafen.applock.activity.GuideDialogActivity;

public class FinishActivityTask implements Runnable {
    public final GuideDialogActivity activity;

    public FinishActivityTask(GuideDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
