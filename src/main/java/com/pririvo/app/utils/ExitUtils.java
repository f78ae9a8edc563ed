package com.pririvo.app.utils;

import android.content.Context;

import com.pririvo.app.preferences.Preferences;
import com.pririvo.mvp.ui.dialog.ExitDialog;

/**
 * Decides whether leaving the main screen asks first.
 */
public class ExitUtils {

    /**
     * The exit prompt is offered once a day: the first call of a day stamps the day and returns a
     * dialog type; later calls that day return -1, meaning leave without a dialog.
     */
    public static int getExitDialogType(Context context) {
        long now = System.currentTimeMillis();
        if (Preferences.isShowExitByDayCode(context, now)) {
            return -1;
        }
        Preferences.setExitShowDayCode(context, now);
        return ExitDialog.EXIT_TYPE_CLEAN;
    }
}
