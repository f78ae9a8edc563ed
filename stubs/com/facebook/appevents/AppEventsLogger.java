package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Facebook app events. The served SDK sends events and settings requests to
 * Facebook's servers on its own; this one keeps in memory what it is sent, so that a test can see
 * it. Nothing leaves the device.
 */
public class AppEventsLogger {

    public static final String EVENT_ACTIVATED_APP = "fb_mobile_activate_app";
    public static final List<Logged> events = Collections.synchronizedList(new ArrayList<Logged>());
    public static final Bundle userProperties = new Bundle();

    public final String appId;

    public static class Logged {
        public final String appId;
        public final String name;
        public final Bundle params;

        public Logged(String appId, String name, Bundle params) {
            this.appId = appId;
            this.name = name;
            this.params = params;
        }
    }

    public AppEventsLogger(String appId) {
        this.appId = appId;
    }

    public static AppEventsLogger newLogger(Context context, String appId) {
        return new AppEventsLogger(appId);
    }

    public static void activateApp(Context context, String appId) {
        newLogger(context, appId).logEvent(EVENT_ACTIVATED_APP, null);
    }

    public static void updateUserProperties(Bundle properties) {
        synchronized (userProperties) {
            userProperties.putAll(properties);
        }
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Logged(appId, name, params == null ? new Bundle() : new Bundle(params)));
    }
}
