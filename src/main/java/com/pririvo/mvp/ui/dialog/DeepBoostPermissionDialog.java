/*
 * A two-button permission prompt built on BaseSimpleDialog. It supplies the deep-boost permission
 * layout, with the skip view as cancel and the authorize view as confirm, so clicks reach the
 * given callback.
 */
package com.pririvo.mvp.ui.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pririvo.R;

public class DeepBoostPermissionDialog extends BaseSimpleDialog {

    public DeepBoostPermissionDialog(@NonNull Context context, OnActionCallBack actionCallBack) {
        super(context, actionCallBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_deep_boost_permission;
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
