/*
 * Registers three running processes in the shadow activity manager, two ordinary apps and one
 * flagged differently, and then sets up HiboardBoostResultActivity. The test polls until
 * com.example.chat is the last package the activity manager was asked to stop and the boost view
 * reports done. It then checks the boosting label and the freed-memory figure.
 */
package com.pririvo.mvp.ui.hiboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.pririvo.CycleScreens;
import com.pririvo.R;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class HiboardBoostResultActivityTest {

    @Test
    public void boostStopsTheRunningAppsThatMemoryManagerFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resets the static MemoryManager.instance, so no state from an earlier test carries into
        // this one's process list.
        MemoryManager.instance = null;
        MemoryManagerTest.runApps(app, false, "com.example.game", "com.example.chat");
        // com.example.chat is registered after com.example.game, and the wait below expects it to
        // be the last package reported by getBackgroundPackage.
        MemoryManagerTest.runApps(app, true, "com.example.systemui");
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));

        HiboardBoostResultActivity activity = Robolectric.buildActivity(HiboardBoostResultActivity.class).setup().get();
        // getBackgroundPackage returns the package most recently passed to
        // killBackgroundProcesses, so this condition holds once the stopping has reached the chat
        // app.
        CycleScreens.runUntil(() -> "com.example.chat".equals(am.getBackgroundPackage())
                && activity.mBoostView.mShowOk);
        assertEquals(activity.getString(R.string.hiboard_boost_boosting), activity.mBoostingText.getText().toString());
        // When the wait ends, the number text reads 0Mb while the label still shows the boosting
        // string.
        assertEquals("0Mb", activity.mNumberText.getText().toString());
    }
}
