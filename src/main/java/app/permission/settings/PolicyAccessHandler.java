/*
 * Handles ACCESS_NOTIFICATION_POLICY by opening the notification policy access settings screen for
 * a result.
 */
package app.permission.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.permission.api.ActivityProxy;
import app.permission.api.RequestHandler;
import arch.talent.permissions.core.PermissionRequest;

public class PolicyAccessHandler implements RequestHandler {

  @Override
  public boolean isPermissionSupported(Context context, String permission) {
    // Exact string match; other names and null return false.
    return Manifest.permission.ACCESS_NOTIFICATION_POLICY.equals(permission);
  }

  @Override
  public void requestPermission(ActivityProxy context, PermissionRequest request, int code) throws Throwable {
    Intent intent = new Intent();
    // No data URI is set, so the action alone selects the screen.
    intent.setAction(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
    // The request is not read; only the code is forwarded, so the result can be matched.
    context.startActivityForResult(intent, code);
  }
}
