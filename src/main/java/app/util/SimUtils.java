/*
 * Lists the active SIM subscriptions as number and carrier-name pairs. It returns null below API
 * 22, without READ_PHONE_STATE, or when the system gives no list, and otherwise a new list,
 * possibly empty.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class SimUtils {

    public static List<SimInfo> getActiveSims(Context context) {
        // SubscriptionManager is available from API 22 (LOLLIPOP_MR1).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }

        boolean hasPer = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
        if (!hasPer) {
            return null;
        }

        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();

        // A null list from the system is passed on as null, not turned into an empty list.
        if (subscriptionInfos == null) {
            return null;
        } else {
            List<SimInfo> sims = new ArrayList<>();
            for (SubscriptionInfo info : subscriptionInfos) {
                // The carrier name CharSequence is converted to a String, and the number is copied
                // as the system reports it.
                sims.add(new SimInfo(info.getNumber(), info.getCarrierName().toString()));
            }
            return sims;
        }
    }

    /**
     * Immutable in practice only by convention, since both fields are public.
     */
    public static class SimInfo {
        public String number;
        public String carrierName;

        public SimInfo(String number, String carrierName) {
            this.number = number;
            this.carrierName = carrierName;
        }

        public String getNumber() {
            return number;
        }

        public String getCarrierName() {
            return carrierName;
        }
    }
}
