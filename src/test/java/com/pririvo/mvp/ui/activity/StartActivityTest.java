package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import app.cleaner.core.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher screen: no ad ever fills here, so each path goes on by StartActivity's own
 * fallbacks to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetWhatTheApplicationStarted() {
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void firstRunTakesConsentThenGoesThroughTheGuideToTheMainScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertFalse(PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(start));

        tap(start.startbtn);
        assertTrue(PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(start));
        assertFalse(Preferences.getStartBtnVisible(start));
        // The scan animation loads on Lottie's own thread; with no ad, its end shows clean-or-skip.
        Await.until(() -> start.rlCleanLayout.getVisibility() == View.VISIBLE);
        tap(start.findViewById(R.id.tv_start_skip_to_main));
        tap(start.permissionFragment.getView().findViewById(R.id.tv_skip));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_skip));

        assertOpenedTheMainScreen(start, true);
    }

    @Test
    public void laterRunWaitsTwelveSecondsForAnAdThenOpensTheMainScreen() {
        Preferences.setStartBtnVisible(app, false);
        long launched = SystemClock.uptimeMillis();
        // setup() idles the main looper, whose frames run the 12 s progress bar to its end.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertTrue(SystemClock.uptimeMillis() - launched >= 12000);
        assertOpenedTheMainScreen(start, false);
    }

    @Test
    public void laterRunWithoutNetworkOpensTheMainScreenAtOnce() {
        Preferences.setStartBtnVisible(app, false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();

        assertOpenedTheMainScreen(start, false);
    }

    /** The start screen handed on to the main screen, marked as coming from the guide or not, and closed. */
    private void assertOpenedTheMainScreen(StartActivity start, boolean fromGuide) {
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(fromGuide, main.getBooleanExtra(MainActivity.IS_FIRST_START_FORM, !fromGuide));
        assertTrue(start.isFinishing());
    }

    /** A finger's tap: it reaches whichever view lies on top at that spot. */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
