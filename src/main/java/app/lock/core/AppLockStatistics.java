/*
 * Forwards analytics events to StatisticalManager and sets a "Locker" property on the
 * FirebaseEvent, FacebookEvent and EcsEvent singletons. Every method returns without doing
 * anything when the context is null.
 */
package app.lock.core;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.ecs.EcsEvent;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;

import java.util.HashMap;
import java.util.Map;

public class AppLockStatistics {

    /**
     * Wraps the single key and value in a one-entry map; Integer.MAX_VALUE is passed as the second
     * argument, as in the one-argument overload.
     */
    public static void sendEvent(Context context, String tag, String key, String value) {
        if (context == null) {
            return;
        }

        HashMap<String, String> maps = new HashMap<>();
        maps.put(key, value);
        StatisticalManager.getInstance()
                .sendEvent(context, Integer.MAX_VALUE, tag, maps);
    }

    public static void sendAllEvent(Context context, String tag, Map<String, String> map) {
        if (context == null) {
            return;
        }
        StatisticalManager.getInstance().sendAllEvent(context, tag, map);
    }

    public static void sendEvent(Context context, String tag) {
        if (context == null) {
            return;
        }
        StatisticalManager.getInstance().sendEvent(context, Integer.MAX_VALUE, tag);
    }

    /**
     * Maps the flag to "on" or "off" for all three event singletons.
     */
    public static void sendLockToggle(Context context, boolean locked) {
        if (context == null) {
            return;
        }

        String value = locked ? "on" : "off";
        FirebaseEvent.getInstance().setProperty("Locker", value);
        FacebookEvent.getInstance().setProperty("Locker", value);
        // The Ecs params map is read, updated and written back, so its other entries are kept.
        Map<String, String> map = EcsEvent.getInstance().getParams();
        map.put("Locker", value);
        EcsEvent.getInstance().setParams(map);
    }
}
