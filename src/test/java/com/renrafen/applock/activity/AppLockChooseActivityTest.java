/*
 * Runs the app chooser against two fake installed packages. The recommended-apps resource lists
 * one of them and not the other. Usage access is switched through the AppOpsManager shadow. The
 * first test follows first setup: the protect button asks for a password, then a guide asks for
 * usage access, and only after both does the manager turn on and lock the recommended package. The
 * second test starts with setup done, toggles one app's lock by tapping its row and filters the
 * list by a search query. The list loads off the main thread, so listOf waits for the progress bar
 * before reading the adapter.
 */
package com.renrafen.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.applock.AppLockPassWordSetActivity;
import com.renrafen.applock.AppLockTestCase;
import com.renrafen.applocker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.cleaner.core.Await;
import app.lock.core.AppInfo2;
import app.lock.core.AppListAdapter;
import app.lock.core.AppLockManager;
import app.lock.core.AppLockPreferences;
import app.lock.dialog.UsageGuideDialog;

@RunWith(RobolectricTestRunner.class)
public class AppLockChooseActivityTest extends AppLockTestCase {
    /**
     * Because this package is in the recommended list, first setup preselects it; NOTES is not
     * listed and stays unlocked throughout.
     */
    private static final String CHAT = "com.whatsapp"; // in res/xml/app_lock_recommend.xml
    private static final String NOTES = "com.example.notes";

    @Before
    public void setUp() {
        install(CHAT, "WhatsApp");
        install(NOTES, "Notes");
        AppLockManager.getInstance().init(app);
    }

    /**
     * Registers the package twice: a PackageInfo in the package manager shadow and a launcher
     * activity in the LauncherApps shadow. LauncherActivityInfo has no public constructor, so it
     * is built through ReflectionHelpers.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is the name that the list shows and that the search query matches.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.applicationInfo = info.applicationInfo;
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(activity, null, Process.myUserHandle())));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launcherInfo);
    }

    private static AppListAdapter listOf(AppLockChooseActivity activity) throws InterruptedException {
        // the apps are read on a background thread and handed back to the main thread
        Await.until(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        // The progress bar is hidden only after the loaded list is handed back, so the adapter
        // read here is complete.
        return (AppListAdapter) activity.recyclerView.getAdapter();
    }

    /**
     * Finds the row by package name, not by position, because the guide header can shift
     * positions. It clicks the bound view holder, so the row must be laid out, and it fails the
     * test if the package isn't listed.
     */
    private static void tap(AppLockChooseActivity activity, String packageName) {
        AppListAdapter adapter = (AppListAdapter) activity.recyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (packageName.equals(adapter.getItem(i).getPackageName())) {
                RecyclerView.ViewHolder holder = activity.recyclerView.findViewHolderForAdapterPosition(i);
                holder.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(packageName + " is not listed");
    }

    /**
     * Sets this app's GET_USAGE_STATS op for its own uid and package name, which controls whether
     * the chooser sees usage access as granted.
     */
    private void setUsageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void firstSetupLocksTheRecommendedAppsOnceAPasswordIsSetAndUsageAccessGranted() throws Exception {
        // MODE_DEFAULT counts as not granted, so the usage guide will appear after the password is
        // set.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        AppLockChooseActivity activity = Robolectric.buildActivity(AppLockChooseActivity.class).setup().get();
        AppListAdapter adapter = listOf(activity);
        // Three items: the guide header plus the two installed apps.
        assertEquals(3, adapter.getItemCount()); // the guide header, then the apps
        Button protect = activity.findViewById(R.id.protectBtn);
        // The button counts one app, the preselected recommended package.
        assertEquals(activity.getString(R.string.protected_apps_format, 1), protect.getText().toString());

        protect.performClick();
        Intent setPassword = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockPassWordSetActivity.class.getName(), setPassword.getComponent().getClassName());
        // With no password saved, protect goes first to the set screen with the sFromDelete
        // target.
        assertEquals(AppLockPassWordSetActivity.sFromDelete, setPassword.getIntExtra("sKeyTarget", -1));

        // What the set screen would save is written straight into the preferences before its
        // RESULT_OK comes back.
        AppLockPreferences.savePassword(app, "1234", 1);
        AppLockPreferences.setGuidePasswordCompleted(app);
        shadowOf(activity).receiveResult(setPassword, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // without usage access the guide asks for it first
        Dialog guide = ShadowDialog.getLatestDialog();
        // Usage access is still missing, so the chooser shows the usage guide instead of locking
        // anything.
        assertTrue(guide instanceof UsageGuideDialog);
        guide.findViewById(R.id.tv_permission_action).performClick();
        Intent usageAccess = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usageAccess.getAction());
        // Nothing is locked yet, because setup waits for usage access.
        assertFalse(AppLockManager.getInstance().getLockedPackages().contains(CHAT));

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Access is granted before the settings screen returns, so this result lets setup finish:
        // the lock turns on and only the recommended package is locked.
        shadowOf(activity).receiveResult(usageAccess, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppLockManager.getInstance().isEnabled());
        assertTrue(AppLockManager.getInstance().getLockedPackages().contains(CHAT));
        assertFalse(AppLockManager.getInstance().getLockedPackages().contains(NOTES));
        // Two items remain, one fewer than before, now that setup is done.
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void singleAppsAreLockedAndUnlockedFromTheListAndFoundByName() throws Exception {
        // Setup is already complete and usage access is allowed, so taps act on the lock directly,
        // with no guide in between.
        AppLockPreferences.savePassword(app, "1234", 1);
        AppLockPreferences.setGuidePasswordCompleted(app);
        AppLockPreferences.setAppLockEnabled(app, true);
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        AppLockChooseActivity activity = Robolectric.buildActivity(AppLockChooseActivity.class).setup().get();
        AppListAdapter adapter = listOf(activity);

        // A tap locks an unlocked app, and the second tap below unlocks it again.
        tap(activity, NOTES);
        assertTrue(AppLockManager.getInstance().getLockedPackages().contains(NOTES));
        tap(activity, NOTES);
        assertFalse(AppLockManager.getInstance().getLockedPackages().contains(NOTES));

        // The lowercase query matches only the first package's label, which starts with a capital
        // letter, so the filter ignores case.
        activity.onQueryTextChange("what");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getItemCount());
        AppInfo2 found = adapter.getItem(0);
        assertEquals(CHAT, found.getPackageName());
    }
}
