/*
 * Starts HiboardUnifiedActivity with a chosen FROM mode and follows it to the FinishGuideActivity
 * it starts, checking that page's TYPE extra. Boost gives 1, battery saver 2 and cooler 4. The
 * boost and cooler tests first install one launchable app. They then use the shadow activity
 * manager to confirm it was the last package stopped. The cooler test also unticks every other
 * listed row before pressing the action button.
 */
package com.pririvo.mvp.ui.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.CycleScreens;
import com.pririvo.R;
import com.pririvo.mvp.model.entity.TaskInfo;
import com.pririvo.mvp.ui.activity.FinishGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Boost, battery saver and cooler, each from its entry to the finish page, with the type that
 * page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HiboardUnifiedActivityTest {

    /**
     * A single application context serves the whole class, both for start intents and for the
     * activity manager shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** An installed app with a launcher entry. */
    private void installGame() {
        CycleScreens.install("com.example.game", 0);
        // Registers a launcher MAIN activity for the package, so scans that look for launchable
        // apps can find it.
        CycleScreens.resolvable(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.example.game", "Main");
    }

    private HiboardUnifiedActivity open(String from) {
        // Every start carries the same come_from and NEEDSCAN extras, so only FROM changes between
        // the tests.
        Intent start = new Intent(app, HiboardUnifiedActivity.class).putExtra("FROM", from)
                .putExtra("come_from", "home").putExtra(HiboardUnifiedActivity.NEEDSCAN, true);
        return Robolectric.buildActivity(HiboardUnifiedActivity.class, start).setup().get();
    }

    /**
     * Returns the package last passed to killBackgroundProcesses, or null if none was passed.
     */
    private String lastStopped() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    @Test
    public void boostStopsTheBackgroundAppsAndEndsOnTheFinishPage() throws Exception {
        installGame();
        // No click is made here, so the boost path reaches the finish page by itself.
        open(HiboardUnifiedActivity.PHONE_BOOST);
        Intent finish = CycleScreens.nextStarted(FinishGuideActivity.class);
        assertEquals(1, finish.getIntExtra(FinishGuideActivity.TYPE, -1));
        // the boost stops them on a worker thread
        CycleScreens.runUntil(() -> "com.example.game".equals(lastStopped()));
    }

    @Test
    public void batterySaverEndsOnTheFinishPage() throws Exception {
        // No app is installed here, and the battery saver path still reaches the finish page.
        open(HiboardUnifiedActivity.BATTERY_SAVER);
        Intent finish = CycleScreens.nextStarted(FinishGuideActivity.class);
        assertEquals(2, finish.getIntExtra(FinishGuideActivity.TYPE, -1));
    }

    /** Without accessibility and overlay the cooler stops the ticked apps in the app itself. */
    @Test
    public void coolerListsTheLauncherAppsStopsTheTickedOnesAndEndsOnTheFinishPage() throws Exception {
        installGame();
        HiboardUnifiedActivity activity = open(HiboardUnifiedActivity.CPU_COOLER);
        // Waits for the scan result's action button to exist before any row is read.
        CycleScreens.runUntil(() -> activity.findViewById(R.id.scan_result_action_tv) != null);
        RecyclerView rows = activity.findViewById(R.id.scan_result_rv);
        List<String> listed = new ArrayList<>();
        // Rows are paired with mItems by index. This holds only while every item is on screen and
        // child i shows item i.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TaskInfo item = activity.scanResultFragment.mItems.get(i);
            listed.add(item.getPackname());
            // Every row except the game's is clicked. The selected count is then 1 and the game is
            // the package stopped, so a click must untick a row that starts ticked.
            if (!item.getPackname().equals("com.example.game")) {
                rows.getChildAt(i).performClick();
            }
        }
        assertTrue(listed.toString(), listed.contains("com.example.game"));
        assertEquals(1, activity.scanResultFragment.getSelectedCount());
        activity.findViewById(R.id.scan_result_action_tv).performClick();
        Intent finish = CycleScreens.nextStarted(FinishGuideActivity.class);
        // The finish page for the cooler carries TYPE 4, compared with 1 for boost and 2 for
        // battery saver above.
        assertEquals(4, finish.getIntExtra(FinishGuideActivity.TYPE, -1));
        assertEquals("com.example.game", lastStopped());
    }
}
