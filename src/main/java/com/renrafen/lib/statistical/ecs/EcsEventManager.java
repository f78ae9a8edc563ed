/*
 * Builds event requests and sends them to the events endpoint, keeping failed ones in an
 * EventDatabase to resend later. Each event gets an id hashed from its name, time, uid and
 * package. eventToParams turns it into a flat map of event fields, cached device info and the
 * shared properties set through setParams. sendRequest stores the map as a failed Event when the
 * request fails. FailEventChecker, started at construction and again whenever connectivity
 * returns, loads those events and runs them back through eventToParams and sendRequest.
 */
package com.renrafen.lib.statistical.ecs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.statistical.ecs.db.Event;
import com.renrafen.lib.statistical.ecs.db.EventDatabase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class EcsEventManager {
    public EventDatabase database;
    public final String tag = EcsEventManager.class.getSimpleName();
    /**
     * Shared properties attached to every event; guarded by this object's lock in setParams,
     * getParams and joinParams, and eventToParams reads them through joinParams.
     */
    public Map<String, String> params = new HashMap();
    public final String url = "https://events.example/e.php";
    public final String imeiKey = "imei";
    public final String androidIdKey = "android_id";
    public final String ftimeKey = "ftime";
    public final String localTimeKey = "local_time";
    public final String localZoneKey = "local_zone";
    public final String isResendKey = "is_resend";
    public final String propertiesKey = "properties";
    public final String deviceAdIdKey = "device_ad_id";
    public final String firebaseInstanceIdKey = "firebase_instance_id";
    public final String deepLinkKey = "deep_link";

    public EcsEventManager() {
        // The database must be set before checkFailEvents, since the checker reads it on another
        // thread.
        this.database = EventDatabase.getInstance(GlobalConfig.getInstance().getGlobalContext());
        // Events that failed before are sent again now, and again whenever the network comes back.
        checkFailEvents();
        GlobalConfig.getInstance().getGlobalContext().registerReceiver(new NetWorkReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void checkFailEvents() {
        FailEventChecker checker = new FailEventChecker();
        checker.eventManager = this;
        // Runs on the NetManager executor, so loading the stored events stays off the calling
        // thread.
        NetManager.getInstance().executor.execute(checker);
    }

    /**
     * Static accessors that FailEventChecker uses to reach this manager's database, tag and
     * sending path.
     */
    public static EventDatabase getDatabase(EcsEventManager manager) {
        return manager.database;
    }

    public static String getTag(EcsEventManager manager) {
        return manager.tag;
    }

    public static Map<String, String> toParams(EcsEventManager manager, Event event) {
        return manager.eventToParams(event);
    }

    public static void send(EcsEventManager manager, Map<String, String> params) {
        manager.sendRequest(params);
    }

    public synchronized void setParams(@NonNull Map<String, String> params) {
        // Replaces all properties rather than merging them; an empty map removes them, and later
        // events then carry no properties field.
        this.params.clear();
        this.params.putAll(params);
    }

    public void trackEvent(String eventName) {
        // Errors while building or queuing the request are logged and swallowed, so the caller of
        // sendEvent still gets true.
        try {
            Map<String, String> params = createEventParams(eventName);
            sendRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.tag, e.getMessage());
        }
    }

    public synchronized Map<String, String> getParams() {
        // Returns a copy, so callers can change it without touching the shared properties.
        return new HashMap(this.params);
    }

    /**
     * Returns the lower-case hex MD5 of the string's bytes, or "" for empty input. Each byte is
     * masked to 0-255 and padded to two digits, e.g. 10 becomes "0a" and 255 becomes "ff".
     */
    public final String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            byte[] bytes = md5.digest();
            StringBuilder hex = new StringBuilder();
            for (byte aByte : bytes) {
                int i = aByte & 255;
                if (i < 16) {
                    hex.append(0);
                }
                hex.append(Integer.toHexString(i));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void trackEvent(String eventName, Map<String, String> params) {
        try {
            Map<String, String> eventParams = createEventParams(eventName, params);
            sendRequest(eventParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.tag, e.getMessage());
        }
    }

    public final Map<String, String> createEventParams(String eventName) {
        return createEventParams(eventName, null);
    }

    public final Map<String, String> createEventParams(String eventName, Map<String, String> params) {
        String uid;
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // Milliseconds since the epoch; the same text goes into the id hash and the t field, and
        // formatLocalTime later parses it back.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        try {
            uid = DeviceId.getDeviceId(context);
        } catch (Throwable e) {
            uid = "";
            Log.e(this.tag, "EcsEventManager:  \u672a\u4f9d\u8d56 Device \u5e93 " + e.getMessage());
        }
        // When DeviceId is absent or returns nothing, the uid falls back to the one
        // EventParamsUtil stores or derives, which can itself be empty.
        if (TextUtils.isEmpty(uid)) {
            uid = EventParamsUtil.getUid();
        }
        // Two events with the same name, millisecond and uid get the same id.
        String id = md5(eventName + timeStamp + uid + context.getPackageName());
        String p = joinParams(params);
        Event event = new Event();
        event.setId(id);
        event.setUid(uid);
        event.setEventTime(timeStamp);
        event.setEventName(eventName);
        event.setEventParams(p);
        return eventToParams(event);
    }

    /**
     * Sent as a GET with every field in the query string. A request that fails is kept in
     * fail_event for FailEventChecker; a resend that arrives is taken out of it.
     */
    public final void sendRequest(final Map<String, String> params) {
        NetManager.getInstance().fastRequestStringAsync(null, "https://events.example/e.php", Method.GET, null, Params.create(params), new NetManager.FastCallback<String>() {
            @Override
            public void onSuccess(@Nullable Context context, String response) {
                // Only a resend is removed from fail_event on success; a first send was never
                // stored.
                if ("1".equals(params.get(isResendKey))) {
                    database.deleteFailEvent(params.get("id"));
                }
            }

            @Override
            public void onFailed(@Nullable Context context, int errorCode, String response) {
                // Maps the request keys back to Event fields (t to time, param to parameters), so
                // a resend rebuilds the same id, time and payload, while device fields and
                // properties are filled in again at resend time.
                Event event = new Event();
                event.setId(params.get("id"));
                event.setEventName(params.get("event_name"));
                event.setEventTime(params.get("t"));
                event.setEventParams(params.get("param"));
                event.setUid(params.get("uid"));
                database.saveFailEvent(event);
            }

            @Override
            public void onComplete(@Nullable Context context) {
            }
        });
    }

    public final Map<String, String> eventToParams(Event event) {
        // Local time comes from the event's own t, so a resend keeps the original time, while the
        // zone, device ids and properties are read at call time.
        String localTime = EventParamsUtil.formatLocalTime(event.getEventTime());
        String zone = EventParamsUtil.getTimeZoneOffset();
        String adId = EventParamsUtil.getAdvertisingId();
        String firebaseInstanceId = EventParamsUtil.getFirebaseInstanceId();
        String deepLink = EventParamsUtil.getFacebookDeepLink();
        String imei = EventParamsUtil.getImei();
        String androidId = EventParamsUtil.getAndroidId();
        long firstInstallTime = EventParamsUtil.getFirstInstallTime();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("id", event.getId());
        postParams.put("t", event.getEventTime());
        postParams.put("event_name", event.getEventName());
        postParams.put("uid", event.getUid());
        // Whatever status the Event carries goes out as is_resend; sendRequest's success handler
        // deletes the stored event only when this is "1".
        postParams.put("is_resend", event.getStatus());
        postParams.put("local_time", localTime);
        postParams.put("local_zone", zone);
        postParams.put("device_ad_id", adId);
        postParams.put("firebase_instance_id", firebaseInstanceId);
        postParams.put("deep_link", deepLink);
        postParams.put("imei", imei);
        postParams.put("android_id", androidId);
        postParams.put("ftime", String.valueOf(firstInstallTime));
        String eventParams = event.getEventParams();
        if (!TextUtils.isEmpty(eventParams)) {
            postParams.put("param", eventParams);
        }
        String properties = joinParams(this.params);
        if (!TextUtils.isEmpty(properties)) {
            postParams.put("properties", properties);
        }
        return postParams;
    }

    /**
     * Joins entries as key>value separated by |, e.g. {a=1, b=2} gives "a>1|b>2" in the map's
     * iteration order; null or empty gives "". Keys or values that contain > or | are not escaped.
     */
    public final synchronized String joinParams(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        if (params.isEmpty()) {
            return "";
        }
        StringBuilder sb2 = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb2.append(entry.getKey());
            sb2.append(">");
            sb2.append(entry.getValue());
            sb2.append("|");
        }
        String result = sb2.toString();
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        // Drops the trailing | added after the last entry.
        return result.substring(0, result.length() - 1);
    }

    class NetWorkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky value handed over at registration is the start, already checked.
            if (!isInitialStickyBroadcast() && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                // onReceive runs on the main thread, but the resend itself runs on the executor.
                checkFailEvents();
            }
        }
    }
}
