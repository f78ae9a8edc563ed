/*
 * Runs CpuManager's async scan over two faked app processes and checks the listener's calls in
 * order: a start, one onScanOneStart per app with its index, the count, the percent and the
 * running weight total, and then onScanned with the count and the final total.
 */
package com.renrafen.lib.systemcleaner.module.cpu;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManagerTest;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cleaner.core.Await;

@RunWith(RobolectricTestRunner.class)
public class CpuManagerTest {

    @Test
    public void scanGivesPositionsAndWeightsThroughTheAsyncPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs both packages as non-system apps and lists one running process for each.
        MemoryManagerTest.runApps(app, false, "com.example.game", "com.example.chat");
        final List<String> calls = new ArrayList<>();
        CpuManager.getInstance(app).scanAsync(app, new IScanListener<AppClearInfo, Double>() {
            public void onScanStart(Context context) { calls.add("start"); }
            public void onScanOneStart(Context context, int index, int count, int percent, Double total, AppClearInfo item) {
                // Percent is the share of items reached: item 0 of 2 gives 50 and item 1 gives
                // 100.
                calls.add(index + "/" + count + " " + percent + "% " + total);
            }
            public void onScanning(Context context, int index, int count, int percent, Double amount, Double total, AppClearInfo item) { }
            public void onScanned(Context context, int count, Double total, List<AppClearInfo> items) {
                calls.add("scanned " + count + " " + total);
            }
        }, null, null);
        // Four calls mean start, two items and scanned; onScanning records nothing, so it cannot
        // add to the count.
        Await.until(() -> calls.size() == 4);
        // weights 1.3 (weightFor(1)) then 0.7 (1.3 / 2, rounded)
        assertEquals(Arrays.asList("start", "0/2 50% 1.3", "1/2 100% 2.0", "scanned 2 2.0"), calls);
    }
}
