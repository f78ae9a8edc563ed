package arch.talent.permissions.core;

import android.os.Build;

/**
 * Platform versions whose permission state needs special handling.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Whether an API 21-22 device needs the strict check (flag 4). Stock Android 5.x grants every
     * manifest permission at install time, and no public API names the ROMs that revoke them, so
     * the answer is false.
     */
    public static boolean needsStrictCheck() {
        return false;
    }

    /**
     * Android 8.0 and 8.1 report a special permission granted in a settings screen only some time
     * after that screen closes, so the check that follows the screen is posted (1 s later).
     */
    public static boolean requiresMainThreadPost() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }
}
