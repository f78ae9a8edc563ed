/*
 * Routes show, hide, invisible, alpha and RAM-refresh requests for a floating ball overlay through
 * a started Service. Callers use the static helpers. Each helper packs a command code into an
 * Intent, plus a value for alpha, and starts the service. onStartCommand reads the code and calls
 * the matching private method, which forwards to the FloatBallManager built in onCreate. Android
 * runs onCreate before the first onStartCommand, so the manager exists before any command is
 * handled, and destroying the service hides the ball.
 */
package com.pririvo.mvp.ui.boostball.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.boostball.main.FloatBallDialogActivity;
import com.pririvo.mvp.ui.boostball.main.FloatBallManager;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

public class FloatingBallService extends Service {

    /**
     * Created in onCreate and used by every command handler; the click listener attached there
     * opens the ball dialog.
     */
    public FloatBallManager floatBallManager;

    public static final String INTENT_KEY_ALPHA = "alpha";

    /**
     * Extra key holding one of the COMMAND_ codes below; an intent without it is treated as
     * COMMAND_SHOW by onStartCommand.
     */
    public static final String COMMAND_KEY = "command_key";
    public static final int COMMAND_SHOW = 1001;
    public static final int COMMAND_HIDE = 1002;
    public static final int COMMAND_SET_ALPHA = 1003;
    public static final int COMMAND_INVISIBLE = 1004;
    public static final int COMMAND_UPDATE_RAM = 1005;

    public static void startService(Context context, Intent intent) {
        // Any exception thrown while starting the service is printed and swallowed, so callers get
        // no signal that a command was not delivered.
        try {
            // setFlags replaces any flags already on the intent, leaving only
            // FLAG_INCLUDE_STOPPED_PACKAGES.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBall(Context context) {
        Intent intent = new Intent(context, FloatingBallService.class);
        intent.putExtra(COMMAND_KEY, COMMAND_SHOW);
        startService(context, intent);
    }

    /**
     * The ball appears only when overlay permission is held and FloatBallManager.isOpenShow
     * reports the feature on; otherwise the command is dropped and no permission is requested.
     */
    private void showFloatingBall() {
        if (!FloatingWindowManager.canDrawOverlayViews(this)) {
            return;
        }
        if (!FloatBallManager.isOpenShow(this)) {
            return;
        }
        if (floatBallManager != null) {
            floatBallManager.showBall();
        }
    }

    public static void hideBall(Context context) {
        Intent intent = new Intent(context, FloatingBallService.class);
        intent.putExtra(COMMAND_KEY, COMMAND_HIDE);
        startService(context, intent);
    }

    private void hideFloatingBall() {
        if (floatBallManager == null) {
            return;
        }
        floatBallManager.hiddenBall();
    }

    public static void invisibleBall(Context context) {
        Intent intent = new Intent(context, FloatingBallService.class);
        intent.putExtra(COMMAND_KEY, COMMAND_INVISIBLE);
        startService(context, intent);
    }

    private void invisibleFloatingBall() {
        if (floatBallManager == null) {
            return;
        }
        floatBallManager.invisibleBall();
    }

    /**
     * The alpha travels as an int extra; if it is missing on arrival, onStartCommand falls back to
     * 100.
     */
    public static void setBallAlpha(Context context, int alpha) {
        Intent intent = new Intent(context, FloatingBallService.class);
        intent.putExtra(COMMAND_KEY, COMMAND_SET_ALPHA);
        intent.putExtra(INTENT_KEY_ALPHA, alpha);
        startService(context, intent);
    }

    private void setFloatingBallAlpha(int alpha) {
        if (floatBallManager == null) {
            return;
        }
        floatBallManager.setAlpha(alpha);
    }

    public static void updateBallUI(Context context) {
        Intent intent = new Intent(context, FloatingBallService.class);
        intent.putExtra(COMMAND_KEY, COMMAND_UPDATE_RAM);
        startService(context, intent);
    }

    private void updateRAMUI() {
        if (floatBallManager == null) {
            return;
        }
        floatBallManager.updateRAM();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        floatBallManager = new FloatBallManager(this);

        // Tapping the ball opens FloatBallDialogActivity with the service as context and sends a
        // "ball_click" tracking event.
        floatBallManager.setOnBallClickListener(() -> {
            FloatBallDialogActivity.show(this);
            TrackEvent.sendEvent(this, "ball_click");
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hiding on destroy keeps the overlay from staying on screen after the service is gone.
        hideFloatingBall();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base result is returned on every path, including a null intent, which the system can
        // deliver when it restarts a sticky service.
        int res = super.onStartCommand(intent, flags, startId);
        if (intent == null){
            return res;
        }
        // A missing command extra defaults to COMMAND_SHOW; codes not listed in the switch do
        // nothing.
        int command = intent.getIntExtra(COMMAND_KEY, COMMAND_SHOW);
        switch (command){
            case COMMAND_SHOW:
                showFloatingBall();
                break;
            case COMMAND_HIDE:
                hideFloatingBall();
                break;
            case COMMAND_SET_ALPHA:
                setFloatingBallAlpha(intent.getIntExtra(INTENT_KEY_ALPHA, 100));
                break;
            case COMMAND_INVISIBLE:
                invisibleFloatingBall();
                break;
            case COMMAND_UPDATE_RAM:
                updateRAMUI();
                break;
        }
        return res;
    }
}
