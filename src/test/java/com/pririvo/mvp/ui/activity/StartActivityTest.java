package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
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

        start.startbtn.performClick();
        assertTrue(PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(start));
        assertFalse(Preferences.getStartBtnVisible(start));
        // The scan animation loads on Lottie's own thread; with no ad, its end shows clean-or-skip.
        Await.until(() -> start.rlCleanLayout.getVisibility() == View.VISIBLE);
        start.findViewById(R.id.tv_start_skip_to_main).performClick();
        Await.until(() -> start.permissionFragment.getView() != null);
        start.permissionFragment.getView().findViewById(R.id.tv_skip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_skip).performClick();

        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(MainActivity.IS_FIRST_START_FORM, false));
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterRunWaitsTwelveSecondsForAnAdThenOpensTheMainScreen() {
        Preferences.setStartBtnVisible(app, false);
        long launched = SystemClock.uptimeMillis();
        // setup() idles the main looper, whose frames run the 12 s progress bar to its end.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        assertTrue(SystemClock.uptimeMillis() - launched >= 12000);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra(MainActivity.IS_FIRST_START_FORM, true));
        assertTrue(start.isFinishing());
    }

    @Test
    public void laterRunWithoutNetworkOpensTheMainScreenAtOnce() {
        Preferences.setStartBtnVisible(app, false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
