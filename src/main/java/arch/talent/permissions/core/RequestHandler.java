package arch.talent.permissions.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.permission.api.ActivityListener;
import app.permission.api.ActivityProxy;
import app.permission.api.PermissionCallback;
import app.permission.api.PermissionChecker;
import app.permission.api.PermissionDialogListener;
import app.permission.misc.PermissionUtils;
import app.permission.holder.PermissionHolderLauncher;
import arch.talent.permissions.core.impl.launcher.SettingsLauncher;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * Handles the lifecycle of runtime permission requests and orchestrates callbacks, rationale handling,
 * and settings redirection. Concrete implementations specify how to launch a system permission request.
 * <p>
 * Status codes: 1 all granted, 2 some denied, 3 some permanently denied,
 * 4 special request failed, 5 canceled.
 * Request codes: 9633 special permission screen, 9634 settings screen, 65535 system request.
 * </p>
 */
public abstract class RequestHandler implements ActivityListener, PermissionDialogListener {

    /**
     * Initialize handler bound to an activity host without a pre-existing queue.
     *
     * @param host proxy representing the activity responsible for requests
     */
    public RequestHandler(ActivityProxy host) {
        this.host = host;
        // Only one request runs at a time; the rest wait here until processNext finds the handler
        // attached and idle.
        queue = new ArrayDeque<>();
    }
    /**
     * Initialize handler with a predefined queue of pending requests.
     *
     * @param queue queue containing requests to process
     * @param host proxy representing the activity responsible for requests
     */
    public RequestHandler(@NonNull Queue<PendingPermissionRequest> queue, ActivityProxy host) {
        this.queue = queue;
        this.host = host;
    }

    /** Queue of pending permission requests awaiting processing. */
    public final Queue<PendingPermissionRequest> queue;
    /** Current permission request being processed. */
    public PermissionRequest request;
    /** Callback invoked when the active request completes. */
    public PermissionCallbackAdapter callback;
    /** Listener notified about request state transitions. */
    public PermissionListener listener;
    /** Host activity attached at the moment. */
    public Activity activity;
    /** Proxy abstraction allowing Activity, Fragment or custom integration. */
    public final ActivityProxy host;
    /** Whether the handler currently has an active component attached. */
    public boolean attached = false;
    /** Flag indicating a permission request is in progress. */
    public boolean requestPending = false;


    /**
     * Enqueue a new permission request to be processed when possible.
     *
     * @param pendingRequest pending request containing permissions and callbacks
     */
    public void enqueue(@NonNull PendingPermissionRequest pendingRequest) {
        // Enqueuing before attachment is allowed; processNext returns early and onAttach resumes
        // the queue.
        queue.offer(pendingRequest);
        processNext();
    }

    /**
     * Bind to the host once it attaches and resume queued work.
     */
    public void onAttach() {
        this.activity = host.getActivity();
        this.attached = true;
        processNext();
    }

    /**
     * Clean up pending work and callbacks when the host detaches.
     */
    public void onDetach() {
        this.activity = null;
        this.attached = false;
        if(requestPending && callback != null){
            // The active request is canceled with status 5 while its callback is still set;
            // resetState then clears it.
            callback.onFinishPermissionRequest(5);
            requestPending = false;
        }
        resetState();
        PendingPermissionRequest request;
        // Every queued request is drained and reported as canceled (5), so none survives
        // detachment.
        while (!queue.isEmpty()) {
            request = queue.poll();
            if(request == null) continue;
            PermissionCallbackAdapter callback = request.getCallback();
            if (callback != null) {
                callback.onFinishPermissionRequest(5);
            }
        }
    }

    /**
     * Re-check the active request after returning from a special permission screen.
     */
    public final void startPendingRequest() {
        // Expects an active request; handleActivityResult calls this only when one is set. The
        // request is captured so the posted check uses it.
        final PermissionRequest pendingRequest = request;
        final String[] permissions = pendingRequest.getPermissions();
        // A posted check runs later, so the activity is tested again; resetState cancels posted
        // runnables.
        if(VersionUtils.requiresMainThreadPost()){
            PermissionHolderLauncher.instance.postRunnable(() -> {
                if(!ActivityUtils2.isAlive(activity)){
                    return;
                }
                handleGrantCheck(pendingRequest, permissions);
            });
        }else{
            handleGrantCheck(pendingRequest, permissions);
        }
    }

