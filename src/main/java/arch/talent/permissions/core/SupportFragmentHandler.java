package arch.talent.permissions.core;

import androidx.annotation.NonNull;

import app.permission.api.ActivityProxy;

/**
 * Handler implementation that manages permission requests tied to {@link SupportPermissionFragment}.
 */
public class SupportFragmentHandler extends RequestHandler {

    public final SupportPermissionFragment fragment;

    /**
     * Create a handler bound to the provided support fragment.
     *
     * @param fragment fragment responsible for submitting permission requests
     * @param host host used for inter-component communication
     */
    public SupportFragmentHandler(SupportPermissionFragment fragment, ActivityProxy host) {
        super(host);
        this.fragment = fragment;
    }

    /**
     * Dispatch a runtime permission request through the fragment.
     *
     * @param request permission request being executed
     * @param requestCode request code to associate with the call
     */
    @Override
    public void dispatchRequest(@NonNull PermissionRequest request, int requestCode) {
        // Requesting through the fragment delivers the result to
        // SupportPermissionFragment.onRequestPermissionsResult, which feeds
        // handlePermissionResult.
        fragment.requestPermissions(request.getPermissions(), requestCode);
    }
}
