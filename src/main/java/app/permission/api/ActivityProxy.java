/*
 * Abstraction over an activity that can start screens for a result.
 */
package app.permission.api;

import android.app.Activity;
import android.content.Intent;

public interface ActivityProxy {

  void startActivityForResult(Intent intent, int code);

  Activity getActivity();
}
