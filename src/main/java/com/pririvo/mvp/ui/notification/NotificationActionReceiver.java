/*
 * Routes notification button broadcasts to the presenter held by the application. An intent whose
 * action is the prefix followed by this package's name carries an int command: cellular and light
 * commands run their toggles, and any other command or action just refreshes the notification. A
 * null intent, or no presenter yet, is ignored.
 */
package com.pririvo.mvp.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pririvo.CleanApplication;

public class NotificationActionReceiver extends BroadcastReceiver {
    /**
     * The expected action is this prefix with the running package name appended, so the exact
     * string differs per installed package.
     */
    public static final String ACTION_NOTIFICATION_PREFIX = "com.renrafen.action.";
    public static final String KEY_COMMAND = "COMMAND";
    public static final int COMMAND_NONE = -1;
    public static final int COMMAND_WIFI = 0;
    public static final int COMMAND_CELLULAR = 1;
    public static final int COMMAND_FLASHLIGHT = 2;
    public static final int COMMAND_LIGHT = 3;
    public static final int COMMAND_BOOST = 5;
    public static final int COMMAND_SEARCH = 6;
    public static final int COMMAND_BLURAY = 8;
    public static final int COMMAND_SETTINGS = 9;
    public static final int COMMAND_BATTERY = 10;
    public static final int COMMAND_CPU_COOLER = 11;
    public static final int COMMAND_CLEAN = 12;

    /**
     * Registers nothing; it only asks NotificationUiService to run its "update" request.
     */
    public static void start(Context context) {
        NotificationUiService.start(context, "update");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        NotificationContract.Presenter presenter = CleanApplication.getNotificationPresenter();
        if (null == presenter) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.equals(ACTION_NOTIFICATION_PREFIX + context.getPackageName(), action)) {
            // A missing extra yields COMMAND_NONE, which falls to the default refresh; of the
            // command constants only COMMAND_CELLULAR and COMMAND_LIGHT do more than a refresh.
            int cmd = intent.getIntExtra(KEY_COMMAND, COMMAND_NONE);
            switch (cmd) {
                case COMMAND_CELLULAR:
                    presenter.performCellularAction();
                    break;
                case COMMAND_LIGHT:
                    presenter.performBrightnessAction();
                    break;
                default:
                    presenter.performRefreshStateAction();
                    break;
            }
        } else {
            presenter.performRefreshStateAction();
        }
    }

}
