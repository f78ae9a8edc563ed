/*
 * Interface notified when a permission request starts and again when it ends.
 */
package app.permission.api;

import androidx.annotation.NonNull;

import arch.talent.permissions.core.PermissionRequest;

public interface ActivityListener {

  void onRequestStart(@NonNull PermissionRequest request);

  void onRequestEnd(@NonNull PermissionRequest request);
}
