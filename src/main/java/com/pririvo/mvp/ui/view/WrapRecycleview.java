/*
 * Makes a RecyclerView measure the full height of its content instead of scrolling, for use inside
 * another scrolling container.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class WrapRecycleview extends RecyclerView {

    public WrapRecycleview(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, and AT_MOST lets the
        // children set the height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public WrapRecycleview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
