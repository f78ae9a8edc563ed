/*
 * Handles permissions that need a dedicated screen: it says which permission names it supports and
 * launches the request through an ActivityProxy.
 */
package app.permission.api;

import android.content.Context;

import arch.talent.permissions.core.PermissionRequest;

public interface RequestHandler {

  boolean isPermissionSupported(Context context, String permission);

  void requestPermission(ActivityProxy context, PermissionRequest request, int code) throws Throwable;
}
