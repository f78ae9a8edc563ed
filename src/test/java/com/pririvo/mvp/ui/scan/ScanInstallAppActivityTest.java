package com.pririvo.mvp.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.pririvo.CycleScreens;
import com.pririvo.R;
import com.renrafen.lib.app.AppsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanInstallAppActivityTest {

    /**
     * A package installed after the app opens the install check through the application's package
     * callback; the scan stand-in scores it above 5, so the risk dialog offers its uninstall.
     */
    @Test
    public void aNewPackageOpensTheInstallCheckWhichOffersToUninstallARiskyOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.smsfraud";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.firstInstallTime = System.currentTimeMillis();
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // The system hands the broadcast to the receiver the application registered; AppsManager
        // keeps it for the process, so it is handed over directly (each test has a new application).
        AppsManager.getInstance().receiver.onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg.packageName)));

        Intent check = CycleScreens.nextStarted(ScanInstallAppActivity.class);
        assertEquals(pkg.packageName, check.getStringExtra(ScanInstallAppActivity.KEY_PKG_NAME));
        ScanInstallAppActivity activity = Robolectric.buildActivity(ScanInstallAppActivity.class, check).setup().get();
        CycleScreens.runUntil(() -> activity.openAppView.isEnabled());
        assertEquals(activity.getString(R.string.uninstall), activity.openAppView.getText().toString());
        Dialog risk = ShadowDialog.getLatestDialog();
        assertTrue(risk instanceof RiskWaringDialog && risk.isShowing());

        risk.findViewById(R.id.tv_dialog_delete).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.smsfraud", uninstall.getDataString());
    }
}
