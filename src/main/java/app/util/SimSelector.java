package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Picks the region that phone numbers without an international prefix belong to: the SIM's
 * country, else the network's, else the locale's.
 */
public class SimSelector {

    public static SimSelector instance;
    public final Context appContext;

    public SimSelector(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized SimSelector getInstance(Context context) {
        if (instance == null) {
            instance = new SimSelector(context);
        }
        return instance;
    }

    /**
     * Upper-case ISO 3166 code, e.g. "US".
     */
    public String getRegionCode() {
        String region = null;
        TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            region = manager.getSimCountryIso();
            if (TextUtils.isEmpty(region)) {
                region = manager.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return region.toUpperCase(Locale.US);
    }
}
