/*
 * Collects permissions, flags, dialog bundles and callbacks in a Builder, validates them in
 * build(), and fixes them into a PendingPermissionRequest whose PermissionRequest carries the flag
 * bits and retry limits. execute() hands the object to PermissionManager.performRequest, which
 * calls invokeFallback when no permission is missing and otherwise routes the request to a
 * fragment or holder activity. Flag bits used across the code: 0x1 special permission, 0x4 extra
 * PermissionUtils grant check, 0x8 allow a dead context, 0x10 settings redirect, 0x20 rationale
 * limit, 0x40 forced rationale.
 */
package arch.talent.permissions.core;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import arch.talent.permissions.core.impl.PermissionRouterImpl;

import java.util.Arrays;

public final class PendingPermissionRequest {
    public final Context context;
    public final PermissionCallbackAdapter callback;
    public final PermissionRequest request;
    public final Runnable fallback;
    public final PermissionListener listener;

    /**
     * Only build() validates input and finalizes the flags; calling this constructor directly
     * skips both steps.
     */
    public PendingPermissionRequest(Builder builder) {
        this.context = Builder.contextOf(builder);
        this.request = new PermissionRequest(builder);
        this.callback = Builder.callbackOf(builder);
        this.listener = Builder.listenerOf(builder);
        this.fallback = Builder.fallbackOf(builder);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public PermissionRequest getRequest() {
        return request;
    }

    public Context getContext() {
        return context;
    }

    public PermissionListener getListener() {
        return listener;
    }

    /**
     * performRequest throws UnsupportedOperationException off the main thread, and returns without
     * any callback when the context is no longer alive.
     */
    public void execute() {
        PermissionManager.getInstance().performRequest(this);
    }

    /**
     * Run the fallback, or report all permissions as granted when there is none.
     */
    public final void invokeFallback() {
        // A fallback replaces the callback here: when one is set, the callback gets no granted or
        // finish report. With neither a fallback nor a callback, nothing happens.
        Runnable fallback = this.fallback;
        if (fallback != null) {
            fallback.run();
        } else if (this.callback != null) {
            // Retry count 0 and finish status 1 mirror the all-granted reports that RequestHandler
            // sends.
            this.callback.onPermissionGranted(0, Arrays.asList(getRequest().getPermissions()), true);
            this.callback.onFinishPermissionRequest(1);
        }
    }

    public PermissionCallbackAdapter getCallback() {
        return callback;
    }

    public static class Builder {
        public final Context context;
        public String[] permissions;
        public PermissionCallbackAdapter callback;
        public int maxRetries = 0;
        public Bundle extras;
        public Bundle settingsExtras;
        public Runnable fallback;
        /**
         * 48 is 0x30, so the rationale limit (0x20) and the settings redirect (0x10) are on unless
         * a caller clears them.
         */
        public int flags = 48;
        public int requestCode = 1;
        public PermissionListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setCallback(PermissionCallbackAdapter callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Append the provided flags to the existing configuration; bits 0x1 and 0x4 are ignored.
         *
         * @param flags one or more request flag values
         * @return builder instance for chaining
         */
        public Builder withFlags(int flags) {
            // Bits are only ever added here, never cleared. For example, withFlags(0x45) adds just
            // 0x40, because 0x45 & ~5 is 0x40.
            this.flags |= flags & ~5;
            return this;
        }

        /**
         * Set or clear the 0x20 flag, which limits repeated rationale dialogs.
         *
         * @param allowed true to set the flag
         * @return builder instance for chaining
         */
        public Builder setRationaleAllowed(boolean allowed) {
            if (allowed) {
                flags |= 0x20;
            } else {
                flags &= ~0x20;
            }
            return this;
        }

        /**
         * Enable or disable navigation to settings when permissions are permanently denied.
         *
         * @param allowed true to allow settings redirect
         * @return builder instance for chaining
         */
        public Builder setSettingsAllowed(boolean allowed) {
            if (allowed) {
                flags |= 0x10;
            } else {
                flags &= ~0x10;
            }
            return this;
        }

        /**
         * Allow building the request even if the context is finished or destroyed.
         *
         * @return builder instance for chaining
         */
        @Deprecated
        public Builder allowFinishedContext() {
            // Bit 0x8 makes build() skip its liveness check; performRequest still does nothing on
            // a dead context.
            this.flags |= 8;
            return this;
        }

        /**
         * Has no effect.
         *
         * @param flag ignored
         * @return builder instance for chaining
         */
        @Deprecated
        public Builder setLegacyFlag(boolean flag) {
            return this;
        }

        public Builder setRationaleDialog(String title, String positive, String negative, String message, @StyleRes int styleResId) {
            // Shares the extras field with setExtras, so whichever call comes last wins; the
            // bundle becomes the request's rationale bundle.
            this.extras = PermissionRouterImpl.createDialogBundle(title, positive, negative, message, styleResId);
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            // Negative values are raised to 0 in build(); a request counts as exhausted once its
            // retry count exceeds this value.
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setExtras(@NonNull Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setSettingsDialog(String title, String positive, String negative, String message, @StyleRes int styleResId) {
            // Becomes the request's settings bundle, kept apart from the rationale bundle.
            this.settingsExtras = PermissionRouterImpl.createDialogBundle(title, positive, negative, message, styleResId);
            return this;
        }

        public Builder setFallback(Runnable fb) {
            this.fallback = fb;
            return this;
        }

        public PendingPermissionRequest build() {
            // Permissions are checked first, so an empty list is reported even when the context is
            // also dead.
            if (permissions == null || permissions.length <= 0) {
                throw new IllegalArgumentException("request permissions can not be null or empty");
            }
            if (!ActivityUtils2.isAlive(context) && (flags & 8) == 0) {
                throw new IllegalArgumentException("can not request permission when context " + (context == null ? "=null" : "is finish or destroyed"));
            }
            if (maxRetries < 0) {
                maxRetries = 0;
            }
            // Bit 0x1 is set only when exactly one permission is given and a registered special
            // handler supports it; the flag modifiers then see it in their input.
            boolean isSingleSpecial = PermissionManager.getInstance().isSingleSpecialPermission(context, permissions);
            if(isSingleSpecial){
                flags |= 1;
            }
            // The ~1 mask lets modifiers add other bits but never mark a request as special, while
            // an existing 0x1 survives the OR. Example: flags 0x30 with modifiers returning 0x35
            // gives 0x34, so flags become 0x34.
            flags |= PermissionManager.getInstance().applyModifiers(context, permissions, flags) & ~1;
            return new PendingPermissionRequest(this);
        }

        public Bundle getExtras() {
            return extras;
        }

        public Bundle getSettingsExtras() {
            return settingsExtras;
        }

        public int getFlags() {
            return flags;
        }

        public int getMaxRetries() {
            return maxRetries;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public int getRequestCode() {
            return requestCode;
        }

        /**
         * These static accessors are how the PendingPermissionRequest constructor reads the
         * builder's fields.
         */
        public static Context contextOf(Builder builder) {
            return builder.context;
        }

        public static PermissionCallbackAdapter callbackOf(Builder builder) {
            return builder.callback;
        }

        public static PermissionListener listenerOf(Builder builder) {
            return builder.listener;
        }

        public static Runnable fallbackOf(Builder builder) {
            return builder.fallback;
        }

    }
}
