/*
 * Decides whether this app holds a permission, with isGranted as the core and checkPermission
 * wrapping its answer as a PackageManager result. On API 23 and up, three special permissions are
 * read from the system service or setting that records them; the notification listener is matched
 * against the enabled listener packages on every version; all other permissions go through
 * ContextCompat.checkSelfPermission. isRationaleRequired answers only for an Activity context.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.permission.api.PermissionChecker;
import app.permission.api.PrioritizedHandler;

/**
 * The grant test. Permissions that are granted in a settings screen rather than a runtime dialog
 * are read from where that screen stores them; the others through checkSelfPermission.
 */
public class DefaultPermissionChecker implements PermissionChecker, PrioritizedHandler {

    @Override
    public int checkPermission(@NonNull Context context, @NonNull String permission) {
        // Passes flags 0, but isGranted never reads its flags, so any flag value gives the same
        // answer.
        return isGranted(context, permission, 0) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }

    @Override
    public boolean isGranted(Context context, String permission, int flags) {
        // Settings.System.canWrite, Settings.canDrawOverlays and isNotificationPolicyAccessGranted
        // exist only from API 23, so below it these three permissions fall through to
        // checkSelfPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (permission) {
                case Manifest.permission.WRITE_SETTINGS:
                    return Settings.System.canWrite(context);
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    return Settings.canDrawOverlays(context);
                case Manifest.permission.ACCESS_NOTIFICATION_POLICY:
                    return context.getSystemService(NotificationManager.class).isNotificationPolicyAccessGranted();
                default:
                    break;
            }
        }
        // Tests whether this package appears among the enabled listener packages; it does not
        // check which listener service is enabled.
        if (Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(permission)) {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isRationaleRequired(Context context, String permission, int flags) {
        // shouldShowRequestPermissionRationale needs an Activity, so a service or application
        // context always gets false.
        return context instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    @Override
    public int priority() {
        // Returns 0, the same priority as CompatFallbackChecker.
        return 0;
    }
}
