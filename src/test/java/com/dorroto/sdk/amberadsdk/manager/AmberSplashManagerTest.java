/*
 * Checks that a splash-ad request that cannot be filled reports its failure to the listener
 * through the main looper, not from inside requestAd. A dynamic proxy takes the place of the
 * listener and records each call as its method name plus its first argument. The test can then
 * assert that nothing arrives before the looper runs, and exactly which callback arrives once it
 * has run.
 */
package com.dorroto.sdk.amberadsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmberSplashManagerTest {

    @Test
    public void splashRequestEndsInPostedError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AmberSplashAdListener listener = (AmberSplashAdListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AmberSplashAdListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0]);
                    return null;
                });
        SplashParams params = SplashParams.newBuilder().adContainerId(1).skipViewId(2).fetchDelay(5000)
                .setImageSizeWhenUnExpressInPx(1080, 1920).build();
        AmberSplashManager manager = new AmberSplashManager(activity, "app", "start_page", params, listener);
        // With platform 50008 disabled, the request is expected to end in no fill.
        manager.setDisablePlatform(new int[]{50008});
        manager.requestAd();
        // The error is posted, so nothing may have reached the listener yet.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback: onError, with the argument "no fill".
        assertEquals(List.of("onError no fill"), calls);
    }
}
