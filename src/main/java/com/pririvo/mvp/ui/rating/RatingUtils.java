/*
 * Decides whether the rating prompt may appear for a given scene. It checks, in order, a stored
 * opt-in flag, a 30-minute grace period after first open, a per-scene condition, and a back-off
 * interval since the prompt was last shown. The back-off grows with how often the rating dialog
 * feature has been used.
 */
package com.pririvo.mvp.ui.rating;

import android.content.Context;

import com.pririvo.app.preferences.Preferences;
import com.pririvo.mvp.ui.hiboard.usestate.Features;

public class RatingUtils {

    public @interface RatingGuideScene {
        String AFTER_ONE_KEY_BOOST = "AFTER_ONE_KEY_BOOST";
        String AFTER_HIBOARD_MODEL = "AFTER_HIBOARD_MODEL";
        String LAUNCHER_ON_RESUME = "LAUNCHER_ON_RESUME";
    }

    public static boolean shouldShowRating(Context context, @RatingGuideScene String scene) {
        boolean isOutRatingGuide = Preferences.readShouldShowGuideRating(context);
        if (!isOutRatingGuide) {
            return false;
        }

        // half an hour
        if (System.currentTimeMillis() - Preferences.readFirstOpenTime(context) < 30 * 60 * 1000L) {
            return false;
        }

        long interval = 0;
        // The back-off grows with the rating dialog's use count: 1 gives one day, 2 gives two
        // days, and 3 or more gives three days. A count of 0 or less leaves the interval at 0, so
        // only the other checks apply.
        int useCount = Features.FUNCTION_RATING_DIALOG.getUseCount(context);
        switch (useCount) {
            case 1:
                // 1 day
                interval = 1 * 24 * 60 * 60 * 1000;
                break;
            case 2:
                // 2 days
                interval = 2 * 24 * 60 * 60 * 1000;
                break;
            default:
                if (useCount >= 3) {
                    // 3 days
                    interval = 3 * 24 * 60 * 60 * 1000;
                }
                break;
        }

        boolean canShowDialog = false;
        // A scene string not listed here leaves canShowDialog false, so the method returns false.
        switch (scene) {
            case RatingGuideScene.AFTER_ONE_KEY_BOOST:
                canShowDialog = Features.FUNCTION_ONE_KEY_BOOST.getUseCount(context) >= 2;
                break;
            case RatingGuideScene.AFTER_HIBOARD_MODEL:
                canShowDialog = Features.FUNCTION_HIBOARD_MODEL.getUseCount(context) >= 2;
                break;
            case RatingGuideScene.LAUNCHER_ON_RESUME:
                canShowDialog = System.currentTimeMillis() - Preferences.readFirstOpenTime(context) >= 6 * 60 * 60 * 1000; // 6 hour
                break;
        }

        return canShowDialog
                && System.currentTimeMillis() - Preferences.readGuideRatingLastShowTime(context) >= interval;
    }
}
