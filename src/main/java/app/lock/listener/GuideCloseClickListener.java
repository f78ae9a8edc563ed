/*
 * Click handler that finishes the guide activity at once, so the close control exits the whole
 * screen.
 */
package app.lock.listener;

import android.view.View;

import com.renrafen.applock.activity.GuideDialogActivity;

public class GuideCloseClickListener implements View.OnClickListener {
    public final GuideDialogActivity activity;

    public GuideCloseClickListener(GuideDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
