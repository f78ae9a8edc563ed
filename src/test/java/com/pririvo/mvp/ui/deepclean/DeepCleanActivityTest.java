/*
 * Checks the deep clean screens against files created in test storage. Scanning and deleting run
 * asynchronously, so each step waits with Await.until before it reads views or files. Each app's
 * screen opens by tapping its row in DeepCleanActivity. Deleting there reports the freed size
 * through the clean result screen and must set only that app's static size back to -1.
 */
package com.pririvo.mvp.ui.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.deepclean.details.CleanDetailsActivity;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileResult;
import com.pririvo.mvp.ui.toolkit.StorageScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import apikey.verify.ApiKeyChecker;
import app.cleaner.core.Await;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanActivityTest {
    private DeepCleanActivity deepClean;

    @Before
    public void setUp() {
        StorageScreens.app();
        // Statics outlive a single test, so both sizes start at -1 in every test.
        DeepCleanActivity.qqTempSize = -1;
        DeepCleanActivity.wxTempSize = -1;
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so this URL property is cleared after each test.
        System.clearProperty(ApiKeyChecker.URL_PROPERTY);
    }

    /** Taps a view and runs the screen that the tap started. */
    private <T extends Activity> T tapAndOpen(View view, Class<T> screen) {
        // Clearing the queue first makes the checked intent the one this click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void showsTheAppsFolderSizesAndCleansItsJunk() throws Exception {
        // 5 << 10 is 5120 bytes under the cache tmp path, and 3 << 10 is 3072 bytes outside it.
        // Together that is 8192 bytes, shown as 8.0KB with a dot or a comma as the locale chooses.
        File junk = StorageScreens.file("Android/data/com.tencent.mobileqq/cache/file/tmp/a.bin", 5 << 10, 0);
        File kept = StorageScreens.file("tencent/MobileQQ/keep.bin", 3 << 10, 0);
        deepClean = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        Await.until(() -> deepClean.qqUsedTv.getVisibility() == View.VISIBLE);
        assertTrue(deepClean.qqUsedTv.getText().toString().matches("8[.,]0KB used"));

        QQCleanActivity qq = tapAndOpen(deepClean.findViewById(R.id.qq_deep_clean_layout), QQCleanActivity.class);
        Await.until(() -> qq.junkCleanButton.isEnabled());
        assertEquals("KB", qq.junkSizeUnitTv.getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        qq.junkCleanButton.performClick();
        // Only the 5120-byte junk file is counted, not the kept 3 KB file.
        assertEquals(5 << 10, StorageScreens.openCleanResult().getLongExtra("size", 0));
        assertEquals(-1, DeepCleanActivity.qqTempSize);
        Await.until(() -> !junk.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void deletesTheChosenFilesOfACategoryAndForgetsThatAppsSize() throws Exception {
        File recent = StorageScreens.file("tencent/MicroMsg/WeiXin/new.jpg", 100, 0);
        File old = StorageScreens.file("tencent/MicroMsg/WeiXin/old.jpg", 200, TimeUnit.DAYS.toMillis(100));
        // Both sizes are set so the test can see that deleting in WXCleanActivity resets
        // wxTempSize alone.
        DeepCleanActivity.qqTempSize = 77;
        DeepCleanActivity.wxTempSize = 88;
        deepClean = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        WXCleanActivity wx = tapAndOpen(deepClean.findViewById(R.id.wx_deep_clean_layout), WXCleanActivity.class);
        Await.until(() -> wx.savePicLayout.isEnabled());

        CleanDetailsActivity details = tapAndOpen(wx.savePicLayout, CleanDetailsActivity.class);
        Await.until(() -> details.loadingProgress.getVisibility() == View.GONE);
        // The older file's heading sits at index 2 and that 200-byte file at index 3, the entry
        // clicked below.
        assertEquals(4, details.adapter.getData().size());
        CleanFileResult older = (CleanFileResult) details.adapter.getData().get(2);
        assertEquals(details.getString(R.string.three_month_out), older.getTitle());
        RecyclerView list = details.findViewById(R.id.scan_result_recycler);
        list.measure(0, 0);
        // A RecyclerView creates its view holders only during layout. Without measure and layout,
        // the lookup at position 3 would return null.
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        details.deleteButton.performClick();
        assertEquals(-1, DeepCleanActivity.wxTempSize);
        assertEquals(77, DeepCleanActivity.qqTempSize);
        // 200 bytes is only the chosen old file, not the 100-byte recent one.
        assertEquals(200, StorageScreens.openCleanResult().getLongExtra("size", 0));
        Await.until(() -> !old.exists());
        assertTrue(recent.exists());
    }
}
