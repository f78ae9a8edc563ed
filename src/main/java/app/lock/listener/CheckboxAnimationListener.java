/*
 * Ties the guide activity's lock switch to an animation: the switch is unchecked when the
 * animation starts and checked when it ends, so each run shows it turning on; repeats change
 * nothing.
 */
package app.lock.listener;

import android.view.animation.Animation;

import com.renrafen.applock.activity.GuideDialogActivity;

public class CheckboxAnimationListener implements Animation.AnimationListener {

    public final GuideDialogActivity activity;

    public CheckboxAnimationListener(GuideDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        GuideDialogActivity.getSwitchLocker(activity).setChecked(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        GuideDialogActivity.getSwitchLocker(activity).setChecked(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
