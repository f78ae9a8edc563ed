/*
 * Shows a confirmation dialog with an optional message and an optional confirm-button label. The
 * constructor only stores the two strings; onCreate inflates the layout and initViews applies
 * them. Either button closes the dialog, and only the confirm button also notifies the registered
 * callback. The callback is read at click time, so it can be set any time before the user taps
 * confirm.
 */
package com.pririvo.mvp.ui.toolkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pririvo.R;

public class ConfimDialog extends Dialog {
    public OnConfimCallBack onConfimCallBack;
    public Context mContext;
    public TextView mCancelTv;
    public TextView mConfirmTv;
    public TextView mDesTv;
    public String mTitle;
    public String mConfimAction;

    public ConfimDialog(Context context, String title, String confimAction) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mConfimAction = confimAction;
    }

    /**
     * A null or empty title or action keeps the text from the layout, so callers can pass null for
     * either.
     */
    private void initViews(View view) {
        mCancelTv = view.findViewById(R.id.action_cancel_tv);
        mConfirmTv = view.findViewById(R.id.action_confirm_tv);
        mDesTv = view.findViewById(R.id.tv_delete_des);
        if (!TextUtils.isEmpty(mConfimAction)) {
            mConfirmTv.setText(mConfimAction);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            mDesTv.setText(mTitle);
        }
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfimDialog.this.dismiss();
            }
        });
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback always runs
                // with the dialog already closing.
                ConfimDialog.this.dismiss();
                if (onConfimCallBack != null) {
                    onConfimCallBack.onConfim();
                }
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView further down, or
        // the window keeps its default title area.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do nothing, so the two buttons are the intended way to close
        // it.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confim, null);
        initViews(view);
        setContentView(view);
    }

    public void setOnConfimCallBack(OnConfimCallBack onConfimCallBack) {
        this.onConfimCallBack = onConfimCallBack;
    }

    public interface OnConfimCallBack {
        void onConfim();
    }
}
