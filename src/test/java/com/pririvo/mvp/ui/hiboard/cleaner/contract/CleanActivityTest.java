/*
 * Runs CleanActivity end to end on files placed in shared storage: an old and a fresh cache file
 * of an installed app, an APK download and a log. The test gives the presenter's model a scanner
 * through ScanInitAdapter and answers the storage permission request. It then waits for the scan,
 * unticks the log group and presses the clean button. Next it builds the CleanResultActivity that
 * was started and follows it to FinishGuideActivity, checking the TYPE extra and which files
 * remain.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.CycleScreens;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.FinishGuideActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.ParentViewHolder;
import com.pririvo.mvp.ui.toolkit.StorageScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import scan.junk.JunkScanner;
import scan.junk.ScanInitAdapter;
import scan.junk.ScanInitListener;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    /**
     * The screen asks for storage, scans behind the licence check once it is granted, lists the
     * groups found; the log group is unticked, Clean deletes the rest (but the app cache file kept
     * by default) and the finish page shows.
     */
    @Test
    public void listsTheJunkGroupsDeletesTheTickedOnesAndEndsOnTheFinishPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CycleScreens.install("com.example.cached", 0);
        // The third value works out to two days in milliseconds, and of the two cache files only
        // this one is expected to be deleted.
        File oldCache = StorageScreens.file("Android/data/com.example.cached/cache/old.bin", 300, 2 * 24 * 3600 * 1000L);
        File freshCache = StorageScreens.file("Android/data/com.example.cached/cache/fresh.bin", 200, 0);
        File apk = StorageScreens.file("Download/game.apk", 4000, 0);
        File log = StorageScreens.file("logs/run.log", 50, 0);
        Intent start = new Intent(app, CleanActivity.class).putExtra("come_from", "home");
        // The storage permission is not yet granted here, so setup leaves a pending permission
        // request that is answered below.
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class, start).setup().get();

        // Past the licence check, the scanner ScanInitAdapter hands over, then the storage grant.
        CleanModel model = (CleanModel) ((CleanPresenter) activity.mPresenter).mModel;
        // Calling onInitReady directly makes the adapter build a JunkScanner, and the listener
        // stores it in the model's mClean field.
        new ScanInitAdapter(app, new ScanInitListener() {
            public void onSuccess(JunkScanner scanner) { model.mClean = scanner; }
            public void onError(String error) { }
        }).onInitReady();
        // Reuses the request code of the permission request the activity made, so the result
        // reaches the handler that made it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The shadow application is granted the permissions as well, so later permission checks
        // pass and not only the callback.
        shadowOf(app).grantPermissions(storage);
        activity.onRequestPermissionsResult(asked.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // mHadScanCompleted turning true marks the end of the scan.
        CycleScreens.runUntil(() -> activity.mHadScanCompleted);

        RecyclerView list = activity.findViewById(R.id.expandListView);
        CycleScreens.runUntil(() -> list.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        TextView logTick = null;
        // Each visible row is a group header. The log group's right-hand view acts as its tick and
        // is kept for clicking.
        for (int i = 0; i < list.getChildCount(); i++) {
            ParentViewHolder row = (ParentViewHolder) list.getChildViewHolder(list.getChildAt(i));
            shown.add(row.mTitleTex.getText().toString());
            if (row.mTitleTex.getText().toString().equals(activity.getString(R.string.log_junk))) {
                logTick = row.mRightTex;
            }
        }
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.apk_junk)));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.log_junk)));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.app_cache_junk)));
        // Unticks the log group, so its file has to survive the clean.
        logTick.performClick();

        // The clean button starts CleanResultActivity, which has to be built in turn before the
        // finish page is started.
        activity.findViewById(R.id.oneKeyButton).performClick();
        Intent result = CycleScreens.nextStarted(CleanResultActivity.class);
        Robolectric.buildActivity(CleanResultActivity.class, result).setup();
        Intent finish = CycleScreens.nextStarted(FinishGuideActivity.class);
        // This flow passes TYPE 0, unlike the 1, 2 and 4 used by the hiboard flows.
        assertEquals(0, finish.getIntExtra(FinishGuideActivity.TYPE, -1));
        assertFalse(apk.exists() || oldCache.exists());
        // The log stays because it was unticked, and the fresh cache file stays even though its
        // group was ticked.
        assertTrue(log.exists() && freshCache.exists());
    }
}
