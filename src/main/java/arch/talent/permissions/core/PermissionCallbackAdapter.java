/*
 * Gives callbacks an empty default for the final status report that RequestHandler sends.
 */
package arch.talent.permissions.core;

import app.permission.api.PermissionCallback;

public abstract class PermissionCallbackAdapter implements PermissionCallback {

    public void onFinishPermissionRequest(int statusCode) {
        // default ignore
    }
}
