/*
 * Forwards events to Facebook app events once PrivacyManager allows them, turning the parameter
 * map from joinParams into a Bundle of strings. setAppId has to come before start and before any
 * event, because both the activation and each per-event logger use appId.
 */
package com.renrafen.lib.statistical.facebook;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.appevents.AppEventsLogger;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.Map;

/**
 * Sends events and user properties to Facebook app events.
 */
public class FacebookEvent extends AbsEventAble {

    /**
     * StatisticalManager ANDs this bit with the caller's platform flags, so it must differ from
     * the other back ends' bits (1 and 2).
     */
    public static final int PLATFORM_FLAG = 4;
    public static final FacebookEvent sInstance = new FacebookEvent();

    public String appId;
    /**
     * The deferred deep link the app was installed through, null when there is none.
     */
    public String deepLink;

    public static FacebookEvent getInstance() {
        return sInstance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Reports the app's activation; call after setAppId.
     */
    public void start() {
        AppEventsLogger.activateApp(GlobalConfig.getInstance().getGlobalContext(), appId);
    }

    public String getDeepLink() {
        return deepLink;
    }

    /**
     * Each call sends a Bundle that holds only this one key.
     */
    public void setProperty(String key, String value) {
        Bundle properties = new Bundle();
        properties.putString(key, value);
        AppEventsLogger.updateUserProperties(properties);
    }

    @Override
    public boolean sendEvent(Context context, @NonNull String eventName, boolean needPrivacyProtection,
                             @Nullable String eventParams, @Nullable Map<String, String> params) {
        if (!PrivacyManager.getInstance().canSendEvent(context, needPrivacyProtection)) {
            return false;
        }
        Bundle bundle = new Bundle();
        // Every value goes in as a string, whatever the parameter means.
        for (Map.Entry<String, String> entry : joinParams(eventName, eventParams, params).entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        // A new logger is created for every event, bound to the current appId.
        AppEventsLogger.newLogger(context, appId).logEvent(eventName, bundle);
        return true;
    }

    @Override
    public int getPlatformFlag() {
        return PLATFORM_FLAG;
    }
}
