/*
 * Interface notified when a rationale is shown for a request and when that rationale is denied.
 */
package app.permission.api;

import androidx.annotation.NonNull;

import arch.talent.permissions.core.PermissionRequest;

public interface PermissionDialogListener {

  void onRationaleShown(@NonNull PermissionRequest request);

  void onRationaleDenied(@NonNull PermissionRequest request);
}
