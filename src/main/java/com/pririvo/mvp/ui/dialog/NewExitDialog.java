/*
 * An exit-guide dialog that recommends locking apps. onCreate inflates its layout, sets the window
 * to 93.8% of the screen width with wrapped height, and then calls initView. initView raises the
 * same persisted exit-dialog show count that ExitDialog uses and puts the recommended lock count
 * into the description. It then sends an "exit_guide_show" event with function "app_locker". The
 * right button opens the app-lock chooser and dismisses the dialog without finishing the activity.
 * The left button dismisses the dialog and finishes the host activity.
 */
package com.pririvo.mvp.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrafen.applock.activity.AppLockChooseActivity;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;

import app.lock.core.AppLockPreferences;

import java.util.HashMap;

public class NewExitDialog extends BaseDialog {

    public Activity mContext;

    public NewExitDialog(@NonNull Activity context) {
        super(context);
        this.mContext = context;
    }

    private void initView() {
        int dialogShowCount = Preferences.getExitDialogShowCount(mContext) + 1;
        Preferences.saveExitDialogShowCount(mContext, dialogShowCount);
        TextView cancelBtn = findViewById(R.id.tv_dialog_exit_leftactioin);
        TextView actionBtn = findViewById(R.id.tv_dialog_exit_rightaction);
        TextView tvDes = findViewById(R.id.tv_dialog_exit_des);
        // The recommended lock count is the format argument of the description string.
        tvDes.setText(mContext.getString(R.string.exit_dialog_des, AppLockPreferences.getRecommendLockCount(mContext)));
        actionBtn.setOnClickListener(view -> action());
        cancelBtn.setOnClickListener(view -> {
            dismiss();
            if (null != mContext) {
                mContext.finish();
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("function", "app_locker");
        map.put("times", String.valueOf(dialogShowCount));
        TrackEvent.sendEvent(mContext, "exit_guide_show", map);
    }

    private void action() {
        // "page_guide" is passed to the chooser as this launch's source; the dialog then closes
        // and the host activity stays open.
        AppLockChooseActivity.launch(mContext, "page_guide");
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit_new);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a screen 1080 px wide gives a window 1013 px wide.
            params.width = (int) (screenWidth * 0.938f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        initView();
    }
}
