package arch.talent.permissions.core;

import android.os.Bundle;

/**
 * Per-request counters: retryCount grows on each dispatch in startRequest and in onRequestEnd;
 * callCount grows each time PermissionManager.requestFromHost routes the request.
 */
public final class PermissionRequest {

    public final String[] permissions;
    public final Bundle rationaleBundle;
    public final Bundle settingsBundle;
    public final int maxCalls;
    public final int maxRetries;
    public final int flags;

    public int retryCount = 0;
    public int callCount = 0;

    public PermissionRequest(PendingPermissionRequest.Builder builder) {
        this.permissions = builder.getPermissions();
        this.rationaleBundle = builder.getExtras();
        this.settingsBundle = builder.getSettingsExtras();
        this.maxRetries = builder.getMaxRetries();
        this.flags = builder.getFlags();
        // maxCalls takes the builder's request code (default 1), so by default canRetry allows the
        // host route only once.
        this.maxCalls = builder.getRequestCode();
    }

    /**
     * Increment retry counter for this request.
     */
    public final void incrementRetryCount() {
        this.retryCount++;
    }

    /**
     * Return current retry attempt count.
     *
     * @return number of retries performed
     */
    public final int getRetryCount() {
        return retryCount;
    }

    public int getFlags() {
        return flags;
    }

    public Bundle getSettingsBundle() {
        return settingsBundle;
    }

    /**
     * Retrieve requested permission identifiers.
     *
     * @return permission names included in this request
     */
    public String[] getPermissions() {
        return permissions;
    }

    public Bundle getRationaleBundle() {
        return rationaleBundle;
    }

    /**
     * Determine whether this request may still go through the rationale step.
     *
     * @return true if the call limit is not reached and the 0x20 flag does not block it
     */
    public boolean canRetry() {

        return callCount < maxCalls
                && (((flags & 0x20) == 0)
                || retryCount >= maxRetries || callCount > maxCalls - 1 || retryCount > 0);
    }

    public final boolean isRetryExhausted() {
        // With maxRetries 0, the first dispatch sets retryCount to 1 and the request is exhausted;
        // maxRetries 2 allows three dispatches.
        return retryCount > maxRetries;
    }

    /**
     * Increment outer call counter.
     */
    public final void incrementCallCount() {
        this.callCount++;
    }
}
