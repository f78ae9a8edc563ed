/*
 * Checks when the rating prompt may show on launcher resume, by writing the first-start time
 * straight into the app's shared preferences and asking RatingUtils after each write.
 */
package com.pririvo.mvp.ui.rating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pririvo.app.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingUtilsTest {

    /**
     * Stores the time in epoch seconds, not milliseconds: for 7 hours the value is now/1000 -
     * 25200. commit writes synchronously, so the next check reads it.
     */
    private static void firstOpenedHoursAgo(Context context, int hours) {
        context.getSharedPreferences(Preferences.SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(Preferences.ACTIVE_DAY_TIME, System.currentTimeMillis() / 1000L - hours * 3600L).commit();
    }

    @Test
    public void launcherPromptWaitsSixHoursFromTheFirstStart() {
        Application app = RuntimeEnvironment.getApplication();
        // The first start stamps its time, as CleanApplication does.
        Preferences.setInstalledTime(app);
        assertFalse(RatingUtils.shouldShowRating(app, RatingUtils.RatingGuideScene.LAUNCHER_ON_RESUME));

        // Five hours after the first start is too early and seven is late enough, so the cut-off
        // lies above five and at most seven hours.
        firstOpenedHoursAgo(app, 5);
        assertFalse(RatingUtils.shouldShowRating(app, RatingUtils.RatingGuideScene.LAUNCHER_ON_RESUME));

        firstOpenedHoursAgo(app, 7);
        assertTrue(RatingUtils.shouldShowRating(app, RatingUtils.RatingGuideScene.LAUNCHER_ON_RESUME));
    }
}
