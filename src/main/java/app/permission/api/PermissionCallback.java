/*
 * Receives a request's outcome: denied permissions along with those needing a rationale, or
 * granted ones with an all-granted flag.
 */
package app.permission.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface PermissionCallback {

  void onPermissionDenied(int requestCode, @NonNull List<String> denied, @NonNull List<String> rationales);

  void onPermissionGranted(int requestCode, @NonNull List<String> granted, boolean all);
}
