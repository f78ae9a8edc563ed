/*
 * Sends analytics events to the events endpoint through one lazily created EcsEvent and its
 * EcsEventManager. Creating the instance first warms the device-info caches in EventParamsUtil,
 * then builds the manager, which starts resending stored failures. sendEvent applies the privacy
 * check, folds an optional single parameter string into the parameter map and hands the event to
 * the manager, while getParams and setParams expose the manager's shared properties.
 */
package com.renrafen.lib.statistical.ecs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class EcsEvent extends AbsEventAble {
    public static EcsEvent instance;
    public EcsEventManager manager;

    /**
     * The static method lock and the inner block lock are the same monitor, so concurrent first
     * calls build only one instance.
     */
    public static synchronized EcsEvent getInstance() {
        EcsEvent ecsEvent;
        synchronized (EcsEvent.class) {
            if (instance == null) {
                instance = new EcsEvent();
            }
            ecsEvent = instance;
        }
        return ecsEvent;
    }

    public EcsEvent() {
        EventParamsUtil.preloadDeviceInfo();
        this.manager = new EcsEventManager();
    }

    public void setParams(@NonNull Map<String, String> params) {
        this.manager.setParams(params);
    }

    public Map<String, String> getParams() {
        return this.manager.getParams();
    }

    @Override
    public boolean sendEvent(Context context, @NonNull String eventName, boolean needPrivacyProtection, @Nullable String eventParams, @Nullable Map<String, String> params) {
        if (this.manager == null || TextUtils.isEmpty(eventName)) {
            return false;
        }
        if (!PrivacyManager.getInstance().canSendEvent(context, needPrivacyProtection)) {
            return false;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (!TextUtils.isEmpty(eventParams)) {
            params.put(eventName, eventParams);
        }
        // With no parameters at all, the event goes out without a param field.
        if (params.size() == 0) {
            this.manager.trackEvent(eventName);
            return true;
        }
        this.manager.trackEvent(eventName, params);
        return true;
    }

    @Override
    public int getPlatformFlag() {
        return 64;
    }

    @Override
    public void sendLtvEvent(Context context, BigDecimal value, Currency currency) {
        sendLtvEvent(context, isNeedPrivacyProtection(), value, currency);
    }

    @Override
    public void sendLtvEvent(Context context, boolean needPrivacyProtection, BigDecimal value, Currency currency) {
        HashMap<String, String> params = new HashMap<>();
        // The value is sent as its float text, e.g. 12.50 becomes "12.5".
        params.put("ltv_value", String.valueOf(value.floatValue()));
        sendEvent(context, "ltv_event", needPrivacyProtection, null, params);
    }
}
