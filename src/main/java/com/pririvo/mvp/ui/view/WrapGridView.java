/*
 * Makes a GridView measure the full height of all its rows, so that it can sit inside a scrolling
 * parent.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapGridView extends GridView {

    public WrapGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size within the 30 bits a MeasureSpec holds, and AT_MOST lets
        // content decide the height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public WrapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
