package com.pririvo.mvp.ui.view;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * A cubic Bézier easing from (0,0) to (1,1) with control points (x1,y1) and (x2,y2), as in CSS.
 */
public class EasyCubicInterpolator implements Interpolator {

    public final Interpolator curve;

    public EasyCubicInterpolator(float x1, float y1, float x2, float y2) {
        curve = PathInterpolatorCompat.create(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
