/*
 * Sends analytics events through StatisticalManager. A raw risk score goes through RiskUtils to a
 * RESULT_ code, then to a string under the "result" key of the "callertag_result" event. The other
 * two events each send a single-key map.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.HashMap;
import java.util.Map;

public class StatisticsUtils {
    /**
     * These strings are the values actually sent for each result code.
     */
    private static final String RISK_RESULT_HIGH = "high";
    private static final String RISK_RESULT_MEDIUM = "medium";
    private static final String RISK_RESULT_LOW = "low";
    private static final String RISK_RESULT_ERROR = "error";
    private static final String RISK_RESULT_NO = "no";

    public static final String EVENT_SHOW_DIALOG = "dial_multi_sim_card_dialog";
    public static final String EVENT_SETTING = "dial_calling_sim_card_setting";

    public static final String KEY_RESULT = "result";
    public static final String KEY_DEFAULT_CLICK = "default_click";
    public static final String KEY_TYPE = "type";

    /**
     * These codes equal the RiskUtils constants numerically. resultName also accepts 3 for error
     * and 4 for no.
     */
    public static final int RESULT_HIGH = 0;
    public static final int RESULT_MEDIUM = 1;
    public static final int RESULT_LOW = 2;

    public static void reportResult(Context context, int result) {
        Map<String, String> data = new HashMap<>();
        data.put(KEY_RESULT, resultName(result));
        // The event name is a literal rather than a constant.
        StatisticalManager.getInstance().sendAllEvent(context, "callertag_result", data);

        // Logs the value that was just sent.
        Log.d("Statistic", "callertag_result: " + data.get(KEY_RESULT));
    }

    /**
     * The level argument is a raw score, not a RiskUtils level. For example, 72 gives HIGH_RISK,
     * then RESULT_HIGH, then "high".
     */
    public static void reportRiskLevel(Context context, int level) {
        int riskLevel;
        switch (RiskUtils.getRiskLevel(level)) {
            // getRiskLevel returns only the three levels, so this branch is not reached. If it
            // were, -1 would be sent as "".
            default:
                riskLevel = -1;
                break;
            case RiskUtils.HIGH_RISK:
                riskLevel = RESULT_HIGH;
                break;
            case RiskUtils.MEDIUM_RISK:
                riskLevel = RESULT_MEDIUM;
                break;
            case RiskUtils.LOW_RISK:
                riskLevel = RESULT_LOW;
                break;
        }
        reportResult(context, riskLevel);
    }

    public static void reportDefaultClick(Context context, String defaultClick) {
        Map<String, String> data = new HashMap<>();
        data.put(KEY_DEFAULT_CLICK, defaultClick);
        StatisticalManager.getInstance().sendAllEvent(context, EVENT_SHOW_DIALOG, data);
    }

    public static void reportSimSettingType(Context context, String type) {
        Map<String, String> data = new HashMap<>();
        data.put(KEY_TYPE, type);
        StatisticalManager.getInstance().sendAllEvent(context, EVENT_SETTING, data);
    }

    /**
     * Any code outside 0 to 4 yields "".
     */
    public static String resultName(int result) {
        String resultStr = "";
        switch (result) {
            case RESULT_HIGH:
                resultStr = RISK_RESULT_HIGH;
                break;
            case RESULT_MEDIUM:
                resultStr = RISK_RESULT_MEDIUM;
                break;
            case RESULT_LOW:
                resultStr = RISK_RESULT_LOW;
                break;
            case 3:
                resultStr = RISK_RESULT_ERROR;
                break;
            case 4:
                resultStr = RISK_RESULT_NO;
                break;
        }

        return resultStr;
    }
}
