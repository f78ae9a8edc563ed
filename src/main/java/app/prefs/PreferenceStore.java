/*
 * Base class for typed reads and writes on a SharedPreferences instance that a subclass has to
 * assign; the constructor stores only the context. Reads return the default when nothing is
 * stored, and a read that throws removes the key so later reads get the default.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStore {

    /**
     * 接口所操作的Preference
     */
    public SharedPreferences preferences = null;

    /**
     * context
     */
    public Context context = null;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    public String getString(String key, String defaultValue) {
        String result = defaultValue;

        if (preferences != null) {
            try {
                result = preferences.getString(key, defaultValue);
            } catch (Throwable t) {
                // For example, a key holding an int makes getString throw ClassCastException. The
                // key is then removed through apply() and the default is returned.
                preferences.edit().remove(key).apply();
            }
        }
        return result;
    }

    public void putString2(String key, String defaultValue) {
        if (preferences != null) {
            // The second argument is stored as the value, written asynchronously through apply().
            preferences.edit().putString(key, defaultValue).apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;

        if (preferences != null) {
            try {
                result = preferences.getBoolean(key, defaultValue);
            } catch (Throwable t) {
                // Same recovery as getString: a value of the wrong type is removed and the default
                // is returned.
                preferences.edit().remove(key).apply();
            }
        }
        return result;
    }

}
