/*
 * Runnable that closes the choose activity's search mode, so that step can be posted to a handler
 * or run later.
 */
package app.lock.listener;

import com.renrafen.applock.activity.AppLockChooseActivity;

public class ChooseActivityRefresher implements Runnable {
    public final AppLockChooseActivity activity;

    public ChooseActivityRefresher(AppLockChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLockChooseActivity.closeSearch(activity);
    }
}
