/*
 * Main-looper handler for PermissionHolderLauncher. A timeout message ends its request only if
 * that request is still in the launcher's queue. A runnable message simply runs its runnable.
 */
package app.permission.holder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import arch.talent.permissions.core.PendingPermissionRequest;

public class TimeoutHandler extends Handler {

  public final PermissionHolderLauncher owner;

  public TimeoutHandler(PermissionHolderLauncher owner, Looper looper) {

    super(looper);
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {

    switch (msg.what) {

      case PermissionHolderLauncher.MSG_TIMEOUT:
        if (msg.obj instanceof PendingPermissionRequest) {

          PendingPermissionRequest pending = (PendingPermissionRequest) msg.obj;

          // remove returns false when the request has already left the queue, and then no timeout
          // is reported.
          if (owner.pendingRequests.remove(pending)) {

            if (pending.getCallback() != null) {

              // 5: the request timed out
              pending.getCallback().onFinishPermissionRequest(5);
            }
          }
        }

        break;

      case PermissionHolderLauncher.MSG_RUNNABLE:
        Object obj = msg.obj;
        // Payloads that are not a Runnable are ignored.
        if (obj instanceof Runnable) {
          ((Runnable) obj).run();
        }
        break;

      default:
        break;

    }
  }
}
