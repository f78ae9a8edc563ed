/*
 * Reads the foreground package from the usage events of the last 15 seconds, picking the
 * MOVE_TO_FOREGROUND event with the latest timestamp. It returns null when the window holds no
 * such event, for example when no app came to the front within those 15 seconds.
 */
package app.foreground;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.lock.core.AppLockManager;

/**
 * The type Usage foreground provider.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UsageForegroundProvider implements ForegroundAppProvider {
    public final UsageStatsManager usageStatsManager;

    /**
     * Instantiates a new Usage foreground provider.
     */
    public UsageForegroundProvider() {
        usageStatsManager = (UsageStatsManager) AppLockManager.getInstance()
                .getContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
    }

    @Override
    public String getForegroundPackage() throws Throwable {
        String current = null;
        long now = System.currentTimeMillis();
        UsageEvents usageEvents = usageStatsManager.queryEvents(now - 1000L * 15, now);
        if (usageEvents != null) {
            // getNextEvent refills this one Event object on each pass instead of creating a new
            // one.
            UsageEvents.Event event = new UsageEvents.Event();
            long endTime = -1;
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    long eventTS = event.getTimeStamp();
                    // The comparison is strict, so among events with equal timestamps the earlier
                    // one in the stream wins. Example: app A at now-10s and app B at now-3s yields
                    // B.
                    if (eventTS > endTime) {
                        endTime = eventTS;
                        current = event.getPackageName();
                    }
                }
            }
        }
        return current;
    }
}
