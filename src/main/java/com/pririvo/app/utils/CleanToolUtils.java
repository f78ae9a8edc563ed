package com.pririvo.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;

import com.pririvo.mvp.ui.locker.util.DimenUtils;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.ecs.EcsEvent;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Device readings (memory, CPU temperature, battery), day rules, sizes and small UI helpers used
 * across the app.
 */
public final class CleanToolUtils {

    /**
     * Share of the measured memory use that is shown. Each boost of the last ten minutes lowers it
     * by 0.15, down to 0.5; see updateMemoryCoefficient.
     */
    public static volatile float sMemoryCoefficient = 1f;

    private CleanToolUtils() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int screenWidth(Context context) {
        return DimenUtils.getScreenWidth(context);
    }

    public static int getPhoneScreenWidth(Context context) {
        return DimenUtils.getScreenWidth(context);
    }

    public static boolean isListAvailable(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isImage(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("image/");
    }

    public static String upperCase(String text) {
        return text == null ? null : text.toUpperCase(Locale.getDefault());
    }

    public static boolean isValidateFragment(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached()
                && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
    }

    /**
     * True when time (ms) falls on another calendar day than now, in the device's zone; 0 (never)
     * counts as another day.
     */
    public static boolean isNewDay(long time) {
        return !getDayCode(time).equals(getDayCode(System.currentTimeMillis()));
    }

    /**
     * The calendar day of a time in ms, as yyyyMMdd in the device's zone.
     */
    public static String getDayCode(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    /**
     * This app's first install time in ms (PackageInfo.firstInstallTime), 0 when unknown.
     */
    public static long getAppFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /**
     * Midnight (device zone) of the day this app was first installed, in ms.
     */
    public static long getAppFirstInstallZeroTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getAppFirstInstallTime(context));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * Total memory in bytes.
     */
    public static long totalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /**
     * Memory in use as a share of the total (0 to 1), times the boost coefficient.
     */
    public static float memoryPercent(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        if (info.totalMem <= 0) {
            return 0f;
        }
        float used = (float) (info.totalMem - info.availMem) / info.totalMem;
        return Math.max(0f, Math.min(1f, used)) * sMemoryCoefficient;
    }

    /**
     * memoryPercent as a whole percent, 0 to 100.
     */
    public static int memoryPercentNumber(Context context) {
        return Math.round(memoryPercent(context) * 100);
    }

    /**
     * Recomputes the coefficient from the boosts of the last ten minutes. Their count is
     * Preferences' "ram_boost_count" in its "oneboost" file (Preferences.setBoostTime adds one and
     * updateRAMBoostCount clears it after ten minutes); it is read from the file because the
     * Preferences class reaches the screens through TrackEvent.
     */
    public static void updateMemoryCoefficient(Context context) {
        int boosts = context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("ram_boost_count", 0);
        sMemoryCoefficient = Math.max(0.5f, 1f - 0.15f * boosts);
    }

    /**
     * The CPU's temperature in °C from the kernel's thermal zones (the first readable one), else
     * the battery's, else 0.
     */
    public static float getCpuTemperature() {
        File[] zones = new File("/sys/class/thermal").listFiles();
        if (zones != null) {
            for (File zone : zones) {
                File temp = new File(zone, "temp");
                if (!zone.getName().startsWith("thermal_zone") || !temp.canRead()) {
                    continue;
                }
                try (BufferedReader reader = new BufferedReader(new FileReader(temp))) {
                    float value = Float.parseFloat(reader.readLine().trim());
                    // Most kernels give millidegrees.
                    return value > 1000 ? value / 1000f : value;
                } catch (IOException | RuntimeException e) {
                    // try the next zone
                }
            }
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        Intent battery = context == null ? null : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /**
     * Battery level in percent.
     */
    public static int getBattery(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Draws a view that is not attached into a bitmap of its measured size.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Shows text with its first occurrence of part in the given colour ("#RRGGBB").
     */
    public static void stringInterceptionChangeRed(TextView textView, String text, String part, String color) {
        SpannableString spannable = new SpannableString(text);
        int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /**
     * Asks the launcher to pin a shortcut that starts intent.
     */
    public static void addShortIcon(Context context, String name, int iconRes, Intent intent) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, name)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    /**
     * Gives the analytics back ends the user's consent to data collection and the permission
     * properties.
     */
    public static void updateUserProperty(Context context) {
        setUserProperty("privacy_agree", String.valueOf(PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(context)));
        updaterPermissionProperty(context);
    }

    /**
     * Gives the analytics back ends whether the accessibility service and the overlay are allowed.
     */
    public static void updaterPermissionProperty(Context context) {
        setUserProperty("accessible", String.valueOf(isAccessibilityServiceOn(context)));
        setUserProperty("float", String.valueOf(FloatingWindowManager.canDrawOverlayViews(context)));
    }

    public static boolean isAccessibilityServiceOn(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        for (AccessibilityServiceInfo info : am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
            if (info.getResolveInfo() != null && context.getPackageName().equals(info.getResolveInfo().serviceInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void setUserProperty(String key, String value) {
        FirebaseEvent.getInstance().setProperty(key, value);
        FacebookEvent.getInstance().setProperty(key, value);
        Map<String, String> params = EcsEvent.getInstance().getParams();
        params.put(key, value);
        EcsEvent.getInstance().setParams(params);
    }
}
