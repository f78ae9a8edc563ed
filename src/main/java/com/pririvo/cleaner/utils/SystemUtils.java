/*
 * Static helpers for the cleaner's permission flow and device state. They open the accessibility
 * and usage-access settings screens with request codes 1102 and 1103, and they check whether this
 * app's accessibility service is enabled, whether usage-stats access is allowed and whether
 * overlays may be drawn. Other helpers combine these checks, send the user home, test foreground
 * state, read the screen size and end the process. No state is kept between calls.
 */
package com.pririvo.cleaner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import arch.talent.permissions.core.PermissionManager;

import com.pririvo.cleaner.CleanMasterAccessbilityService;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import java.lang.reflect.Method;
import java.util.List;

public class SystemUtils {

    public static final String TAG = "SystemUtils";

    /**
     * Does nothing if the fragment has no context or no activity can handle the accessibility
     * settings intent; the result returns to the fragment under request code 1102.
     */
    public static void jumpToSettingPage(Fragment fragment) {
        if (fragment == null || fragment.getContext() == null) return;
        Intent locationSettingsIntent = new Intent(
            Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!FloatingWindowManager.isIntentAvailable(locationSettingsIntent, fragment.getContext()))
            return;

        try {
            fragment.startActivityForResult(locationSettingsIntent, 1102);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An Activity opens the screen for a result with code 1102. Any other context cannot receive a
     * result, so it starts the intent with FLAG_ACTIVITY_NEW_TASK, which starting an activity from
     * outside an activity needs.
     */
    public static void jumpToSettingPage(Context context) {
        if (context == null) return;
        Intent locationSettingsIntent = new Intent(
            Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!FloatingWindowManager.isIntentAvailable(locationSettingsIntent, context)) return;

        try {
            if (context instanceof Activity)
                ((Activity) context).startActivityForResult(locationSettingsIntent, 1102);
            else
                context.startActivity(locationSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the fragment version of jumpToSettingPage, but for usage access settings and
     * request code 1103.
     */
    public static void jumpToAppUsagePage(Fragment fragment) {
        if (fragment == null || fragment.getContext() == null) return;
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (!FloatingWindowManager.isIntentAvailable(intent, fragment.getContext())) return;

        try {
            fragment.startActivityForResult(intent, 1103);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only accessibility and overlay; hasAllPermission adds the runtime permissions and
     * usage access.
     */
    public static boolean isAllPermissionGranted(Context context) {
        return SystemUtils.isAccessibilitySettingsOn(context) && FloatingWindowManager
            .canDrawOverlayViews(context);
    }

    public static boolean isAccessibilitySettingsOn(Context mContext) {
        if (mContext == null) {
            return false;
        }

        int accessibilityEnabled = 0;

        // The wanted entry has the form package/fully.qualified.ServiceClass, the form in which
        // ENABLED_ACCESSIBILITY_SERVICES lists each service.
        String service =
            mContext.getPackageName() + "/" + CleanMasterAccessbilityService.class
                .getCanonicalName();
        // If the setting is missing, the exception is printed and the value stays 0, which leads
        // to false.
        try {
            accessibilityEnabled = Settings.Secure
                .getInt(mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The enabled-services value is colon-separated, e.g. "a.b/a.b.X:c.d/c.d.Y". Each entry is
        // compared with ours ignoring case, and a null value gives false.
        TextUtils.SimpleStringSplitter mStringColonSplitter =
            new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(mContext.getApplicationContext()
                    .getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Below API 21, usage access counts as granted. From API 21 on, the get_usage_stats app op for
     * this app's uid and package must be MODE_ALLOWED; any other mode, or any exception, gives
     * false.
     */
    public static boolean isUsagePermissionSet(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
                appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid,
                        applicationInfo.packageName);
                int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid,
                        applicationInfo.packageName);

                return mode == AppOpsManager.MODE_ALLOWED;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts the launcher through a MAIN intent with the HOME category; a failure is printed, not
     * thrown.
     */
    public static void backToHome(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断应用是否在前台运行
     */
    public static boolean isRunningForeground (Context context) {
        // True when a running process named like this app's main process has foreground
        // importance; a secondary process of the app does not count.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns {width, height} in pixels of the whole display. API 17 and up uses getRealSize. API
     * 14 to 16 calls getRawWidth and getRawHeight through reflection. If reflection fails or the
     * API is older, the result stays {0, 0}.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();

        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                point.x = (Integer) mGetRawW.invoke(display);
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                point.y = (Integer) mGetRawH.invoke(display);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        return new int[] {point.x, point.y};
    }

    /**
     * Needs all four runtime permissions plus the accessibility service, overlay drawing and usage
     * access. The checks run left to right and stop at the first false.
     */
    public static boolean hasAllPermission(Context context){
        return PermissionManager.checkPermissions(context, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_CALL_LOG"})
                && SystemUtils.isAccessibilitySettingsOn(context)
                && FloatingWindowManager.canDrawOverlayViews(context)
                && SystemUtils.isUsagePermissionSet(context);
    }

    public static void killProcess() {
        System.exit(0);
        Process.killProcess(Process.myPid());
    }
}
