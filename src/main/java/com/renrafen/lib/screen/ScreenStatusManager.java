/*
 * addListener keeps a deduplicated listener list and, under its lock, creates and registers a
 * single receiver the first time. That receiver walks the current list for every broadcast.
 * GlobalConfig.init must have run before the first listener is added.
 */
package com.renrafen.lib.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renrafen.lib.config.GlobalConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans screen on and off out to its listeners. The receiver is registered on GlobalConfig's
 * context with the first listener.
 */
public class ScreenStatusManager {

    public static final ScreenStatusManager sInstance = new ScreenStatusManager();

    public final List<OnScreenStatusListener> listeners = new CopyOnWriteArrayList<>();
    public BroadcastReceiver receiver;

    public static ScreenStatusManager getInstance() {
        return sInstance;
    }

    public synchronized void addListener(OnScreenStatusListener listener) {
        // Null and already-added listeners (by equals) are ignored, so adding one twice still
        // gives one call per event.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Checked under the method's lock, so concurrent first calls register only one receiver.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter holds only the two screen actions, so anything that is not
                    // screen-on is treated as off.
                    boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                    for (OnScreenStatusListener l : listeners) {
                        if (on) {
                            l.onScreenOn(context);
                        } else {
                            l.onScreenOff(context);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // Screen on and off broadcasts reach only receivers registered in code, not ones
            // declared in the manifest.
            GlobalConfig.getInstance().getGlobalContext().registerReceiver(receiver, filter);
        }
    }

    public void registerListener(OnScreenStatusListener listener) {
        addListener(listener);
    }

    public void unregisterListener(OnScreenStatusListener listener) {
        // Only drops the listener; the receiver stays registered even when the list is empty.
        listeners.remove(listener);
    }
}
