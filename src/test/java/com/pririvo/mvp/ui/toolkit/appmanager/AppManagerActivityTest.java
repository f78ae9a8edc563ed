/*
 * Runs the app manager screen against one installed package with storage stats, and checks the
 * listed size both in the model and in the drawn row. It then selects the package and uninstalls
 * it. The uninstall only sends an ACTION_DELETE request and marks the model as deleting. The row
 * goes away once the package is removed and the package-removed broadcast reaches AppsManager's
 * receiver.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.model.PkgModel;
import com.renrafen.lib.app.AppsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.cleaner.core.Await;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    @Test
    public void listsAnInstalledAppWithItsSizeAndUninstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.name = "Notes";
        // The uid and the default volume must match the key the stats are stored under below:
        // volume UUID, package name and the user handle derived from uid 10123.
        info.applicationInfo.uid = 10123;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Allows the usage-stats app op for this application, which reading another package's
        // storage stats requires.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        StorageStats stats = new StorageStats();
        // 2 MiB of code plus 1 MiB of data gives 3,145,728 bytes, which the screen shows as
        // "3.00MB".
        stats.codeBytes = 2 * 1024 * 1024;
        stats.dataBytes = 1024 * 1024;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, info.packageName, UserHandle.getUserHandleForUid(10123), stats);

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        // The adapter is set only once the list has loaded, so this wait guards the reads of
        // pkgModels below.
        Await.until(() -> activity.mAdapter != null);
        PkgModel notes = activity.pkgModels.get(0);
        assertEquals(1, activity.pkgModels.size());
        assertEquals("3.00MB", notes.getSize());
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        activity.mAppManagerRv.measure(1080, 1920);
        activity.mAppManagerRv.layout(0, 0, 1080, 1920);
        android.view.View row = activity.mAppManagerRv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3.00MB", ((TextView) row.findViewById(R.id.app_size)).getText().toString());

        row.performClick();
        activity.mUninstallTv.performClick();
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.example.notes", uninstall.intent.getDataString());
        assertTrue(notes.isDeleting());

        // The system removes it; the application hears of it and the list drops the row.
        shadowOf(app.getPackageManager()).deletePackage(info.packageName);
        // Hands the removal broadcast to AppsManager's receiver directly instead of sending it
        // through the system.
        AppsManager.getInstance().receiver.onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        assertTrue(activity.pkgModels.isEmpty());
    }
}
