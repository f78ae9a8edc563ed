/*
 * Forwards events to Umeng's MobclickAgent once PrivacyManager allows them, handing over the
 * parameter map from joinParams as it is. init passes the app key and channel to the SDK.
 */
package com.renrafen.lib.statistical.umeng;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Sends events to Umeng analytics.
 */
public class UmengEvent extends AbsEventAble {

    /**
     * StatisticalManager tests this bit against the caller's flags.
     */
    public static final int PLATFORM_FLAG = 2;
    public static final UmengEvent sInstance = new UmengEvent();

    public static UmengEvent getInstance() {
        return sInstance;
    }

    /**
     * channel names where the app was installed from; appKey is the app's Umeng key.
     */
    public void init(Context context, String channel, String appKey) {
        MobclickAgent.init(context, appKey, channel);
    }

    @Override
    public boolean sendEvent(Context context, @NonNull String eventName, boolean needPrivacyProtection,
                             @Nullable String eventParams, @Nullable Map<String, String> params) {
        if (!PrivacyManager.getInstance().canSendEvent(context, needPrivacyProtection)) {
            return false;
        }
        // Unlike the other back ends, no Bundle is built here; the map goes straight to the SDK.
        MobclickAgent.onEvent(context, eventName, joinParams(eventName, eventParams, params));
        return true;
    }

    @Override
    public int getPlatformFlag() {
        return PLATFORM_FLAG;
    }
}
