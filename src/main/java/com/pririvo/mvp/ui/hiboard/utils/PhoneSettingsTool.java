/*
 * Static helpers that read and change device settings: screen brightness and its auto mode, Wi-Fi,
 * mobile data and SIM state, plus opening system settings screens. Reads go through
 * Settings.System or system managers fetched from the application context, and where no public
 * call exists, non-public methods are looked up by reflection. Several reads map failures to a
 * neutral answer such as false, 0, an unknown Wi-Fi state or a default label instead of throwing.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pririvo.CleanApplication;
import com.pririvo.R;

import java.lang.reflect.Method;

public class PhoneSettingsTool {

    public static void changeBrightnessMode(Context ctx) {
        final boolean brightnessModeAuto = isBrightnessModeAuto(ctx);
        // Flips the mode: automatic (1) becomes 0, manual; anything else, including a missing
        // setting read as not automatic, becomes 1.
        final int nextBrightnessMode = brightnessModeAuto ? 0 : 1;
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                nextBrightnessMode);
    }

    public static void changeCellularState(Context ctx) {
        // Toggles nothing itself; mobile data is changed by the user on the settings page this
        // opens.
        openCellularSettingsPage(ctx);
    }

    public static void changeWifiState(Context ctx) {
        final WifiManager wm = getWifiManager(ctx);
        if (wm == null) return;

        // isWifiEnabled counts the enabling state as on, so a call made while enabling asks to
        // turn Wi-Fi off.
        wm.setWifiEnabled(!isWifiEnabled(ctx));
    }

    /**
     * Null, empty or the unknown placeholder give the localized Wi-Fi label from the application
     * context; otherwise one quote is dropped at each end, so "Home" in double quotes becomes
     * Home, and a lone quote character becomes an empty string, not the label.
     */
    public static String checkSsid(String ssid) {
        final Context ctx = CleanApplication.getContext();
        String defaultSsid = ctx.getString(R.string.wifi);
        if (TextUtils.isEmpty(ssid)) return defaultSsid;
        if (ssid.equals("<unknown ssid>")) return defaultSsid;
        if (ssid.startsWith("\"")) ssid = ssid.substring(1, ssid.length());
        if (ssid.endsWith("\"")) ssid = ssid.substring(0, ssid.length() - 1);
        return ssid;
    }

    /**
     * Any failure, including a missing method on the service class, is swallowed and leaves the
     * panel as it was.
     */
    public static void collapseStatusBar(Context ctx) {
        try {
            // 1.通过Context.getSystemService(String)获取系统服务
            @SuppressLint("WrongConstant")
            Object statusBarManager = ctx.getSystemService("statusbar");
            if (statusBarManager == null) return;

            // 2.反射得到方法名Method，如果是4.2以下版本使用“collapse”，
            // 否则使用“collapsePanels”
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }

            // 3.调用收起通知面板方法
            collapse.invoke(statusBarManager);
        }catch (Exception ex) {}
    }

    public static int getBrightness(Context ctx) {
        try {
            return Settings.System.getInt(ctx.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing brightness setting reads as 0.
            return 0;
        }
    }

    public static ConnectivityManager getConnectivityManager(Context ctx) {
        return (ConnectivityManager) ctx.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static Intent getSysSettingsIntent(String action) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets a non-Activity context start the page; CLEAR_TASK clears any existing task
        // the page would join before starting it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static TelephonyManager getTelephonyManager(Context ctx) {
        return (TelephonyManager) ctx.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static WifiManager getWifiManager(Context ctx) {
        return (WifiManager) ctx.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    public static String getWifiName(Context ctx) {
        String defaultSsid = ctx.getString(R.string.wifi);
        final WifiManager wifiManager = getWifiManager(ctx);
        if (wifiManager == null) return defaultSsid;

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) return defaultSsid;

        // Only a fully enabled radio reports the SSID; enabling, disabling, off or unknown give
        // the default label.
        return getWifiState(ctx) == WifiManager.WIFI_STATE_ENABLED
                ? checkSsid(wifiInfo.getSSID())
                : defaultSsid;
    }

    public static int getWifiState(Context ctx) {
        final WifiManager wm = getWifiManager(ctx);
        if (wm == null) return WifiManager.WIFI_STATE_UNKNOWN;
        // Any Throwable from the manager maps to WIFI_STATE_UNKNOWN.
        try {
            return wm.getWifiState();
        } catch (Throwable ignore) {
            return WifiManager.WIFI_STATE_UNKNOWN;
        }
    }

    public static boolean hasSimCard(Context ctx) {
        final TelephonyManager manager = getTelephonyManager(ctx);
        if (manager == null) return false;

        int simState = manager.getSimState();

        // Only absent and unknown count as no SIM; states such as PIN required or ready count as
        // present.
        return !(simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_UNKNOWN);
    }

    public static boolean isBrightnessModeAuto(Context ctx) {
        try {
            return Settings.System.getInt(ctx.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean isCellularEnabled(Context ctx) {
        final TelephonyManager manager = getTelephonyManager(ctx);
        if (manager == null) return false;

        // From Android O the public isDataEnabled is used; below it the TelephonyManager
        // reflection runs first, and only a missing method falls through to ConnectivityManager,
        // since other reflection errors already yield false inside it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return manager.isDataEnabled();
        } else {
            // 先反射TelephonyManager，方法不存在时改用ConnectivityManager
            try {
                return isCellularEnabledByTmRef(ctx);
            } catch (NoSuchMethodException e) {
                return isCellularEnabledByCmRef(ctx);
            }
        }
    }

    /**
     * Calls the non-public getMobileDataEnabled; a null manager or any reflection failure gives
     * false.
     */
    public static boolean isCellularEnabledByCmRef(Context ctx) {
        ConnectivityManager cm = getConnectivityManager(ctx);
        if (cm == null) return false;

        boolean bRet = false;
        Class<?> cmClz = cm.getClass();
        Method method;
        try {
            method = cmClz.getDeclaredMethod("getMobileDataEnabled");
            bRet = (boolean) method.invoke(cm);
        } catch (Exception e) {
        }
        return bRet;
    }

    /**
     * Rethrows only NoSuchMethodException so the caller can try ConnectivityManager; a null
     * manager or any other failure yields false.
     */
    public static boolean isCellularEnabledByTmRef(Context ctx) throws NoSuchMethodException {
        TelephonyManager manager =
                getTelephonyManager(ctx);
        if (manager == null) return false;

        boolean bRet = false;
        Class<?> tmClz = manager.getClass();
        Method method;
        try {
            method = tmClz.getDeclaredMethod("getDataEnabled");
            bRet = (boolean) method.invoke(manager);
        } catch (NoSuchMethodException e) {
            throw e;
        } catch (Exception e) {
        }

        return bRet;
    }

    public static boolean isWifiEnabled(Context ctx) {
        final int wifiState = getWifiState(ctx);
        return wifiState == WifiManager.WIFI_STATE_ENABLED
                || wifiState == WifiManager.WIFI_STATE_ENABLING;
    }

    public static void openCellularSettingsPage(Context ctx) {
        try {
            // Fallback chain: the explicit component first, then the generic roaming settings
            // action if that throws, then the top-level settings page if that throws too; the
            // status bar is collapsed in every case, and an exception from the last attempt still
            // propagates after the finally.
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);    //打开无线网络设置界面
                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");    //组装组件名称
                intent.setComponent(comp);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Exception e) {
                startSysSettingsPage(ctx, android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
            }
        } catch (Throwable ex) {
            startSysSettingsPage(ctx, android.provider.Settings.ACTION_SETTINGS);
        } finally {
            collapseStatusBar(ctx);
        }
    }

    @SuppressLint("MissingPermission")
    public static void registerBrightnessObserver(Context ctx, ContentObserver observer) {
        ContentResolver contentResolver = ctx.getContentResolver();
        // notifyForDescendants is true; pass the same observer instance to
        // unregisterBrightnessObserver to stop updates.
        contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                true, observer);
    }

    public static void setBrightness(Context ctx, int val) {
        // Writes val unchanged, with no clamping.
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, val);
    }

    public static void startSysSettingsPage(Context ctx, String action) {
        ctx.startActivity(getSysSettingsIntent(action));
    }

    public static void unregisterBrightnessObserver(Context ctx, ContentObserver observer) {
        ctx.getContentResolver().unregisterContentObserver(observer);
    }

    public static void setBrightness(Context ctx, float percent) {
        // Scales by 255 and truncates: 0.5 gives 127 and 1.0 gives 255; values outside 0 to 1 pass
        // through unclamped.
        setBrightness(ctx, (int) (255 * percent));
    }


}
