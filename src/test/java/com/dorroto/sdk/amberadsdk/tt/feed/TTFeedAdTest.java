/*
 * Checks that destroying a feed ad that was loaded but never shown drops both the loaded
 * native-express ad and the ad view. The listener and the loaded ad are dynamic proxies whose
 * every method returns null, so destroy can call into them without the real ad SDK.
 */
package com.dorroto.sdk.amberadsdk.tt.feed;

import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class TTFeedAdTest {

    @Test
    public void destroyBeforeAnImpressionReleasesTheAd() {
        Context context = RuntimeEnvironment.getApplication();
        ClassLoader loader = getClass().getClassLoader();
        IFeedAdListener listener = (IFeedAdListener) Proxy.newProxyInstance(loader,
                new Class<?>[]{IFeedAdListener.class}, (proxy, method, args) -> null);
        TTFeedAd ad = new TTFeedAd(context, 0, 0, "app", "space", "sdkApp", "sdkSpace",
                FeedMediaTemplate.T_TEXT_B_IMAGE, new WeakReference<>(context), listener);
        // Setting mAdBean directly puts the ad in the loaded state that destroy has to release.
        ad.mAdBean = (TTNativeExpressAd) Proxy.newProxyInstance(loader,
                new Class<?>[]{TTNativeExpressAd.class}, (proxy, method, args) -> null);
        ad.destroy();
        // destroy must clear the reference itself, not only call into the ad.
        assertNull(ad.mAdBean);
        assertNull(ad.getAdView());
    }
}
