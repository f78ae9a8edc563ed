/*
 * A base class for two-button confirm dialogs. Subclasses supply the layout and the ids of the
 * cancel and confirm views. onCreate inflates the layout, sizes the window to 90% of the screen
 * width with wrapped height, and then wires the buttons. Each button reports to the optional
 * OnActionCallBack (onAction or onCancel) and then dismisses the dialog.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

public abstract class BaseSimpleDialog extends BaseDialog {

    public Context mContext;
    public OnActionCallBack actionCallBack;

    public BaseSimpleDialog(@NonNull Context context, OnActionCallBack actionCallBack) {
        super(context);
        this.mContext = context;
        this.actionCallBack = actionCallBack;
    }

    /**
     * 返回layout id
     */
    public abstract int getLayoutId();

    /**
     * 返回取消按钮id
     */
    public abstract int getNegativeViewId();

    /**
     * 返回确认按钮id
     */
    public abstract int getPositiveViewId();

    private void initView() {
        TextView cancelBtn = findViewById(getNegativeViewId());
        TextView actionBtn = findViewById(getPositiveViewId());
        // The callback runs before dismiss, so it still sees the dialog while it is showing; a
        // null callback only dismisses.
        actionBtn.setOnClickListener(view -> {
            if (null != actionCallBack) {
                actionCallBack.onAction();
            }
            dismiss();
        });
        cancelBtn.setOnClickListener(view -> {
            if (null != actionCallBack) {
                actionCallBack.onCancel();
            }
            dismiss();
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a screen 1080 px wide gives a window 972 px wide.
            params.width = (int) (screenWidth * 0.9f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // This must come after setContentView, because findViewById only finds views in the
        // inflated layout.
        initView();
    }

    /**
     * 点击监听
     */
    public interface OnActionCallBack {

        /**
         * 点击确认按钮
         */
        void onAction();

        /**
         * 点击取消按钮
         */
        void onCancel();
    }
}
