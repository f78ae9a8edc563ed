/*
 * Buckets a numeric risk score into three levels, then maps a level to its label string and color
 * resource. Note that the constants run the other way from risk: HIGH_RISK is 0 and LOW_RISK is 2.
 */
package app.util;

import android.content.Context;

import com.renrafen.incalllib.R;

public class RiskUtils {
    public static final int HIGH_RISK = 0;
    public static final int MEDIUM_RISK = 1;
    public static final int LOW_RISK = 2;

    /**
     * Below 30 is low, 30 to 59 is medium, and 60 and up is high. For example, 45 gives
     * MEDIUM_RISK (1), and any negative score gives LOW_RISK.
     */
    public static int getRiskLevel(int riskScore) {
        int riskLevel;
        if (riskScore < 30) {
            riskLevel = LOW_RISK;
        } else if (riskScore < 60) {
            riskLevel = MEDIUM_RISK;
        } else {
            riskLevel = HIGH_RISK;
        }
        return riskLevel;
    }

    /**
     * A null context or an unknown level yields "".
     */
    public static String getRiskLabel(Context context, int riskLevel) {
        if (context == null) {
            return "";
        }

        if (riskLevel == HIGH_RISK) {
            return context.getResources().getString(R.string.high_risk);
        } else if (riskLevel == MEDIUM_RISK) {
            return context.getResources().getString(R.string.medium_risk);
        } else if (riskLevel == LOW_RISK) {
            return context.getResources().getString(R.string.low_risk);
        }

        return "";
    }

    /**
     * The failure value -1 is also the ARGB int of opaque white, so it cannot be told apart from a
     * real white color.
     */
    public static int getRiskColor(Context context, int riskLevel) {
        if (context == null) {
            return -1;
        }

        if (riskLevel == HIGH_RISK) {
            return context.getResources().getColor(R.color.color_high_risk);
        } else if (riskLevel == MEDIUM_RISK) {
            return context.getResources().getColor(R.color.color_medium_risk);
        } else if (riskLevel == LOW_RISK) {
            return context.getResources().getColor(R.color.color_low_risk);
        }

        return -1;
    }
}
