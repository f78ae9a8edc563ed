/*
 * A two-button permission prompt built on BaseSimpleDialog. It supplies the skip-permission
 * layout, with the skip view as cancel and the authorize view as confirm, so clicks reach the
 * given callback.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pririvo.R;

public class PermissionSkipDialog extends BaseSimpleDialog {

    public PermissionSkipDialog(@NonNull Context context, OnActionCallBack actionCallBack) {
        super(context, actionCallBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_skip_permission;
    }

    @Override
    public int getNegativeViewId() {
        return R.id.tv_dialog_skip;
    }

    @Override
    public int getPositiveViewId() {
        return R.id.tv_dialog_authorize;
    }
}
