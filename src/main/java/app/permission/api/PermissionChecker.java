/*
 * Checks one permission for a context and returns an int status; CheckerHolder exposes a single
 * default instance through a static helper.
 */
package app.permission.api;

import android.content.Context;

import androidx.annotation.NonNull;

public interface PermissionChecker {

  int checkPermission(@NonNull Context context, @NonNull String permission);

  class CheckerHolder {

    /**
     * One shared instance for the whole process; every static checkPermission call delegates to
     * it.
     */
    public static final PermissionChecker checker = new app.permission.DefaultPermissionChecker();

    public static int checkPermission(@NonNull Context context, @NonNull String permission) {

      return checker.checkPermission(context, permission);
    }
  }
}
