package com.pririvo.mvp.ui.hiboard;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pririvo.mvp.ui.activity.BaseActivity;

/**
 * Base of the junk, boost, CPU and battery result screens: they reach their context through
 * mContext.
 */
public class HiboardResultBaseActivity extends BaseActivity {

    public Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
