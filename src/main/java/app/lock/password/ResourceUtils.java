/*
 * Static helpers that resolve a color or dimension resource id against a given context.
 */
package app.lock.password;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class ResourceUtils {
    public static int getColor(@NonNull Context context, @ColorRes int i) {
        // ContextCompat picks the theme-aware lookup on platforms that support it.
        return ContextCompat.getColor(context, i);
    }

    public static float getDimension(@NonNull Context context, @DimenRes int i) {
        // Returns the dimension converted to pixels for the current display metrics, as an
        // unrounded float.
        return context.getResources().getDimension(i);
    }
}
