/*
 * Builds a bottom-anchored usage-access prompt and wires its controls to separate listener
 * classes, which read its state through the static getters. onCreate sets the window layout,
 * inflates the content, attaches the confirm, exit and cancel handlers, then reports a show event.
 * The params map filled on show is reused by the confirm listener, so the click event carries the
 * same from and set_password values.
 */
package app.lock.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrafen.applocker.R;
import com.renrafen.lib.tools.AppUtil;

import app.lock.core.AppLockPreferences;
import app.lock.core.AppLockStatistics;
import app.lock.core.base.BaseFullscreenDialog;

import java.util.HashMap;

public class UsageGuideDialog extends BaseFullscreenDialog {
    public TextView permissionButton;
    public UsageGuideCallback callback;
    public HashMap<String, String> params = new HashMap<>();
    public Activity activity;
    public String from;

    public UsageGuideDialog(@NonNull Activity activity, String pkg) {
        super(activity, R.style.fullscreenDialog);
        this.activity = activity;
        this.from = pkg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowLayout();
        setContentView(R.layout.dialog_usage_guide);
        permissionButton = findViewById(R.id.tv_permission_action);
        permissionButton.setOnClickListener(new UsageGuideConfirmListener(this));
        findViewById(R.id.img_dialog_exit_clean).setOnClickListener(new UsageGuideExitListener(this));
        setOnCancelListener(new UsageGuideCancelListener(this));
        reportShow();
    }

    public void setCallback(UsageGuideCallback callback) {
        this.callback = callback;
    }

    public final void reportShow() {
        // set_password is sent as the string "true" or "false"; calling reportShow again
        // overwrites these two keys rather than adding entries.
        params.put("from", from);
        params.put("set_password", AppLockPreferences.isGuidePasswordCompleted(activity) + "");
        AppLockStatistics.sendAllEvent(activity, "Locker_Permission_Show", params);
    }

    public final void setWindowLayout() {
        // Spans the screen width with a content-sized height and bottom gravity.
        WindowManager.LayoutParams window_params = getWindow().getAttributes();
        window_params.gravity = Gravity.BOTTOM;
        window_params.width = AppUtil.getScreenWidth(activity);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(window_params);
    }

    public interface UsageGuideCallback {
        void onCancel();

        void onClick();
    }

    /**
     * These static accessors are how the listener classes reach the dialog's activity, params,
     * origin and callback; the callback may be null.
     */
    public static Activity getActivity(UsageGuideDialog dialog) {
        return dialog.activity;
    }

    public static HashMap getParams(UsageGuideDialog dialog) {
        return dialog.params;
    }

    public static String getFrom(UsageGuideDialog dialog) {
        return dialog.from;
    }

    public static UsageGuideCallback getCallback(UsageGuideDialog dialog) {
        return dialog.callback;
    }
}
