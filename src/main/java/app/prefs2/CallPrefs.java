/*
 * Static accessors over one private SharedPreferences file named by PREFS_NAME. They hold whether
 * the default incoming-call screen shows, a background style index and a default SIM value. Each
 * call reopens the file by name, and writes use apply(), which updates memory at once and writes
 * to disk asynchronously.
 */
package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

public class CallPrefs {

    public static final String PREFS_NAME = "_lib_incall";

    public static boolean isShowDefaultIncomingCall(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns true when the flag has never been written.
        return preferences.getBoolean("show_default_incoming_call", true);
    }

    public static void setShowDefaultIncomingCall(Context context, boolean isShow) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean("show_default_incoming_call", isShow).apply();
    }

    public static int getIncomingCallBgStyle(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Read-only here, and 0 when unset.
        return preferences.getInt("incoming_call_bg_style", 0);
    }

    public static int getDefaultSimCard(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns -1 when no default SIM has been stored.
        return preferences.getInt("default_sim_card", -1);
    }

    public static void setDefaultSimCard(Context context, int defaultSimCard) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt("default_sim_card", defaultSimCard).apply();
    }

}
