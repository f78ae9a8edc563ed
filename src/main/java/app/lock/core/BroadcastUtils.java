/*
 * Sends an Intent through LocalBroadcastManager, so only receivers registered in this process get
 * it.
 */
package app.lock.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class BroadcastUtils {

    /**
     * Any Throwable is caught and dropped, so callers never see a send failure.
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        try {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Throwable ignored) {
        }
    }
}
