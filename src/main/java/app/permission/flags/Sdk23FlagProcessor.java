/*
 * Sets flag bit 4 on API 21 and 22 devices when VersionUtils reports that a strict check is
 * needed. Other bits and other devices pass through unchanged.
 */
package app.permission.flags;

import android.content.Context;
import android.os.Build;

import app.permission.api.FlagProcessor;
import arch.talent.permissions.core.VersionUtils;

public class Sdk23FlagProcessor implements FlagProcessor {

  @Override
  public int processFlags(Context context, String[] permissions, int flags) {

    // Adds flag 4 on API 21-22 devices that need a strict check
    if (((flags & 4)) == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

      if (VersionUtils.needsStrictCheck()) {

        flags |= 4;
      }
    }

    // Example: flags 2 on API 22 with a strict check needed returns 6; the same input on API 23
    // returns 2.
    return flags;
  }
}
