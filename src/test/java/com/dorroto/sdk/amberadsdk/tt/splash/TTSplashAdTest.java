/*
 * Checks that skipping a splash ad that is showing stops its countdown, so the close callback
 * reaches the listener once and not a second time when the countdown would have ended. The
 * listener proxy records the name of each method called on it, and the test counts the onAdClosed
 * entries.
 */
package com.dorroto.sdk.amberadsdk.tt.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTSplashAdTest {

    @Test
    public void skipStopsTheCountdownSoTheAdClosesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ISplashAdListener listener = (ISplashAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISplashAdListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        TTSplashAd ad = new TTSplashAd(activity, SplashParams.newBuilder().build(), 0, 0, "app", "space",
                "sdkApp", "sdkSpace", new WeakReference<>(activity), listener);
        // Showing the ad starts the countdown; the test passes null and 0 for the show arguments.
        ad.onAdShow(null, 0);
        ad.onAdSkip();
        // Six seconds of main-looper time lets any countdown step still posted after the skip run,
        // so a second close would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The skip closes the ad once and the stopped countdown adds nothing.
        assertEquals(1, Collections.frequency(calls, "onAdClosed"));
    }
}
