package com.renrafen.lib.statistical;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * One analytics back end that StatisticalManager sends to. Its platform flag is a single bit, so a
 * caller picks back ends by OR-ing their flags (Integer.MAX_VALUE picks all).
 */
public abstract class AbsEventAble {

    /**
     * Whether events sent without an explicit choice wait for the user's consent to data
     * collection (see PrivacyManager.canSendEvent).
     */
    public boolean needPrivacyProtection = true;

    public boolean isNeedPrivacyProtection() {
        return needPrivacyProtection;
    }

    /**
     * Returns true when the event was handed to the back end. A non-empty eventParams travels in
     * the parameters under the event's own name.
     */
    public abstract boolean sendEvent(Context context, @NonNull String eventName, boolean needPrivacyProtection,
                                      @Nullable String eventParams, @Nullable Map<String, String> params);

    public abstract int getPlatformFlag();

    public void sendLtvEvent(Context context, BigDecimal value, Currency currency) {
        sendLtvEvent(context, isNeedPrivacyProtection(), value, currency);
    }

    public void sendLtvEvent(Context context, boolean needPrivacyProtection, BigDecimal value, Currency currency) {
        Map<String, String> params = new HashMap<>();
        params.put("ltv_value", value.toPlainString());
        params.put("currency", currency.getCurrencyCode());
        sendEvent(context, "ltv_event", needPrivacyProtection, null, params);
    }

    /**
     * The parameters to send: a copy of params, plus eventParams under the event name.
     */
    public static Map<String, String> joinParams(String eventName, @Nullable String eventParams, @Nullable Map<String, String> params) {
        Map<String, String> result = params == null ? new HashMap<>() : new HashMap<>(params);
        if (!TextUtils.isEmpty(eventParams)) {
            result.put(eventName, eventParams);
        }
        return result;
    }
}
