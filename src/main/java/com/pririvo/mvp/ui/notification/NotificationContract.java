package com.pririvo.mvp.ui.notification;

import android.content.Context;

/**
 * The toolbar notification's presenter as the application, the toolbar service and the action
 * receiver see it (NotificationPresenter).
 */
public interface NotificationContract {

    interface Presenter {

        /**
         * Called by NotificationUiService.onCreate: starts listening for memory cleans and
         * brightness changes.
         */
        void onCreate(Context context);

        /**
         * Called by NotificationUiService.onDestroy: undoes onCreate.
         */
        void onDestroy();

        /**
         * The charger was plugged in.
         */
        void onChargingConnected(Context context);

        void performBrightnessAction();

        void performCellularAction();

        void performWifiAction();

        void performRefreshStateAction();

        String[] getHotWord();

        void setHotWord(String[] hotWord);
    }
}
