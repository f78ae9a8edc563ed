package app.permission.misc.compat;

import android.content.Context;

import app.permission.api.PrioritizedHandler;

/**
 * An interceptor that claims no permission, so PermissionManager falls back to its default
 * checker. The other interceptors of DefaultRegistry take this behaviour.
 */
public class CompatFallbackChecker implements PrioritizedHandler {

    @Override
    public boolean isGranted(Context context, String permission, int flags) {
        return false;
    }

    @Override
    public boolean isRationaleRequired(Context context, String permission, int flags) {
        return false;
    }

    @Override
    public int priority() {
        return 0;
    }
}
