package arch.talent.permissions.core;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.permission.api.ActivityProxy;

/**
 * Handler implementation that routes permission requests through {@link PermissionFragment2}.
 */
public class FragmentRequestHandler extends RequestHandler {

    public final PermissionFragment2 fragment;

    /**
     * Instantiate handler bound to the fragment.
     *
     * @param fragment fragment performing permission work
     * @param host host used for inter-component communication
     */
    public FragmentRequestHandler(PermissionFragment2 fragment, ActivityProxy host) {
        super(host);
        this.fragment = fragment;
    }

    /**
     * Submit the permission request via the fragment's requestPermissions.
     *
     * @param request permission request being executed
     * @param requestCode request code to associate with the request
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void dispatchRequest(@NonNull PermissionRequest request, int requestCode) {
        // android.app.Fragment.requestPermissions exists only from API 23, hence RequiresApi;
        // results arrive in PermissionFragment2.onRequestPermissionsResult.
        fragment.requestPermissions(request.getPermissions(), requestCode);
    }
}
