package arch.talent.permissions.core;

/**
 * Both calls come from RequestHandler; onRequestStarted only when the request starts through
 * onRequestStart.
 */
public interface PermissionListener {

    /**
     * Called when the request is ended as denied.
     * @param request originated request
     */
    void onRequestDenied(PermissionRequest request);

    /**
     * Called before the permissions are requested.
     * @param request originated request
     */
    void onRequestStarted(PermissionRequest request);



}
