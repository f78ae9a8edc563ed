package com.pririvo.mvp.ui.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical centre line: a positive angle turns it from flat to that angle
 * (the view goes away edge-on at 90), a negative one from that angle back to flat.
 */
public class Animation3DRotate extends Animation {

    public final float fromDegrees;
    public final float toDegrees;
    public final Camera camera = new Camera();
    public float centerX;
    public float centerY;

    public Animation3DRotate(float degrees, Interpolator interpolator, long duration) {
        fromDegrees = degrees < 0 ? degrees : 0;
        toDegrees = degrees < 0 ? 0 : degrees;
        setInterpolator(interpolator);
        setDuration(duration);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
