/*
 * Given request flags, answers whether a permission is granted and whether a rationale is
 * required.
 */
package app.permission.api;

import android.content.Context;

public interface SpecialPermissionChecker {

  boolean isGranted(Context context, String permission, int flags);

  boolean isRationaleRequired(Context context, String permission, int flags);
}
