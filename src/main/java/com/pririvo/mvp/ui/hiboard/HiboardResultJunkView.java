package com.pririvo.mvp.ui.hiboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The junk result screen's ring: turns while junk is found and cleaned.
 */
public class HiboardResultJunkView extends HiboardResultRingView {

    public HiboardResultJunkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void endJunk() {
        end();
    }
}
