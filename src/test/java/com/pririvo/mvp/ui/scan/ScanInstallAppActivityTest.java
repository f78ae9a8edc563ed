package com.pririvo.mvp.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorlebex.sdk.cloudscan.CloudScanClient;
import com.pririvo.CycleScreens;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.antivirus.CloudScanManager;
import com.renrafen.lib.app.AppsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScanInstallAppActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs the package now, and runs the install check that its broadcast opens to its end. */
    private ScanInstallAppActivity installAndCheck(String name) throws Exception {
        CycleScreens.install(name, System.currentTimeMillis());
        // The system hands the broadcast to the receiver the application registered; AppsManager
        // keeps it for the process, so it is handed over directly (each test has a new application).
        AppsManager.getInstance().receiver.onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + name)));

        Intent check = CycleScreens.nextStarted(ScanInstallAppActivity.class);
        assertEquals(name, check.getStringExtra(ScanInstallAppActivity.KEY_PKG_NAME));
        ScanInstallAppActivity activity = Robolectric.buildActivity(ScanInstallAppActivity.class, check).setup().get();
        CycleScreens.runUntil(() -> activity.openAppView.isEnabled());
        return activity;
    }

    /**
     * A package installed after the app opens the install check through the application's package
     * callback; the scan stand-in scores it above 5, so the risk dialog offers its uninstall.
     */
    @Test
    public void aNewPackageOpensTheInstallCheckWhichOffersToUninstallARiskyOne() throws Exception {
        ScanInstallAppActivity activity = installAndCheck("com.example.smsfraud");
        assertEquals(activity.getString(R.string.uninstall), activity.openAppView.getText().toString());
        Dialog risk = ShadowDialog.getLatestDialog();
        assertTrue(risk instanceof RiskWaringDialog && risk.isShowing());

        risk.findViewById(R.id.tv_dialog_delete).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.smsfraud", uninstall.getDataString());
    }

    /** A package the scan finds clean gets no warning; the button opens it. */
    @Test
    public void aCleanNewPackageIsOfferedToOpen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes");
        CycleScreens.resolvable(launch, "com.example.notes", "com.example.notes.Main");
        ScanInstallAppActivity activity = installAndCheck("com.example.notes");
        assertEquals(activity.getString(R.string.open_app), activity.openAppView.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RiskWaringDialog);

        activity.openAppView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.notes", opened.getComponent().getPackageName());
    }

    /** When the scan service could not be set up, the check ends at once and still offers to open the app. */
    @Test
    public void aFailedScanStillEndsTheCheck() throws Exception {
        CloudScanManager scans = CloudScanManager.getInstance(app);
        CycleScreens.runUntil(() -> scans.mHasInitCompleted);
        scans.stateCode = CloudScanClient.IO_EXCEPTION;
        try {
            ScanInstallAppActivity activity = installAndCheck("com.example.notes");
            assertFalse(activity.scanProgressBar.isIndeterminate());
        } finally {
            scans.stateCode = CloudScanManager.NO_ERROR;
        }
    }

    /** Closing the check while it scans drops the scan's result: no dialog opens on the closed screen. */
    @Test
    public void closingTheCheckDuringItsScanOpensNoRiskDialog() throws Exception {
        CycleScreens.install("com.example.smsfraud", System.currentTimeMillis());
        Intent check = new Intent(app, ScanInstallAppActivity.class).putExtra(ScanInstallAppActivity.KEY_PKG_NAME, "com.example.smsfraud");
        ScanInstallAppActivity activity = Robolectric.buildActivity(ScanInstallAppActivity.class, check).create().get();
        Thread.sleep(1000); // the scan, or the init that it waits for, ends while back is pressed
        activity.findViewById(R.id.iv_back).performClick();
        for (int round = 0; round < 2; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RiskWaringDialog);
    }
}
