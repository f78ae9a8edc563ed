/*
 * Checks that the big-file screen lists only files above its size limit, largest first, and
 * deletes the selected one. StorageScreens.app points the licence check where nothing answers, so
 * the scan is started by hand. The deletion itself happens on the clean-result page that the
 * screen opens.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.pririvo.mvp.ui.toolkit.StorageScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import apikey.verify.ApiKeyChecker;
import app.cleaner.core.Await;

@RunWith(RobolectricTestRunner.class)
public class BigFileActivityTest {

    @After
    public void tearDown() {
        // Clears the licence-check address that StorageScreens.app sets, so it does not carry into
        // later tests in the same JVM.
        System.clearProperty(ApiKeyChecker.URL_PROPERTY);
    }

    @Test
    public void listsFilesOverTheLimitAndDeletesTheSelectedOne() throws Exception {
        Application app = StorageScreens.app();
        File video = StorageScreens.file("Movies/trip.mp4", 11L << 20, 0);
        File archive = StorageScreens.file("Download/pack.zip", 12L << 20, 0);
        // A 1000-byte file is far below the 11 MiB and 12 MiB ones, and only those two are
        // expected in the list.
        StorageScreens.file("notes.txt", 1000, 0);
        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class,
                new Intent().putExtra("from", "tools")).setup().get();
        StorageScreens.scanBehindGate(activity.mPresenter, "startScanLargeFile");
        Await.until(() -> activity.mBigFileModels != null);
        StorageScreens.idle(BigFileActivity.ANIMATION_TIME);
        assertEquals(View.GONE, activity.mScanLayout.getVisibility());
        assertEquals(2, activity.mAdapter.getData().size());
        // The 12 MiB archive comes before the 11 MiB video.
        assertEquals("pack.zip", activity.mAdapter.getData().get(0).getBigFile().getName());

        activity.mLargeFileRv.measure(0, 0);
        activity.mLargeFileRv.layout(0, 0, 1000, 2000);
        activity.mLargeFileRv.getChildAt(0).performClick();
        // The dot matches any character and the last zero is optional, so both "12.0MB" and
        // "12.00MB" pass.
        assertTrue(activity.mLargeFileTv.getText().toString().matches("Delete 12.00?MB"));
        // Clears earlier starts, so openCleanResult reads the page that this deletion starts.
        shadowOf(app).clearNextStartedActivities();
        activity.mLargeFileTv.performClick();
        StorageScreens.confirmDelete();
        StorageScreens.idle(1000);
        assertEquals(12L << 20, StorageScreens.openCleanResult().getLongExtra("size", 0));
        Await.until(() -> !archive.exists());
        assertTrue(video.exists());
    }
}
