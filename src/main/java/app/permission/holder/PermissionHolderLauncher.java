/*
 * Queues a pending request and starts PermissionHolderActivity in a new task, then schedules a
 * five-second timeout on a main-looper TimeoutHandler. If the request is still queued when the
 * timeout fires, it is finished with state 5. The same handler also runs posted runnables after
 * one second. The shared instance exposes its queue through getPendingRequests.
 */
package app.permission.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.permission.api.Requester;
import arch.talent.permissions.PermissionHolderActivity;
import arch.talent.permissions.core.PendingPermissionRequest;

import java.util.ArrayDeque;
import java.util.Queue;

public class PermissionHolderLauncher implements Requester<Context> {

  public static final PermissionHolderLauncher instance = new PermissionHolderLauncher();

  public final Queue<PendingPermissionRequest> pendingRequests = new ArrayDeque<>();

  public final Handler timeoutHandler = new TimeoutHandler(this, Looper.getMainLooper());

  static final int MSG_TIMEOUT = 2;

  static final int MSG_RUNNABLE = 3;

  @SuppressWarnings("WeakerAccess")
  public Queue<PendingPermissionRequest> getPendingRequests() {

    return pendingRequests;
  }

  public void cancelTimeouts() {

    // Removes every pending timeout at once, for all queued requests, not only the latest one.
    timeoutHandler.removeMessages(MSG_TIMEOUT);
  }

  public void postRunnable(Runnable runnable) {

    if (runnable == null) {

      return;
    }

    // A null runnable is ignored. Otherwise it runs on the main thread after 1000 ms, unless
    // cancelRunnables removes it first.
    timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(MSG_RUNNABLE, runnable), 1000L);
  }

  public void cancelRunnables() {

    timeoutHandler.removeMessages(MSG_RUNNABLE);
  }

  public void launch(Context context, @NonNull PendingPermissionRequest request) {

    // The request is queued before the timeout is posted, so TimeoutHandler can find it; a request
    // already taken off the queue is never timed out.
    pendingRequests.offer(request);

    Intent intent = new Intent(context, PermissionHolderActivity.class);
    // The context may not be an Activity, and starting an activity from a non-activity context
    // requires FLAG_ACTIVITY_NEW_TASK.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);

    Message msg = timeoutHandler.obtainMessage(MSG_TIMEOUT, request);
    // After 5000 ms, TimeoutHandler removes this request and finishes it with state 5, but only if
    // it is still queued.
    timeoutHandler.sendMessageDelayed(msg, 5000L);
  }
}
