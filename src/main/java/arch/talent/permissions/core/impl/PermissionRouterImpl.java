package arch.talent.permissions.core.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import app.permission.api.ActivityListener;
import app.permission.api.PermissionDialogListener;
import app.permission.api.RequestDispatcher;
import arch.talent.permissions.core.PermissionRequest;

/**
 * Shows the request's rationale and settings dialogs. A request without dialog texts skips the
 * dialog and goes on as if its positive button had been pressed.
 */
public class PermissionRouterImpl implements RequestDispatcher {

    public static final String KEY_TITLE = "title";
    public static final String KEY_POSITIVE = "positive";
    public static final String KEY_NEGATIVE = "negative";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_STYLE = "style";

    /**
     * The dialog texts, in the order every caller passes them. A null negative text leaves the
     * dialog without that button; style 0 takes the activity's dialog theme.
     */
    public static Bundle createDialogBundle(String title, String positive, String negative, String message, @StyleRes int style) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_POSITIVE, positive);
        bundle.putString(KEY_NEGATIVE, negative);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putInt(KEY_STYLE, style);
        return bundle;
    }

    /**
     * Rationale: the positive button requests the permissions again, the negative one (or back)
     * ends the request as denied.
     */
    @Override
    public void dispatch(@NonNull Activity activity, @NonNull ActivityListener listener, @NonNull PermissionRequest request) {
        show(activity, request.getRationaleBundle(), () -> listener.onRequestStart(request), () -> listener.onRequestEnd(request));
    }

    /**
     * Settings: the positive button opens the app's settings screen, the negative one (or back)
     * checks the permissions again and finishes the request.
     */
    @Override
    public void dispatch(@NonNull Activity activity, PermissionDialogListener listener, @NonNull PermissionRequest request) {
        show(activity, request.getSettingsBundle(), () -> listener.onRationaleDenied(request), () -> listener.onRationaleShown(request));
    }

    public static void show(Activity activity, Bundle texts, Runnable positive, Runnable negative) {
        if (texts == null) {
            positive.run();
            return;
        }
        int style = texts.getInt(KEY_STYLE);
        AlertDialog.Builder builder = style != 0 ? new AlertDialog.Builder(activity, style) : new AlertDialog.Builder(activity);
        builder.setTitle(texts.getString(KEY_TITLE))
                .setMessage(texts.getString(KEY_MESSAGE))
                .setOnCancelListener(dialog -> negative.run());
        String positiveText = texts.getString(KEY_POSITIVE);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> positive.run());
        } else {
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> positive.run());
        }
        String negativeText = texts.getString(KEY_NEGATIVE);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> negative.run());
        }
        builder.show();
    }
}
