/*
 * Keeps at most one activity per class in a static, insertion-ordered map that is looked up by
 * class.
 */
package app.lock.stack;

import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Activity的管理栈
 *
 */
public class ActivityStack {
    public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

    public static void register(Activity target, Class<?> clazz) {
        // Registering again for the same class replaces the earlier instance.
        activities.put(clazz, target);
    }

    public static <T extends Activity> boolean isActivityAlive(Class<T> clazz) {
        Activity activity = getActivity(clazz);
        if (activity == null) {
            return false;
        }
        boolean isDestroyed = false;
        // isDestroyed exists only from API 17; on older versions liveness rests on isFinishing
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = activity.isDestroyed();
        }
        return !(activity.isFinishing() || isDestroyed);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getActivity(Class<T> tClazz) {
        return (T) activities.get(tClazz);
    }

    public static void unregister(Activity target) {
        // Removes only while this exact instance is stored, so an older instance cannot drop a
        // newer one of the same class; the key removed is the runtime class.
        if (activities.containsValue(target)) {
            activities.remove(target.getClass());
        }
    }
}
