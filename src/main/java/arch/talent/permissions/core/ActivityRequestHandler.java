package arch.talent.permissions.core;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import arch.talent.permissions.PermissionHolderActivity;
import app.permission.api.ActivityProxy;

import java.util.Queue;

/**
 * Handler implementation used when requests are routed via {@link PermissionHolderActivity}.
 */
public class ActivityRequestHandler extends RequestHandler {

    public final PermissionHolderActivity activity2;

    /**
     * Instantiate handler bound to the transparent permission activity.
     *
     * @param activity holder activity that originated the request
     * @param queue queue containing pending permission work
     * @param host proxy mediating calls to the host activity
     */
    public ActivityRequestHandler(PermissionHolderActivity activity, Queue<PendingPermissionRequest> queue, ActivityProxy host) {
        // Takes a queue already filled by the caller instead of starting with an empty one.
        super(queue, host);
        this.activity2 = activity;
    }

    /**
     * Dispatch the runtime permission request using the activity's underlying component.
     *
     * @param request permission request being executed
     * @param requestCode request code to pass through
     */
    @Override
    public void dispatchRequest(@NonNull PermissionRequest request, int requestCode) {
        ActivityCompat.requestPermissions(activity2, request.getPermissions(), requestCode);
    }

    /**
     * Finish the holder activity when no pending work remains.
     */
    @Override
    public final void onQueueEmpty() {
        // Once no work remains the holder activity closes; the zero transition arguments suppress
        // the exit animation.
        this.activity2.finish();
        activity2.overridePendingTransition(0, 0);
    }


}
