package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase Analytics (no registry serves it): it keeps in memory the events and user
 * properties it is sent, so that a test can see them. Nothing leaves the device.
 */
public final class FirebaseAnalytics {

    public static FirebaseAnalytics sInstance;

    public final List<Logged> events = Collections.synchronizedList(new ArrayList<Logged>());
    public final Map<String, String> userProperties = new ConcurrentHashMap<>();
    public final String appInstanceId = UUID.randomUUID().toString();

    public static class Logged {
        public final String name;
        public final Bundle params;

        public Logged(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Logged(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /**
     * A null value removes the property.
     */
    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }
}
