/*
 * Lays out one user app with a 4096-byte file in its cache folder and one system-flagged app with
 * a data file, then opens HiboardJunkResultActivity. The test checks that the activity lists only
 * the user app's cache before its countdown ends. Forcing the countdown to finish makes the
 * activity clean. The cache folder must then be gone, the list empty and the clear button
 * disabled, while the system app's file is untouched.
 */
package com.pririvo.mvp.ui.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pririvo.CycleScreens;
import com.renrafen.lib.systemcleaner.module.cache.AppJunk;
import com.renrafen.lib.systemcleaner.module.cache.AppJunkUtil;
import com.renrafen.lib.systemcleaner.module.cache.JunkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HiboardJunkResultActivityTest {

    @Test
    public void countdownCleansTheAppCachesItListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the activity scans, so the cache files can
        // be read and removed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Resets the static JunkManager.instance, so the scan does not reuse results from another
        // test.
        JunkManager.instance = null;
        String packageName = "com.example.cachey";
        CycleScreens.install(packageName, 0);
        // cacheDirFormat takes the package name as its only format argument. The nested thumbs
        // folder means removing the cache folder has to go below its top level.
        File cache = new File(String.format(AppJunkUtil.cacheDirFormat, packageName));
        File junk = new File(cache, "thumbs/0001.tmp");
        assertTrue(junk.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }

        // A system-flagged package with a file on disk gives the scan a candidate that must be
        // neither listed nor deleted.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);
        File systemData = new File(String.format(AppJunkUtil.dataDirFormat, system.packageName), "files/keep.db");
        assertTrue(systemData.getParentFile().mkdirs() && systemData.createNewFile());

        HiboardJunkResultActivity activity = Robolectric.buildActivity(HiboardJunkResultActivity.class).setup().get();
        // Waits until the countdown timer has started, and only then reads the list.
        CycleScreens.runUntil(() -> shadowOf(activity.mTimer).hasStarted());
        assertEquals(1, activity.mJunkList.size());
        AppJunk listed = activity.mJunkList.get(0);
        assertEquals(packageName, listed.getPackageName());
        assertTrue(junk.exists());

        // invokeFinish runs the timer's onFinish at once instead of waiting out the countdown, and
        // that starts the clean.
        shadowOf(activity.mTimer).invokeFinish();
        // Polls until both the folder is removed and the list is emptied, rather than asserting
        // right after the finish call.
        CycleScreens.runUntil(() -> !cache.exists() && activity.mJunkList.isEmpty());
        assertFalse(junk.exists());
        assertTrue(systemData.exists());
        assertFalse(activity.mClearBtn.isEnabled());
    }
}
