// Stand-in for the Pangle (bytedance) ad network SDK (com.bytedance.sdk.openadsdk), which no registry
// serves: no ad ever fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final AdManager MANAGER = new AdManager();

    public static AdManager getAdManager() {
        return MANAGER;
    }

    public static final class AdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }
}
