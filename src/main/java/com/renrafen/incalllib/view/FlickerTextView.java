/*
 * Draws a bright band sweeping across the text. Once the view has a width, onSizeChanged installs
 * a dark-white-dark linear gradient as the text paint's shader. Each onDraw then slides that
 * gradient by translating its local matrix and schedules the next frame 50 ms later.
 */
package com.renrafen.incalllib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * text laser style
 */
@SuppressLint("AppCompatCustomView")
public class FlickerTextView extends TextView {

    public int viewWidth = 0;
    public Paint paint;
    public LinearGradient gradient;
    public Matrix matrix;
    public int offsetX = 0;
    public boolean animating = true;

    public FlickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // matrix stays null until a positive width is seen, and setting animating to false stops
        // the loop because no further redraw is posted.
        if (animating && matrix != null) {
            // The step is a tenth of the width: for width 200 the offset grows by 20 until it
            // passes 400, then jumps to -200 so the band re-enters from the left.
            offsetX = offsetX + viewWidth / 10;
            if (offsetX > viewWidth * 2) {
                offsetX = -viewWidth;
            }
            matrix.setTranslate(offsetX, 0);
            gradient.setLocalMatrix(matrix);
            postInvalidateDelayed(50);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only while viewWidth is still 0, so later size changes keep the first gradient.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            if(viewWidth > 0){
                paint = getPaint();
                int color = 0xFF020604;
                int hcolor = 0xFFFFFFFF;
                gradient = new LinearGradient(-viewWidth, 0, 0, 0,
                        new int[] { color, hcolor, color }, new float[] { 0, 0.5f, 1 },
                        Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                matrix = new Matrix();
            }
        }
    }
}
