package app.util;

import android.content.Context;

/**
 * The name shown as the in-call notification's title: the app's label.
 */
public class DisplayNameUtils {

    public static String getDisplayName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
