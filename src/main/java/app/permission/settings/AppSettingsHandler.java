package app.permission.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission.api.ActivityProxy;
import app.permission.api.RequestHandler;
import arch.talent.permissions.core.PermissionRequest;

/**
 * Drawing over other apps is granted in the app's overlay settings screen rather than a runtime
 * dialog, so a request for it opens that screen.
 */
public class AppSettingsHandler implements RequestHandler {

    @Override
    public boolean isPermissionSupported(Context context, String permission) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    @Override
    public void requestPermission(ActivityProxy context, PermissionRequest request, int code) throws Throwable {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getActivity().getPackageName()));
        context.startActivityForResult(intent, code);
    }
}
