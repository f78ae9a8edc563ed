/*
 * Draws one stroked circle centred in the view, with a diameter taken from the
 * clean_circle_outer_width dimension resource rather than from the view's own size. onMeasure
 * works out the square that bounds the circle on each measure pass, and onDraw applies the current
 * colour and stroke width before drawing a full 360-degree arc. setPaintColor redraws at once,
 * while setDashWidth only shows on the next draw.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;

public class StartCleanCircleView extends View {
    /**
     * Shared colour values for callers; paintColor starts out equal to GREENCOLOR.
     */
    public static int GREENCOLOR = Color.parseColor("#39C086");
    public static int REDCOLOR = Color.parseColor("#eb5a1e");
    public static int YELLOWCOLOR = Color.parseColor("#ef9b25");
    public Context mContext;
    public Paint mPaint;
    public RectF mRectF;
    public float minRadio;
    public int paintColor;
    public float dashWidth;

    public StartCleanCircleView(Context context) {
        this(context, null);
    }

    public StartCleanCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartCleanCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPaint = new Paint();
        paintColor = Color.parseColor("#39C086");
        mPaint.setColor(paintColor);
        // The default stroke width is 3 dp, turned into pixels by CleanToolUtils.dpToPx.
        dashWidth = CleanToolUtils.dpToPx(3) * 1.0f;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(paintColor);
        mPaint.setStrokeWidth(dashWidth);
        // mRectF is only set in onMeasure, so drawing depends on a measure pass having run first.
        canvas.drawArc(mRectF, 0f, 360f, false, mPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: on a 400x300 view with a 200 px dimension, minRadio is 100 and the centre is
        // (200,150), giving a rect of (100,50)-(300,250). The stroke is centred on that edge, so
        // half its width falls outside the radius.
        minRadio = mContext.getResources().getDimension(R.dimen.clean_circle_outer_width) / 2;
        float centerX = measureWidth * 1.0f / 2;
        float centerY = measureHeight * 1.0f / 2;
        mRectF = new RectF(centerX - minRadio, centerY - minRadio, centerX + minRadio, centerY + minRadio);
    }

    /**
     * No invalidate here, so the new width appears only when something else triggers a redraw.
     */
    public void setDashWidth(float dashWidth) {
        this.dashWidth = dashWidth;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        invalidate();
    }
}
