package arch.talent.permissions.core.impl.launcher;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission.api.ActivityProxy;

/**
 * Opens this app's details screen in the system settings, where permanently denied permissions
 * are switched on.
 */
public final class SettingsLauncher {

    private SettingsLauncher() {
    }

    public static void launch(ActivityProxy host, int code) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", host.getActivity().getPackageName(), null));
        host.startActivityForResult(intent, code);
    }
}
