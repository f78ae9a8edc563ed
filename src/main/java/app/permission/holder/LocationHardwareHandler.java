/*
 * Handles the LOCATION_HARDWARE permission by opening the system location source settings screen
 * for a result.
 */
package app.permission.holder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import app.permission.api.ActivityProxy;
import app.permission.api.RequestHandler;
import arch.talent.permissions.core.PermissionRequest;

public class LocationHardwareHandler implements RequestHandler {

  @Override
  public boolean isPermissionSupported(Context context, String permission) {

    // Exact string match; any other name, including null, returns false.
    return Manifest.permission.LOCATION_HARDWARE.equals(permission);
  }

  @Override
  public void requestPermission(ActivityProxy context, PermissionRequest request, int code) throws Throwable {

    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

    // The request is not read here; only the code is forwarded, so the caller can match the result
    // to this launch.
    context.startActivityForResult(intent, code);
  }
}
