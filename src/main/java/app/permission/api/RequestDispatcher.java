/*
 * Dispatches a permission request for an activity through two overloads: one reports start and end
 * to an ActivityListener, the other reports rationale events to a PermissionDialogListener.
 */
package app.permission.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import arch.talent.permissions.core.PermissionRequest;

public interface RequestDispatcher {

  void dispatch(@NonNull Activity activity, @NonNull ActivityListener listener, @NonNull PermissionRequest request);

  void dispatch(@NonNull Activity activity, PermissionDialogListener listener, @NonNull PermissionRequest request);
}
