/*
 * Relays the system's battery and power broadcasts to a single BatteryStateListener. register
 * stores the listener and registers the one receiver, with one filter, on the given context.
 * onReceive then matches each broadcast's action to the matching callback. No callback can arrive
 * before register has set the listener.
 */
package com.pririvo.mvp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the battery broadcasts to one listener: power connected or disconnected, battery okay or
 * low, and each change of the battery's state (the first one at once, from the sticky broadcast).
 */
public class BatteryListener {

    public final Context mContext;
    /**
     * Set only by register; while it is null, onReceive drops every broadcast.
     */
    public BatteryStateListener mListener;

    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with no action cannot be matched, so it is dropped as well; actions
            // outside the five fall through the switch with no call.
            if (mListener == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_POWER_CONNECTED:
                    mListener.onStatePowerConnected();
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    mListener.onStatePowerDisconnected();
                    break;
                case Intent.ACTION_BATTERY_OKAY:
                    mListener.onStateOkay();
                    break;
                case Intent.ACTION_BATTERY_LOW:
                    mListener.onStateLow();
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    mListener.onStateChanged();
                    break;
            }
        }
    };

    public BatteryListener(Context context) {
        mContext = context;
    }

    public void register(BatteryStateListener listener) {
        mListener = listener;
        // One filter holds all five actions, so a single registerReceiver call covers them all.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * The callbacks carry no data; onStateChanged passes nothing from the intent's extras, so a
     * listener that needs the level must read it itself.
     */
    public interface BatteryStateListener {
        void onStatePowerConnected();

        void onStatePowerDisconnected();

        void onStateOkay();

        void onStateLow();

        void onStateChanged();
    }
}
