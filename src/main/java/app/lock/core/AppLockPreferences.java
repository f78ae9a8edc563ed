/*
 * Stores app-lock settings through static accessors over one SharedPreferences file named
 * "sAppLock". Every getter and setter goes through getPreferences, so they all share one store
 * keyed by fixed strings. Passwords are kept under a key that ends in the password type number.
 * savePassword also records that type as the current one, so getPasswordType followed by
 * getPassword returns the active password. The setters for one-time guide flags, first open and
 * the enabled switch use commit, which writes synchronously; the others use apply, which writes in
 * the background.
 */
package app.lock.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppLockPreferences {
    /**
     * Writes both keys in one edit so the stored type and its password change together; e.g. type
     * 1 stores pwd under "sKeyAppLockPwd1" and sets "sKeyPwdType" to 1, while passwords saved
     * earlier for other types stay under their own keys.
     */
    public static void savePassword(Context context, String pwd, int pwdType) {
        getPreferences(context).edit().putInt("sKeyPwdType", pwdType).putString("sKeyAppLockPwd" + pwdType, pwd).apply();
    }

    public static int getLockMode(Context context) {
        return getPreferences(context).getInt("sKeyLockMode", 0);
    }

    /**
     * Returns -1 until savePassword has run once, so callers can tell that no password was ever
     * set.
     */
    public static int getPasswordType(Context context) {
        return getPreferences(context).getInt("sKeyPwdType", -1);
    }

    public static void setRecommendLockCount(Context context, int count) {
        getPreferences(context).edit().putInt("RecommendLockCount", count).apply();
    }

    public static String getSecretAnswer(Context context) {
        return getPreferences(context).getString("sKeySecretProtectionAnswer", "");
    }

    public static String getSecretQuestion(Context context) {
        return getPreferences(context).getString("sKeySecretProtectionQuestion", "");
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("sAppLock", 0);
    }

    public static boolean isAppLockEnabled(Context context) {
        return getPreferences(context).getBoolean("sKeyAppLockEnable", false);
    }

    /**
     * Defaults to true, so a fresh install reads as first open until setFirstOpenDone runs.
     */
    public static boolean isFirstOpen(Context context) {
        return getPreferences(context).getBoolean("is_first_openapplock", true);
    }

    public static boolean isHideTrack(Context context) {
        return getPreferences(context).getBoolean("sKeyHideTrack", false);
    }

    public static boolean isPermissionGuideCompleted(Context context) {
        return getPreferences(context).getBoolean("sKeyPermissionGuideCompleted", false);
    }

    public static boolean isGuidePasswordCompleted(Context context) {
        return getPreferences(context).getBoolean("sGuidePwdCompleted", false);
    }

    public static boolean isVibrateEnabled(Context context) {
        return getPreferences(context).getBoolean("sKeyVibrate", true);
    }

    /**
     * commit blocks until the value is written, so the flag is kept even if the process ends right
     * after; the lint warning about commit is suppressed for that reason.
     */
    @SuppressLint("ApplySharedPref")
    public static void setFirstOpenDone(Context context) {
        getPreferences(context).edit().putBoolean("is_first_openapplock", false).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setPermissionGuideCompleted(Context context) {
        getPreferences(context).edit().putBoolean("sKeyPermissionGuideCompleted", true).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setGuidePasswordCompleted(Context context) {
        getPreferences(context).edit().putBoolean("sGuidePwdCompleted", true).commit();
    }

    public static void setHideTrack(Context context, boolean hide) {
        getPreferences(context).edit().putBoolean("sKeyHideTrack", hide).apply();
    }

    public static void setLockMode(Context context, int mode) {
        getPreferences(context).edit().putInt("sKeyLockMode", mode).apply();
    }

    public static void setLockDelay(Context context, int delay) {
        getPreferences(context).edit().putInt("sKeyLockDelay", delay).apply();
    }

    public static void setVibrate(Context context, boolean vibrate) {
        getPreferences(context).edit().putBoolean("sKeyVibrate", vibrate).apply();
    }

    public static void setSecretQuestion(Context context, String question) {
        getPreferences(context).edit().putString("sKeySecretProtectionQuestion", question).apply();
    }

    /**
     * Returns 10 when no count has been stored.
     */
    public static int getRecommendLockCount(Context context) {
        return getPreferences(context).getInt("RecommendLockCount", 10);
    }

    /**
     * Uses the same key scheme as savePassword; returns the empty string when nothing is stored
     * for this type.
     */
    public static String getPassword(Context context, int type) {
        SharedPreferences sp = getPreferences(context);
        return sp.getString("sKeyAppLockPwd" + type, "");
    }

    public static int getLockDelay(Context context) {
        return getPreferences(context).getInt("sKeyLockDelay", 0);
    }

    /**
     * Written with commit like the guide flags, so the on/off state is persisted before the call
     * returns.
     */
    @SuppressLint("ApplySharedPref")
    public static void setAppLockEnabled(Context context, boolean enable) {
        getPreferences(context).edit().putBoolean("sKeyAppLockEnable", enable).commit();
    }

    public static void setSecretAnswer(Context context, String answer) {
        getPreferences(context).edit().putString("sKeySecretProtectionAnswer", answer).apply();
    }
}
