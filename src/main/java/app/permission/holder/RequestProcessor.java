/*
 * Settles a pending request without showing any UI: it checks each permission's current state and
 * reports through the request's callback. The flag bits choose how each permission is checked, and
 * bit 4 wins over bit 2. With neither bit set, every permission is reported granted without any
 * check.
 */
package app.permission.holder;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import app.permission.api.PermissionChecker.CheckerHolder;
import app.permission.api.Requester;
import app.permission.misc.PermissionUtils;
import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RequestProcessor implements Requester<Context> {

  @SuppressWarnings("ConstantConditions")
  public void processRequest(Context context, @NonNull PendingPermissionRequest request) {

    PermissionCallbackAdapter callback = request.getCallback();

    // Flag 4 checks through PermissionUtils, flag 2 through the registered checker
    if ((request.getRequest().getFlags() & 4) != 0) {

      // With no callback the checks still run, but their results are discarded.
      if (callback == null) {

        for (String permission : request.getRequest().getPermissions()) {

          PermissionUtils.isGranted(context, permission);
        }
      } else {

        processPermissions(context, request.getRequest().getPermissions(), true, callback);
      }
    } else if ((request.getRequest().getFlags() & 2) != 0) {

      // processPermissions expects a non-null callback on this path as well.
      processPermissions(context, request.getRequest().getPermissions(), false, callback);
    } else {

      // Neither flag bit is set, so all permissions are reported granted with requestCode 0 and
      // all=true, followed by state 1.
      callback.onPermissionGranted(0, Arrays.asList(request.getRequest().getPermissions()), true);
      callback.onFinishPermissionRequest(1);
    }
  }

  /**
   * Splits the permissions into granted and denied lists. It then calls onPermissionGranted if any
   * are granted, calls onPermissionDenied with an empty rationale list if any are denied, and
   * always ends with onFinishPermissionRequest.
   */
  public final void processPermissions(Context context, String[] permissions, boolean ignoreCache, @NonNull PermissionCallbackAdapter callback) {

    List<String> granted = new ArrayList<>();
    List<String> denied = new ArrayList<>();

    // When true, uses PermissionUtils.isGranted; when false, compares the shared checker's result
    // against PERMISSION_GRANTED.
    if (ignoreCache) {

      for (String permission : permissions) {

        if (PermissionUtils.isGranted(context, permission)) {

          granted.add(permission);
        } else {

          denied.add(permission);
        }
      }
    } else {

      for (String permission : permissions) {

        if (CheckerHolder.checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
          granted.add(permission);
        } else {
          denied.add(permission);
        }
      }
    }

    int state;

    // Example: A granted and B denied gives onPermissionGranted(0,[A],false), then
    // onPermissionDenied(0,[B],[]), then state 2. An empty array skips both calls and gives state
    // 1.
    if (!granted.isEmpty()) {

      callback.onPermissionGranted(0, granted, denied.isEmpty());
    }

    if (denied.isEmpty()) {

      state = 1;
    } else {

      state = 2;
      callback.onPermissionDenied(0, denied, Collections.<String>emptyList());
    }

    callback.onFinishPermissionRequest(state);
  }
}
