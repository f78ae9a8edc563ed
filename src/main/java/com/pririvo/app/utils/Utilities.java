package com.pririvo.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;

import java.util.List;

/**
 * App and device facts.
 */
public final class Utilities {

    public static final boolean ATLEAST_O = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    private Utilities() {
    }

    public static int pxFromDp(float dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getCurrentVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * When this app was first installed, in ms, as PackageInfo.firstInstallTime gives it.
     */
    public static long getInstallTime(Context context) {
        return CleanToolUtils.getAppFirstInstallTime(context);
    }

    public static int getTargetVersionCode(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * True when a service of this class name runs in this app.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False for null, and for an activity that is finishing or destroyed.
     */
    public static boolean isValidateContext(Context context) {
        return ContextCheckUtil.isContextValid(context);
    }
}
