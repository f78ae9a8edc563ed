/*
 * Supplies device and install details for event requests, caching each in the device_info
 * SharedPreferences so later calls read the stored value. On a cache miss the android id, IMEI and
 * install time are looked up at once. The advertising id and Firebase instance id are fetched
 * asynchronously and return "" until a later call finds them stored. getUid picks the first
 * non-empty of IMEI, android id and advertising id and stores it as the uid, and preloadDeviceInfo
 * runs the lookups early so the asynchronous ones get a head start.
 */
package com.renrafen.lib.statistical.ecs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventParamsUtil {
    private static final String KEY_ADVERTISING_ID = "advertising_id";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_FB_INSTANCE_ID = "firebase_app_instance_id";
    private static final String KEY_FIRST_INSTALL_TIME = "first_install_time";
    private static final String PREF_DEVICE_INFO = "device_info";
    public static final String TAG = "EventParamsUtil";
    /**
     * One thread, so advertising id lookups run one after another; every cache miss queues another
     * lookup until one stores an id.
     */
    private static final ExecutorService AD_ID_EXECUTOR = Executors.newSingleThreadExecutor();

    public static SharedPreferences getPreferences() {
        return getDeviceInfoPrefs();
    }

    /**
     * On a cache miss this returns "" at once. The lookup runs on a shared background thread, because
     * the advertising id client may not be called on the main thread. Only later calls see the
     * stored value.
     */
    public static String getAdvertisingId() {
        String adId = getDeviceInfoPrefs().getString(KEY_ADVERTISING_ID, "");
        if (!TextUtils.isEmpty(adId)) {
            return adId;
        }
        AD_ID_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GlobalConfig.getInstance().getGlobalContext().getApplicationContext());
                    if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
                        EventParamsUtil.getPreferences().edit().putString(EventParamsUtil.KEY_ADVERTISING_ID, adInfo.getId()).apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return adId;
    }

    public static String getAndroidId() {
        String androidId = getDeviceInfoPrefs().getString(KEY_ANDROID_ID, "");
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null) {
            return androidId;
        }
        // Read from the platform only on a cache miss; later calls get the stored value.
        String androidId2 = Settings.Secure.getString(context.getContentResolver(), KEY_ANDROID_ID);
        getDeviceInfoPrefs().edit().putString(KEY_ANDROID_ID, androidId2).apply();
        return androidId2;
    }

    public static String getFacebookDeepLink() {
        String deepLinkContent;
        try {
            String targetUrl = FacebookEvent.getInstance().getDeepLink();
            Pattern pattern = Pattern.compile("analysis://authority\\?(.*)");
            Matcher matcher = pattern.matcher(targetUrl);
            if (matcher.find()) {
                deepLinkContent = matcher.group(1);
            } else {
                deepLinkContent = "";
            }
        } catch (Throwable e) {
            Log.e(TAG, "\u672a\u6b63\u786e\u4f9d\u8d56 statistical_facebook " + e.getMessage());
            return "";
        }
        try {
            deepLinkContent = URLEncoder.encode(deepLinkContent, "UTF-8");
            return deepLinkContent;
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return "";
        }
    }

    public static String getFirebaseInstanceId() {
        String pref = getDeviceInfoPrefs().getString(KEY_FB_INSTANCE_ID, "");
        if (!TextUtils.isEmpty(pref)) {
            return pref;
        }
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(GlobalConfig.getInstance().getGlobalContext());
            // Asynchronous: this call returns "" and only the success listener stores the id.
            Task<String> instanceIdTask = firebaseAnalytics.getAppInstanceId();
            instanceIdTask.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String s) {
                    EventParamsUtil.getPreferences().edit().putString(EventParamsUtil.KEY_FB_INSTANCE_ID, s).apply();
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "\u672a\u4f9d\u8d56 firebase " + e.getMessage());
        }
        return pref;
    }

    public static long getFirstInstallTime() {
        // -1 marks no stored value; it is also what comes back when the package lookup fails, and
        // nothing is stored in that case.
        long time = getDeviceInfoPrefs().getLong(KEY_FIRST_INSTALL_TIME, -1L);
        if (time != -1) {
            return time;
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            long time2 = packageInfo.firstInstallTime;
            getDeviceInfoPrefs().edit().putLong(KEY_FIRST_INSTALL_TIME, time2).apply();
            return time2;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return time;
        }
    }

    public static String getImei() {
        String savedImei = getDeviceInfoPrefs().getString("imei", "");
        if (!TextUtils.isEmpty(savedImei)) {
            return savedImei;
        }
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null) {
            return savedImei;
        }
        // Without READ_PHONE_STATE on API 23+ this returns "" and caches nothing, so each call
        // checks again.
        if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            return savedImei;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String imei;
        try {
            // getDeviceId can still throw SecurityException after the permission check; that case
            // returns "" without caching.
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return savedImei;
        }
        getDeviceInfoPrefs().edit().putString("imei", imei).apply();
        return imei;
    }

    // offset from UTC in hours
    public static String getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        // The offset in milliseconds at the current moment, daylight saving included, divided down
        // to hours: UTC+5:30 is 19800000 ms, shown as "5.5", and UTC-8 gives "-8.0".
        return String.valueOf(tz.getOffset(System.currentTimeMillis()) / 1000.0f / 60.0f / 60.0f);
    }

    public static SharedPreferences getDeviceInfoPrefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences(PREF_DEVICE_INFO, 0);
    }

    public static String getUid() {
        String uid = getDeviceInfoPrefs().getString("uid", "");
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        // The order of preference is IMEI, android id, then advertising id. Only a non-empty value
        // is stored, so an empty result leads to a fresh try next time. The advertising id is ""
        // on its first miss, so it can only win on a later call.
        String imei = getImei();
        if (!TextUtils.isEmpty(imei)) {
            getDeviceInfoPrefs().edit().putString("uid", imei).apply();
            return imei;
        }
        String androidId = getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            getDeviceInfoPrefs().edit().putString("uid", androidId).apply();
            return androidId;
        }
        String adId = getAdvertisingId();
        if (!TextUtils.isEmpty(adId)) {
            getDeviceInfoPrefs().edit().putString("uid", adId).apply();
            return adId;
        }
        return "";
    }

    /**
     * Called from the EcsEvent constructor to fill the caches and start the two asynchronous
     * lookups before the first event is built.
     */
    public static void preloadDeviceInfo() {
        getAndroidId();
        getImei();
        getAdvertisingId();
        getFirstInstallTime();
        getFirebaseInstanceId();
    }

    public static String formatLocalTime(String eventTime) {
        long time;
        try {
            // A value that is not a number, or is null, falls back to the current time. The result
            // uses the device's default time zone and shows eight digits of year, month and day, a
            // space, then hours, minutes and seconds.
            time = Long.parseLong(eventTime);
        } catch (NumberFormatException e) {
            time = System.currentTimeMillis();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        return sdf.format(new Date(time));
    }
}
