/*
 * Handles WRITE_SETTINGS by opening the manage-write-settings screen for this app. When no
 * activity resolves that intent, it opens the app details screen instead. Both paths launch
 * through the ActivityProxy with the same request code.
 */
package app.permission.settings;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import app.permission.api.ActivityProxy;
import app.permission.api.RequestHandler;
import arch.talent.permissions.core.PermissionRequest;

public class WriteSettingsHandler implements RequestHandler {

  /**
   * Action string for the write-settings screen, used as written.
   */
  private static final String WRITE_SETTINGS_MANAGER_ACTION = "android.settings.action.MANAGE_WRITE_SETTINGS";

  @Override
  public boolean isPermissionSupported(Context context, String permission) {

    return Manifest.permission.WRITE_SETTINGS.equals(permission);
  }

  @Override
  public void requestPermission(ActivityProxy context, PermissionRequest request, int code) throws ActivityNotFoundException {

    final Intent intent = new Intent(WRITE_SETTINGS_MANAGER_ACTION);
    // The Activity from the proxy serves as a ContextWrapper, supplying both the package name and
    // the PackageManager.
    final ContextWrapper wrapper = context.getActivity();

    // A package URI aims the screen at this app; for example, package name com.example.app becomes
    // package:com.example.app.
    intent.setData(Uri.parse("package:" + wrapper.getPackageName()));
    //noinspection WrongConstant
    if (wrapper.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {

      startSettingsActivity(context, intent, code);
    } else {
      // Action Manage Write Settings  is not retrieved
      startSettingsActivity(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", wrapper.getPackageName(), null)), code);
    }
  }

  /**
   * Forwards the intent and code to the proxy; an ActivityNotFoundException thrown while starting
   * reaches the caller.
   */
  public static void startSettingsActivity(ActivityProxy context, Intent intent, int code) {

    context.startActivityForResult(intent, code);
  }
}