    public final int evaluatePermissions(@NonNull PermissionRequest pendingRequest){
        String[] permissions = pendingRequest.getPermissions();
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Reads the current grant state instead of a system result array.
            grantResults[i] = PermissionChecker.CheckerHolder.checkPermission(activity, permissions[i]);
        }
        // Callbacks receive attempts made minus one, so the first dispatch reports 0.
        int retryCount = pendingRequest.getRetryCount() - 1;
        return computeResults(retryCount, activity, callback, pendingRequest.getFlags(), permissions, grantResults);
    }
    /**
     * Determines whether a Rationale UI should be shown for the current permission request.
     * <p>
     *   The method checks the request flags first, then falls back to system
     *   behavior on devices running Android 6.0 (M, API 23) or newer by calling
     *   {@link ActivityCompat#shouldShowRequestPermissionRationale(Activity, String)}.
     * </p>
     *
     * @param pendingRequest the {@link PermissionRequest} containing permission info and status flags
     * @return {@code true} if a rationale UI should be displayed, {@code false} otherwise
     */
    public final boolean shouldShowRationale(PermissionRequest pendingRequest) {
        // Special permission requests always go through the rationale step.
        if ((pendingRequest.getFlags() & 1) != 0) {
            return true;
        }

        // 0x40 forces the rationale step whatever the system reports.
        if ((pendingRequest.getFlags() & 0x40) != 0) {
            return true;
        }
        // Below Android M there is no system rationale.
        else if (Build.VERSION.SDK_INT < 23) {
            return false;
        }

        // On Android M or newer, check with the system whether any permission
        // requires a rationale UI.
        else {
            for (String permission : pendingRequest.getPermissions()) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
            return false;
        }
    }

    public final boolean canShowRationaleDialog(@NonNull PermissionRequest pendingRequest) {
        // isAlive is checked first so the system rationale query never runs on a dead activity.
        return ActivityUtils2.isAlive((Context) activity)
                && pendingRequest.canRetry() && shouldShowRationale(pendingRequest);
    }
    /**
     * Poll the queue and start processing if idle.
     */
    public final void processNext() {
        // Both guards keep a second request from starting while one is active or before a host is
        // attached.
        if (requestPending) {
            return;
        }
        if (!attached) {
            return;
        }
        pollNext();
    }

    /**
     * Check grant status and decide whether to finish or retry the permission request.
     *
     * @param pendingRequest pending request describing permissions and callbacks
     * @param permissions permissions associated with the pending request
     */
    public final void handleGrantCheck(PermissionRequest pendingRequest, String[] permissions) {
        final boolean allPermissionsGranted = PermissionManager.checkPermissions(activity, permissions);
        final int status = (allPermissionsGranted
                ? 1
                : 2);
        if (callback != null) {
            if (status == 1) {
                callback.onPermissionGranted(pendingRequest.getRetryCount()-1, Arrays.asList(permissions), true);
            } else {
                // Callbacks fire before the finish-or-retry decision, so each denied round of a
                // retried request is reported.
                callback.onPermissionDenied(pendingRequest.getRetryCount()-1, Arrays.asList(permissions), Collections.emptyList());
            }
        }
        // Granted, or no retries left, ends the request; otherwise it is requested again, possibly
        // through the rationale route.
        if (status == 1 || pendingRequest.isRetryExhausted()) {
            finishRequest(status);
        } else {
            requestWithRationale(pendingRequest);
        }
    }

    /**
     * Handle results of the special permission and settings screens.
     *
     * @param requestCode request code associated with the result
     * @param resultCode activity result code indicating completion state
     * @param data intent data returned from the launched component
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionRequest pendingRequest = request;
        PermissionCallbackAdapter callback = this.callback;

        // Only proceed if there is an active request and an attached callback
        if (requestPending && pendingRequest != null && callback != null) {

            // 1. Check if the activity is still alive
            if (!ActivityUtils2.isAlive(activity)) {
                // If the activity is destroyed or invalid, terminate the request as canceled
                finishRequest(5);
                return;
            }

            // 2. Returning from a special permission screen
            if (requestCode == 9633) {
                // Call startPendingRequest to schedule a re-check of permissions
                startPendingRequest();
                return;
            }
            // Returning from settings re-checks permissions through onRationaleShown; other
            // request codes leave the request pending.
            if (requestCode == 9634) {
                onRationaleShown(pendingRequest);
            }
        } else {
            // 3. If the request is not pending, or pendingRequest/callback is null:
            // Terminate the request as canceled
            finishRequest(5);
        }
    }

    public void handlePermissionResult(int requestCode, @NonNull String[] permissions ,@NonNull int[] grantResults) {
        PermissionRequest pendingRequest = request;
        // Only proceed if the request is active and the activity is alive
        if (pendingRequest == null || !requestPending || !ActivityUtils2.isAlive(activity)) {
            finishRequest(5);
            return;
        }

        // If the number of permissions in the result does not match
        // the requested permissions, re-evaluate them directly
        if (permissions.length != pendingRequest.getPermissions().length) {
            // Covers results without entries, such as an interrupted request.
            finishRequest(evaluatePermissions(pendingRequest));
            return;
        }

        int flag = pendingRequest.getFlags();
        final int status = computeResults(pendingRequest.getRetryCount()-1, activity, callback, flag, permissions, grantResults);
        // Plain denials are requested again until isRetryExhausted.
        if (status == 2 && !pendingRequest.isRetryExhausted()) {
            requestWithRationale(pendingRequest);
            return;
        }
        // With 0x10 (on by builder default), permanent denials go to the dialog route with this
        // handler as listener instead of finishing.
        if (status == 3 && (flag & 0x10) != 0) {
            PermissionManager manager = PermissionManager.getInstance();
            manager.requestFromActivity(activity, this, pendingRequest);
            return;
        }

        finishRequest(status);
    }

    public static int computeResults(int retryCount, Activity activity, PermissionCallbackAdapter callback, int flag, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Flag 4: a granted result must also pass PermissionUtils.isGranted, or it
        // counts as denied.
        final boolean treatAsGranted = (flag & 4) != 0;
        int status;
        if (callback != null) {
            // pre dispatch request events
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> shouldShowRationale = new ArrayList<>();

            boolean isApi23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

            for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
                final int rawGrantResult = grantResults[i];

                if (rawGrantResult == PackageManager.PERMISSION_GRANTED) {
                    if (treatAsGranted && !PermissionUtils.isGranted(activity, permission)) {
                        denied.add(permission);
                    } else {
                        granted.add(permission);
                    }
                } else {
                    // From API 23, a denial with no system rationale is treated as permanent and
                    // goes to the second list; below 23 every non-grant is a plain denial, so
                    // status 3 cannot occur.
                    if (!isApi23 || (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))) {
                        denied.add(permission);
                    } else {
                        shouldShowRationale.add(permission);
                    }
                }
            }
            boolean allGranted = denied.isEmpty() && shouldShowRationale.isEmpty();
            // determine final status
            if (!granted.isEmpty()) {
                callback.onPermissionGranted(retryCount, granted, allGranted);
            }
            if (!allGranted) {
                callback.onPermissionDenied(retryCount, denied, shouldShowRationale);
            }
            // Permanent denials outrank plain ones. Example: A granted, B denied with rationale
            // gives onPermissionGranted([A], false), onPermissionDenied([B], []) and status 2.
            if (!shouldShowRationale.isEmpty()) {
                status = 3;
            } else {
                status = denied.isEmpty()
                        ? 1
                        : 2;
            }
        }else{
            if(treatAsGranted){
                for (String s : permissions) {
                    PermissionUtils.isGranted(activity,
                            s);
                }
            }
            // Without a callback the status is always 5, whatever the grant results.
            status = 5;
        }
        return status;
    }

    /**
     * Hook notifying that the request queue has been emptied.
     */
    public void onQueueEmpty() {
        // optional hook
    }

    /**
     * Start a new permission request with rationale if necessary.
     *
     * @param pendingRequest request to process
     */
    public final void requestWithRationale(PermissionRequest pendingRequest) {

        // Check whether a rationale UI should be shown for this permission request
        // and whether the request limits still allow it
        if (canShowRationaleDialog(pendingRequest)) {
            // This route increments callCount, which canRetry limits to maxCalls.
            PermissionManager.getInstance().requestFromHost(activity,this, pendingRequest);
        } else {
            // Proceed directly with the permission request without showing rationale
            startRequest(pendingRequest,false);
        }
    }

    /**
     * Reset internal state variables after completing or canceling a request.
     */
    public final void resetState() {
        // Posted re-checks are canceled so none runs against a cleared request.
        PermissionHolderLauncher.instance.cancelRunnables();
        requestPending = false;
        request = null;
        callback = null;
        listener = null;
    }

    /**
     * Ends the given request as denied.
     * <p>
     * 1. Increments the retry count for the given PermissionRequest.
     * 2. Notifies the listener that the permission request was denied.
     * 3. For multiple permissions, evaluates the results; otherwise, calls the callback directly.
     * 4. Finishes the request with DENIED status.
     * </p>
     *
     * @param request the PermissionRequest that has ended
     */
    @Override
    public void onRequestEnd(@NonNull PermissionRequest request) {
        // 1. Increase retry count
        request.incrementRetryCount();

        // 2. Notify listener that the request was denied
        final PermissionListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onRequestDenied(request);
        }

        // 3. Handle callbacks
        if (callback != null) {
            // With several permissions evaluatePermissions reports granted and denied lists; the
            // request still ends with 2 regardless of the grant results.
            String[] permissions = request.getPermissions();
            if (permissions.length > 1) {
                // Multiple permissions: evaluate results and call callback for each permission
                evaluatePermissions(request);
            } else {
                // A single permission is reported denied with an empty second list, i.e. not
                // permanent.
                callback.onPermissionDenied(request.getRetryCount()-1, Arrays.asList(permissions), Collections.emptyList());
            }
        }

        // 4. Finish request with DENIED status
        finishRequest(2);
    }

    /**
     * Assign a pending request to the handler and mark it as active.
     *
     * @param pending pending request to process
     */
    public final void setPendingRequest(@NonNull PendingPermissionRequest pending) {
        // requestPending is set first so nested processNext calls during rationale or dispatch
        // return early.
        requestPending = true;
        request = pending.getRequest();
        callback = pending.getCallback();
        listener = pending.getListener();
    }

    /**
     * Poll the next request from the queue and either start it immediately or show rationale.
     */
    public final void pollNext() {
        PendingPermissionRequest pending = queue.poll();
        // If no pending request exists, notify the hook once the queue is empty
        if (pending == null || pending.getRequest() == null) {
            // A null entry or one without a request is dropped; onQueueEmpty fires only if nothing
            // else is queued.
            if(queue.isEmpty()){
                onQueueEmpty();
            }
            return;
        }
        setPendingRequest(pending);
        PermissionRequest request = this.request;
        requestWithRationale(request);
    }

    /**
     * Called when a request starts.
     * Notifies the listener and dispatches the request.
     *
     * @param request the PermissionRequest being started
     */
    @Override
    public void onRequestStart(@NonNull PermissionRequest request) {
        // Only this entry notifies onRequestStarted; the direct path from requestWithRationale
        // skips it.
        startRequest(request,true);
    }

    /**
     * Dispatch the permission request to the appropriate system handler.
     *
     * @param request request to execute
     */
    public final void startRequest(@NonNull PermissionRequest request,boolean allowRationale) {
        // Counted before dispatch, so with maxRetries 0 one system request leaves the request
        // exhausted.
        request.incrementRetryCount();
        int requestCode;
        if(allowRationale){
            final PermissionListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onRequestStarted(request);
            }
        }
        if (!ActivityUtils2.isAlive(activity)) {
            finishRequest(5);
        } else if ((request.getFlags() & 1) != 0) {
            PermissionManager manager = PermissionManager.getInstance();
            app.permission.api.RequestHandler handler = manager.findSpecialHandler(activity, request.getPermissions());
            if (handler != null) {
                try {
                    handler.requestPermission(host, request, 9633);
                } catch (Throwable throwable) {
                    finishRequest(4);
                }
            } else {
                finishRequest(5);
            }
        } else {
            // handlePermissionResult does not compare the request code it gets back.
            requestCode = 65535;
            dispatchRequest(request, requestCode);
        }
    }

    /**
     * Opens the settings screen for the request.
     *
     * @param request the PermissionRequest being handled
     */
    @Override
    public final void onRationaleDenied(@NonNull PermissionRequest request) {
        // The settings result returns as 9634 and reaches onRationaleShown through
        // handleActivityResult.
        SettingsLauncher.launch(host, 9634);
    }

    /**
     * Re-checks the permissions of the request and finishes it.
     *
     * @param request the PermissionRequest to re-check
     */
    @Override
    public final void onRationaleShown(@NonNull PermissionRequest request) {
        PermissionCallback callback = this.callback;
        if (callback == null) {
            finishRequest(5);

        } else {
            final String[] permissions = request.getPermissions();
            // Several permissions: status from current grant checks. One permission: granted gives
            // 1, otherwise it is reported permanently denied with status 3.
            if (permissions.length > 1) {
                int status = evaluatePermissions(request);
                finishRequest(status);
            } else if (PermissionChecker.CheckerHolder.checkPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted(request.getRetryCount()-1, Arrays.asList(permissions), true);
                finishRequest(1);
            } else {
                callback.onPermissionDenied(request.getRetryCount()-1, Collections.emptyList(), Arrays.asList(permissions));
                finishRequest(3);
            }
        }

    }

    /**
     * Finalize the request and notify the callback.
     *
     * @param status resulting status code
     */
    public final void finishRequest(int status) {
        // callback is read before resetState clears it; processNext then starts the next queued
        // request.
        final PermissionCallbackAdapter callback = this.callback;
        if (callback != null) {
            callback.onFinishPermissionRequest(status);
        }
        resetState();
        processNext();
    }


    /**
     * Dispatch the system permission request.
     *
     * @param request request to dispatch
     * @param requestCode request code to include with the dispatch
     */
    public abstract void dispatchRequest(@NonNull PermissionRequest request, int requestCode);


}
