package com.renrafen.lib.statistical;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans each event out to the analytics back ends that were added. platformFlags picks them by
 * their flags; Integer.MAX_VALUE, like sendAllEvent, picks all. Each back end gets its own copy
 * of the parameters.
 */
public class StatisticalManager {

    public static final StatisticalManager sInstance = new StatisticalManager();

    public final List<AbsEventAble> eventAbles = new CopyOnWriteArrayList<>();

    public static StatisticalManager getInstance() {
        return sInstance;
    }

    public void addEventAble(AbsEventAble eventAble) {
        if (eventAble != null && !eventAbles.contains(eventAble)) {
            eventAbles.add(eventAble);
        }
    }

    public boolean sendAllEvent(Context context, String eventName, Map<String, String> params) {
        return send(context, Integer.MAX_VALUE, null, eventName, params);
    }

    public boolean sendEvent(Context context, int platformFlags, String eventName) {
        return send(context, platformFlags, null, eventName, null);
    }

    public boolean sendEvent(Context context, int platformFlags, boolean needPrivacyProtection, String eventName) {
        return send(context, platformFlags, needPrivacyProtection, eventName, null);
    }

    public boolean sendEvent(Context context, int platformFlags, String eventName, Map<String, String> params) {
        return send(context, platformFlags, null, eventName, params);
    }

    /**
     * needPrivacyProtection null leaves the choice to each back end. Returns true when at least one
     * back end took the event.
     */
    public boolean send(Context context, int platformFlags, Boolean needPrivacyProtection, String eventName, Map<String, String> params) {
        boolean sent = false;
        for (AbsEventAble eventAble : eventAbles) {
            if ((eventAble.getPlatformFlag() & platformFlags) == 0) {
                continue;
            }
            boolean protect = needPrivacyProtection != null ? needPrivacyProtection : eventAble.isNeedPrivacyProtection();
            Map<String, String> copy = params == null ? null : new HashMap<>(params);
            sent |= eventAble.sendEvent(context, eventName, protect, null, copy);
        }
        return sent;
    }
}
