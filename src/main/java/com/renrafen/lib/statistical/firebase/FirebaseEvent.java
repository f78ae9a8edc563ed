/*
 * Forwards events to Firebase Analytics after two gates: PrivacyManager's consent check, then the
 * optional DefaultEventController filter. An event that passes both is turned into a Bundle of
 * string values built from joinParams. User properties go through the global context, so setting
 * them needs no caller context.
 */
package com.renrafen.lib.statistical.firebase;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.firebase.extra.DefaultEventController;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.Map;

/**
 * Sends events and user properties to Firebase Analytics.
 */
public class FirebaseEvent extends AbsEventAble {

    /**
     * StatisticalManager.send tests this bit against the caller's flags; Facebook uses 4 and Umeng
     * 2.
     */
    public static final int PLATFORM_FLAG = 1;
    public static final FirebaseEvent sInstance = new FirebaseEvent();

    /**
     * Null lets every event through; set it to drop events by name.
     */
    public DefaultEventController eventController;

    public static FirebaseEvent getInstance() {
        return sInstance;
    }

    public void setEventController(DefaultEventController eventController) {
        this.eventController = eventController;
    }

    public void setProperty(String key, String value) {
        FirebaseAnalytics.getInstance(GlobalConfig.getInstance().getGlobalContext()).setUserProperty(key, value);
    }

    @Override
    public boolean sendEvent(Context context, @NonNull String eventName, boolean needPrivacyProtection,
                             @Nullable String eventParams, @Nullable Map<String, String> params) {
        if (!PrivacyManager.getInstance().canSendEvent(context, needPrivacyProtection)) {
            return false;
        }
        // The privacy check runs first, so a blocked event never reaches the controller.
        if (eventController != null && !eventController.needSend(context, eventName)) {
            return false;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : joinParams(eventName, eventParams, params).entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        return true;
    }

    @Override
    public int getPlatformFlag() {
        return PLATFORM_FLAG;
    }
}
