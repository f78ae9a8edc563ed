/*
 * Pins down the date, install-time and memory helpers. isNewDay is checked against today's local
 * midnight. Install time is checked against a firstInstallTime set through the package-manager
 * shadow. The memory percentage is checked against faked MemoryInfo plus a boost count written to
 * shared preferences. The memory coefficient is static and shared between calls, so the last test
 * sets it back to 1.
 */
package com.pririvo.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CleanToolUtilsTest {

    @Test
    public void newDayIsAnotherCalendarDay() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The first millisecond of today in the default time zone.
        long start = midnight.getTimeInMillis();

        // A time never stored (0) counts as another day, so a daily job runs the first time.
        assertTrue(CleanToolUtils.isNewDay(0L));
        assertFalse(CleanToolUtils.isNewDay(System.currentTimeMillis()));
        // Midnight itself still counts as today.
        assertFalse(CleanToolUtils.isNewDay(start));
        // One millisecond before midnight falls on the previous day.
        assertTrue(CleanToolUtils.isNewDay(start - 1));
    }

    @Test
    public void installTimeIsThePackagesFirstInstallTimeInMs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        Calendar installed = Calendar.getInstance();
        installed.set(2023, Calendar.MARCH, 5, 17, 42, 10);
        info.firstInstallTime = installed.getTimeInMillis();
        // Reinstalls the app's own package so that its info carries the chosen install time.
        shadowOf(app.getPackageManager()).installPackage(info);

        // CleanApplication compares this with another package's PackageInfo.firstInstallTime.
        assertEquals(installed.getTimeInMillis(), Utilities.getInstallTime(app));
        Calendar zero = Calendar.getInstance();
        // Expected to be midnight of the install day: 17:42:10 on the 5th becomes 00:00:00.000 on
        // the 5th.
        zero.setTimeInMillis(CleanToolUtils.getAppFirstInstallZeroTime(app));
        assertEquals(5, zero.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, zero.get(Calendar.HOUR_OF_DAY));
        // None of the three can be negative, so a sum of 0 means each one is 0.
        assertEquals(0, zero.get(Calendar.MINUTE) + zero.get(Calendar.SECOND) + zero.get(Calendar.MILLISECOND));
    }

    @Test
    public void memoryPercentIsUsedShareLoweredByRecentBoosts() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Used memory is 4000 - 800 = 3200 of 4000, which gives 0.8, or 80 as a whole percent.
        info.totalMem = 4000L;
        info.availMem = 800L;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(info);

        // The coefficient must be recomputed after the memory info or the boost count changes,
        // because the percent reads the value stored here.
        CleanToolUtils.updateMemoryCoefficient(app);
        assertEquals(0.8f, CleanToolUtils.memoryPercent(app), 1e-6);
        assertEquals(80, CleanToolUtils.memoryPercentNumber(app));

        // A boost in the last ten minutes, as Preferences.setBoostTime counts them.
        app.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("ram_boost_count", 1).commit();
        CleanToolUtils.updateMemoryCoefficient(app);
        // One boost lowers 80 to 68, which is 80 × 0.85.
        assertEquals(68, CleanToolUtils.memoryPercentNumber(app));

        // Many boosts never show less than half the real use.
        app.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("ram_boost_count", 9).commit();
        CleanToolUtils.updateMemoryCoefficient(app);
        // Nine boosts reach the floor: 40 is half of 80.
        assertEquals(40, CleanToolUtils.memoryPercentNumber(app));
        // Restores the static coefficient so that later tests see unlowered values.
        CleanToolUtils.sMemoryCoefficient = 1f;
    }
}
