/*
 * Hook that returns adjusted integer flags for a set of permissions.
 */
package app.permission.api;

import android.content.Context;

public interface FlagProcessor {

  int processFlags(Context context, String[] permissions, int flags);
}
