package com.pririvo.mvp.ui.hiboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The CPU result screen's ring: turns while the CPU cools.
 */
public class HiboardResultCpuView extends HiboardResultRingView {

    public HiboardResultCpuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void endCpu() {
        end();
    }
}
