package com.pririvo.mvp.ui.locker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * The permission to draw over other apps, and the system screen that grants it.
 */
public class FloatingWindowManager {

    /**
     * Request code of the overlay settings screen; the permission guide (GuideView 1101) and the
     * permission steps wait for it.
     */
    public static final int REQUEST_CODE_FLOAT_WINDOW = 1101;

    public static boolean canDrawOverlayViews(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    public static Intent overlaySettingsIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * Opens the overlay settings for a result; false when no screen handles it.
     */
    public static boolean goSettingFloatWindow(Activity activity) {
        Intent intent = overlaySettingsIntent(activity);
        if (!isIntentAvailable(intent, activity)) {
            return false;
        }
        activity.startActivityForResult(intent, REQUEST_CODE_FLOAT_WINDOW);
        return true;
    }

    public static boolean goSettingFloatWindow(Fragment fragment) {
        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }
        Intent intent = overlaySettingsIntent(context);
        if (!isIntentAvailable(intent, context)) {
            return false;
        }
        fragment.startActivityForResult(intent, REQUEST_CODE_FLOAT_WINDOW);
        return true;
    }

    public static boolean isIntentAvailable(Intent intent, Context context) {
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }
}
