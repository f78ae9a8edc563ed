/*
 * Process-wide singleton that holds at most one cached interstitial of each of four ad types in
 * nullable public fields. Setters replace a slot's value, and resetCacheAd empties every slot at
 * once. In the shown code only the Amber slot is set, by AmberAd.loadFinishAd, which clears
 * everything through resetCacheAd when the ad closes.
 */
package com.pririvo.app.ad.china.cache;

import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class CacheInterstitialAd {

    /**
     * All four fields are public, so code can also write them directly without going through the
     * setters.
     */
    public UnifiedInterstitialAD mYLHCacheAd = null;
    public TTNativeExpressAd mCSJCacheAd = null;
    public TTFullScreenVideoAd fullScreenVideoAd = null;
    public AmberInterstitialAd amberInterstitialAd = null;


    public AmberInterstitialAd getAmberInterstitialAd() {
        return amberInterstitialAd;
    }

    public TTNativeExpressAd getCSJCacheAd() {
        return mCSJCacheAd;
    }

    public TTFullScreenVideoAd getFullScreenVideoAd() {
        return fullScreenVideoAd;
    }

    public static CacheInterstitialAd getInstance() {
        return Holder.INSTANCE;
    }

    public UnifiedInterstitialAD getYLHCacheAd() {
        return mYLHCacheAd;
    }

    /**
     * Clears every slot together, so resetting after one ad type also drops any cached ad of the
     * other types.
     */
    public void resetCacheAd() {
        mYLHCacheAd = null;
        mCSJCacheAd = null;
        fullScreenVideoAd = null;
        amberInterstitialAd = null;
    }

    public void setAmberInterstitialAd(AmberInterstitialAd amberInterstitialAd) {
        this.amberInterstitialAd = amberInterstitialAd;
    }

    public void setCSJCacheAd(TTNativeExpressAd CSJCacheAd) {
        mCSJCacheAd = CSJCacheAd;
    }

    public void setFullScreenVideoAd(TTFullScreenVideoAd fullScreenVideoAd) {
        this.fullScreenVideoAd = fullScreenVideoAd;
    }

    public void setYLHCacheAd(UnifiedInterstitialAD YLHCacheAd) {
        mYLHCacheAd = YLHCacheAd;
    }
    /**
     * The private constructor means the Holder instance is the only one that can exist.
     */
    private CacheInterstitialAd() {
    }

    /**
     * The JVM initializes the holder class on the first getInstance call, so INSTANCE is created
     * once and lazily without explicit locking.
     */
    private static class Holder {
        public final static CacheInterstitialAd INSTANCE = new CacheInterstitialAd();
    }
}
