/*
 * Stores the encoded lock pattern and a show-pattern flag in a dedicated shared preferences file.
 */
package app.lock.password;

import android.content.Context;

import app.prefs.PreferenceStore;

public class PatternPrefs extends PreferenceStore {
    public PatternPrefs(Context context) {
        super(context);
        // Replaces the store's preferences with the private "lock_file" file, so every read and
        // write here goes there.
        preferences = context.getSharedPreferences("lock_file", 0);
    }

    /**
     * Returns null while no pattern has been saved.
     */
    public String getPassword() {
        return getString("HIDE_APPS_PATTERN_PWD", null);
    }

    public boolean isShowPattern() {
        return getBoolean("SHOW_PWD_PATTERN", true);
    }

    public void setPassword(String str) {
        putString2("HIDE_APPS_PATTERN_PWD", str);
    }
}
