// Stand-in for the ad SDK's placeholder view (com.dorroto.sdk.amberadsdk.view): it takes the width
// it is given and a height of width / ratio plus the extra size in px.
package com.dorroto.sdk.amberadsdk.view;

import android.content.Context;
import android.view.View;

public class AmberPlaceView extends View {
    private float ratio = 1f;
    private float extraSize;

    public AmberPlaceView(Context context) {
        super(context);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setExtraSize(float extraSize) {
        this.extraSize = extraSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (width / ratio + extraSize));
    }
}
