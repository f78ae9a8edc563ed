/*
 * Carries out the notification's quick actions (cellular, Wi-Fi and a brightness cycle) and asks
 * NotificationUiService for an "update" after changes, memory optimisations and system brightness
 * changes. onCreate must come first: it sets mContext, which every action checks before touching
 * the system, and registers the memory and brightness listeners that onDestroy removes. The
 * brightness cycle keeps state between taps in sNeedAuto and needToZero. A charger connection may
 * open the charging improver screen or its guide.
 */
package com.pririvo.mvp.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;
import arch.talent.permissions.core.impl.PermissionRouterImpl;

import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.ChargingImproverActivity;
import com.pririvo.mvp.ui.activity.ChargingImproverGuideActivity;
import com.pririvo.mvp.ui.hiboard.utils.PhoneSettingsTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationPresenter implements NotificationContract.Presenter, MemoryManager.OptListener {
    /**
     * Static, so shared by all presenter instances; set after a tap reaches full brightness so the
     * next tap turns on automatic mode instead of stepping.
     */
    public static boolean sNeedAuto = false;
    public Context mContext;
    public Vibrator mVibrator;
    public String[] mHotWord;
    public int currentPhoneTemp;
    /**
     * Set when the cycle has just turned on automatic mode; the next tap then leaves automatic
     * mode and sets brightness to zero.
     */
    public boolean needToZero = false;

    public ConnectivityManager mConnectivityMgr;
    public ConnectivityManager.NetworkCallback mNetworkCallback;

    @Override
    public String[] getHotWord() {
        return this.mHotWord;
    }

    @Override
    public void onChargingConnected(Context context) {
        chargingImprove(context);

    }

    /**
     * Opens the charging improver only in portrait, outside the HiBoard battery and remind
     * screens, and only when its switch is on; with it off, offers its guide at most once a day.
     */
    private void chargingImprove(Context context) {
        //is portrait screen
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        //is in HiBoard battery activity
        if (CleanApplication.isHiBoardBatteryActivity) {
            return;
        }

        //is in RemindActivity show
        if (CleanApplication.isRemindActivityShow) {
            return;
        }

        if (Preferences.getChargingImproverSwitch(context)) {
            ChargingImproverActivity.start(context);
            // 电池优化使用率
            TrackEvent.sendEvent(context, "batteryoptimize_use");
        } else if (Preferences.getChargImproveShouldShow(context) && moreThan1day()) {
            Preferences.setChargingImproverGuideCDTime(context);
            // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity, such as
            // the application context.
            context.startActivity(new Intent(context, ChargingImproverGuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onCreate(Context context) {
        // Keeps the application context so a short-lived caller context is not held; actions
        // return early while this is null.
        this.mContext = context.getApplicationContext();
        this.mVibrator = ((Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE));

        MemoryManager.getInstance(this.mContext).addOptListener(this);
        PhoneSettingsTool.registerBrightnessObserver(this.mContext, this.mBrightnessObserver);
    }

    @Override
    public void onDestroy() {
        // With no onCreate there is nothing registered, so nothing is undone.
        if (this.mContext == null) {
            return;
        } else {
            MemoryManager.getInstance(this.mContext).removeOptListener(this);
        }
        PhoneSettingsTool.unregisterBrightnessObserver(this.mContext, this.mBrightnessObserver);
        if (mConnectivityMgr != null && this.mNetworkCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.mConnectivityMgr.unregisterNetworkCallback(this.mNetworkCallback);
            }
            this.mConnectivityMgr = null;
            this.mNetworkCallback = null;
        }

    }

    @Override
    public void onOpted(int optSize) {
        refreshNotificationUi();
    }


    @Override
    public void performBrightnessAction() {
        if (mContext == null)
            return;

        // Without WRITE_SETTINGS, a single request is fired with no retries, no rationale and no
        // settings redirect, an OK button and the brightness permission message, and empty
        // callbacks; the tap then ends without changing brightness.
        boolean hasPermission = PermissionManager.checkPermissions(this.mContext, new String[]{android.Manifest.permission.WRITE_SETTINGS});

        if (!hasPermission) {
            PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(this.mContext);
            builder.setPermissions(new String[]{android.Manifest.permission.WRITE_SETTINGS});
            builder.setMaxRetries(0);
            builder.setRationaleAllowed(false);
            builder.setRequestCode(0);
            builder.setExtras(PermissionRouterImpl.createDialogBundle(null,
                    this.mContext.getString(android.R.string.ok),
                    null, this.mContext.getString(R.string.open_brightness_permission),
                    0));
            builder.setSettingsAllowed(false);
            builder.setCallback(new PermissionCallbackAdapter() {
                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean isAllPermissionGranted) {
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> permissions, @NonNull List<String> foreverDeniedPermissions) {

                }

            });
            builder.build().execute();

            // Collapses the status bar before returning; brightness stays as it was.
            PhoneSettingsTool.collapseStatusBar(mContext);

            return;
        }

        int c;
        // After a full-brightness tap, switches to automatic mode if it is not already on; if it
        // already is, sNeedAuto is dropped and a normal step follows.
        if (sNeedAuto) {
            sNeedAuto = false;
            if (!PhoneSettingsTool.isBrightnessModeAuto(this.mContext)) {
                PhoneSettingsTool.changeBrightnessMode(this.mContext);
                refreshNotificationUi();
                vibrate(50);
                needToZero = true;
                return;
            }
        }
        int brightness = PhoneSettingsTool.getBrightness(this.mContext);
        sNeedAuto = false;
        // Third stage of the top of the cycle: leave automatic mode and set brightness to 0, so
        // the next tap reads a low value and restarts at the lowest band.
        if (needToZero && PhoneSettingsTool.isBrightnessModeAuto(this.mContext)) {
            PhoneSettingsTool.changeBrightnessMode(this.mContext);
            PhoneSettingsTool.setBrightness(this.mContext, 0f);
            vibrate(50);
            needToZero = false;
            return;
        } else {
            needToZero = false;

            // The read value is compared with tenths of 255 and mapped to the next level c in
            // tenths, e.g. brightness 100 is below 127.5, so c = 6 and 0.6 is set; 230 or above
            // wraps to 0.
            if (brightness < 25.5D) {
                c = 2;
                vibrate(50);
            } else if (brightness < 76.5D) {
                c = 4;
                vibrate(50);
            } else if (brightness < 127.5D) {
                c = 6;
                vibrate(50);
            } else if (brightness < 178.5D) {
                c = 8;
                vibrate(50);
            } else if (brightness < 229.5D) {
                c = 10;
                // The longer vibration marks the top step, and sNeedAuto makes the next tap enable
                // automatic mode.
                vibrate(500);
                sNeedAuto = true;
            } else {
                c = 0;
                vibrate(50);
            }
        }

        // setBrightness runs in manual mode, so automatic mode is switched off first.
        if (PhoneSettingsTool.isBrightnessModeAuto(this.mContext)) {
            PhoneSettingsTool.changeBrightnessMode(this.mContext);
        }
        // c / 10 gives a fraction from 0.0 to 1.0, e.g. c = 8 sets 0.8.
        PhoneSettingsTool.setBrightness(this.mContext, (float) c / 10f);
        refreshNotificationUi();
    }

    @Override
    public void performCellularAction() {
        if (mContext == null) return;
        vibrate(50);
        // Unlike the brightness path, no refresh is requested here; the receiver has already
        // matched the cellular command.
        PhoneSettingsTool.changeCellularState(this.mContext);
    }

    @Override
    public void performRefreshStateAction() {
        refreshNotificationUi();
    }

    @Override
    public void performWifiAction() {
        if (mContext == null) return;
        vibrate(50);
        Map<String,String> refreshWifispot = new HashMap<>();
        boolean isOn = PhoneSettingsTool.isWifiEnabled(mContext);
        // The state is read before changeWifiState flips it, so "op" names the new state, e.g. on
        // Wi-Fi gives "off".
        refreshWifispot.put("op", isOn ? "off" : "on");
        PhoneSettingsTool.changeWifiState(this.mContext);

    }

    @Override
    public void setHotWord(String[] hotWord) {
        if (this.mContext == null) {
            return;
        }
        // Called before onCreate, the words are dropped and no update is requested.
        this.mHotWord = hotWord;
        NotificationUiService.start(this.mContext, "update");
    }

    private void refreshNotificationUi() {
        if (this.mContext == null) {
            return;
        }
        NotificationUiService.start(this.mContext, "update");
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so the presenter must be created on
     * a thread that has one; onChange then runs there.
     */
    public final ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            refreshNotificationUi();
        }
    };

    private void vibrate(int time) {
        if (mVibrator != null)
            mVibrator.vibrate(time);
    }

    private boolean moreThan1day() {
        // Current time in seconds, compared with the stored cooldown value as seconds; a gap above
        // 86400 counts as more than a day.
        long cur = System.currentTimeMillis() / 1000;
        long old = Preferences.getChargingImproverGuideCDTime(mContext);
        return (cur - old) > 24 * 3600;
    }
}
