package arch.talent.permissions.core;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

/**
 * Context and thread tests used before a request starts or resumes.
 */
public final class ActivityUtils2 {

    private ActivityUtils2() {
    }

    /**
     * False for null and for a finishing or destroyed Activity; any other context counts as alive.
     */
    public static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
