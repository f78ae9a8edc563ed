/*
 * Drives permission requests from a started FragmentActivity. The system dialog is answered by
 * feeding a result back into the activity, and Recorder logs each callback as text, in order. The
 * tests cover a grant, a plain denial, a permanent denial with the settings dialog and the app
 * settings screen, the fallback when nothing is missing, and WRITE_SETTINGS asked from a
 * non-activity context. In that last case a holder activity opens the write-settings screen.
 */
package arch.talent.permissions.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.pririvo.CycleScreens;

import arch.talent.permissions.PermissionHolderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /** Records what the request reports, in order. */
    static class Recorder extends PermissionCallbackAdapter {
        /**
         * Lists print as "[a, b]", which the expected strings rely on.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onPermissionGranted(int requestCode, @NonNull List<String> granted, boolean all) {
            events.add("granted " + granted + " all=" + all);
        }

        @Override
        public void onPermissionDenied(int requestCode, @NonNull List<String> denied, @NonNull List<String> permanent) {
            events.add("denied " + denied + " permanent=" + permanent);
        }

        @Override
        public void onFinishPermissionRequest(int statusCode) {
            events.add("status " + statusCode);
        }
    }

    private final String[] camera = {Manifest.permission.CAMERA};
    private Application app;
    private FragmentActivity activity;
    private Recorder recorder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity the requests run from; it must be set up before a request can be executed.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        recorder = new Recorder();
    }

    /** Executes a camera request from the activity and answers the system dialog with result. */
    private void requestCamera(PendingPermissionRequest.Builder builder, int result) {
        // Execution may post work, so the looper is run before the last requested permission is
        // read.
        builder.setPermissions(camera).setCallback(recorder).build().execute();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The system dialog was asked for exactly the camera permission.
        assertEquals(Arrays.asList(camera), Arrays.asList(asked.requestedPermissions));
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The shadow app is granted too, so a later permission check by the manager agrees
            // with the dialog's answer.
            shadowOf(app).grantPermissions(camera);
        }
        // The answer goes back with the request code the manager chose, as the system would
        // deliver it.
        activity.onRequestPermissionsResult(asked.requestCode, camera, new int[]{result});
    }

    @Test
    public void grantedDangerousPermissionEndsInOnPermissionGranted() {
        requestCamera(PermissionManager.getInstance().newBuilder(activity), PackageManager.PERMISSION_GRANTED);

        assertEquals(Arrays.asList("granted [" + camera[0] + "] all=true", "status 1"), recorder.events);
    }

    @Test
    public void deniedDangerousPermissionEndsInOnPermissionDeniedWithStatus() {
        // The system would still explain the permission: a plain denial, not a permanent one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(activity);
        builder.setPermissions(camera).setCallback(recorder).build().execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The rationale round has no dialog texts, so it asks the system straight away.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A denial while the rationale would still show counts as plain: permanent is empty and
        // the status is 2.
        activity.onRequestPermissionsResult(asked.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList("denied [" + camera[0] + "] permanent=[]", "status 2"), recorder.events);
    }

    @Test
    public void permanentDenialShowsSettingsDialogInCallersOrderThenAppSettings() {
        PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(activity);
        builder.setSettingsDialog("Title", "Open", "Cancel", "Message", 0);
        requestCamera(builder, PackageManager.PERMISSION_DENIED);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The button texts keep the caller's order, positive "Open" and negative "Cancel".
        assertEquals("Open", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);

        // peek leaves the started intent in place for receiveResult below.
        Intent settings = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The app details screen is opened for this package.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        // Back from the settings screen with the permission still off.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // The permanent denial is reported once after the system dialog and again after the return
        // from settings, then status 3 ends the request.
        assertEquals(Arrays.asList("denied [] permanent=[" + camera[0] + "]",
                "denied [] permanent=[" + camera[0] + "]", "status 3"), recorder.events);
    }

    @Test
    public void nothingMissingRunsFallback() {
        // Granted beforehand, so nothing is missing.
        shadowOf(app).grantPermissions(camera);
        boolean[] ran = {false};
        PermissionManager.getInstance().newBuilder(activity).setPermissions(camera)
                .setCallback(recorder).setFallback(() -> ran[0] = true).build().execute();

        // The fallback runs during execute, without a looper turn, while no callback fires and the
        // system is never asked.
        assertTrue(ran[0]);
        assertEquals(Collections.emptyList(), recorder.events);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void writeSettingsFromAServiceContextGoesToItsSettingsScreen() {
        String[] writeSettings = {Manifest.permission.WRITE_SETTINGS};
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // An errored app op makes WRITE_SETTINGS count as not granted, which the next line
        // confirms.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(PermissionManager.checkPermissions(app, writeSettings));
        Intent screen = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + app.getPackageName()));
        CycleScreens.resolvable(screen, "com.android.settings", "WriteSettingsActivity");

        // As the notification toolbar asks it: no rationale round, no app-settings redirect.
        PermissionManager.getInstance().newBuilder(app).setPermissions(writeSettings).setMaxRetries(0)
                .setRationaleAllowed(false).setRequestCode(0).setSettingsAllowed(false)
                .setCallback(recorder).build().execute();
        // From a non-activity context the request is carried out by a PermissionHolderActivity
        // that is started for it.
        Intent holder = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionHolderActivity.class.getName(), holder.getComponent().getClassName());
        PermissionHolderActivity host = Robolectric.buildActivity(PermissionHolderActivity.class, holder).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started.intent.getAction());
        // The caller set request code 0, yet the screen is started with this other code, so the
        // settings screen does not use the caller's code.
        assertEquals(9633, started.requestCode);
        // The op is allowed before the result returns, so the check made on return sees it
        // granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList("granted [" + writeSettings[0] + "] all=true", "status 1"), recorder.events);
        // The holder finishes once the request is answered.
        assertTrue(host.isFinishing());
    }

    private static void clickLatestDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Runs what the click posted before the test looks at the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
