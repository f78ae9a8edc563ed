/*
 * Checks which feature cards FinishGuideActivity offers. A feature whose finish page was just
 * opened, or whose stored time is within five minutes, gets no card; every other feature gets one.
 * Each page is opened through FinishGuideActivity.launch, as a finished feature does, and only the
 * last page opened is inspected. When no card is left, the no-recommend layout shows instead.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinishGuideActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A bare Activity gives launch a context to start from. JUnit builds a new one for each test.
     */
    private final Activity feature = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsTheCardsOfFeaturesNotRunInTheLastFiveMinutes() {
        // The CPU cooler ran six minutes ago, the boost just now.
        app.getSharedPreferences(Preferences.SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(Preferences.CPU_COUNTS, 1)
                .putLong(Preferences.CPU_TIME, System.currentTimeMillis() / 1000 - 6 * 60).apply();
        finishPage(FinishGuideActivity.PHONE_BOOST);

        FinishGuideActivity page = finishPage(FinishGuideActivity.SECURITY);

        assertEquals(View.GONE, page.findViewById(R.id.rl_layout_no_recommend).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_storage_cleaner).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_battery_saver).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_cpu_cooler).getVisibility());
        // Memory boost and virus scan are hidden because their finish pages, boost and security,
        // were both just opened.
        assertEquals(View.GONE, page.findViewById(R.id.cl_memory_boost).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cl_virus_scan).getVisibility());
    }

    @Test
    public void whenEveryFeatureRanJustNowNoCardIsOffered() {
        finishPage(FinishGuideActivity.CLEAN);
        finishPage(FinishGuideActivity.PHONE_BOOST);
        finishPage(FinishGuideActivity.SECURITY);
        finishPage(FinishGuideActivity.CPU_COOL);

        FinishGuideActivity page = finishPage(FinishGuideActivity.BATTERY_SAVER);

        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_layout_no_recommend).getVisibility());
    }

    /** Opens the result page the way a finished feature does. */
    private FinishGuideActivity finishPage(int type) {
        FinishGuideActivity.launch(feature, type, "12 MB", "button", System.currentTimeMillis());
        // The application's shadow holds the intent that launch started, and setup() runs it to a
        // resumed, visible screen.
        return Robolectric.buildActivity(FinishGuideActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
