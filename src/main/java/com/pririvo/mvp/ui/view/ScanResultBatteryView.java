/*
 * A view that draws a translucent bar behind a battery image, with the bar's right edge moving
 * with shadowWidth. onMeasure derives the bar's insets and a base width of half the view.
 * setShadowWidth stores the extra width and redraws, and onDraw paints the bar and then the image.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;

/**
 * 扫描结果页的电池动画
 * 背景矩形的宽度随 shadowWidth 变化
 */
public class ScanResultBatteryView extends View {

    public Paint bitmapPaints;
    public Bitmap bitMap;
    public RectF dstRectF;
    public Rect srcRect;

    public float shadowWidth;
    public Paint dashPaints;

    public int shadowLeft;
    public int shadowRight;
    public int shadowTop;
    public int shadowBottom;

    public float defaultWidth;

    public ScanResultBatteryView(Context context) {
        this(context, null);
    }

    public ScanResultBatteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanResultBatteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaints = new Paint();
        bitmapPaints.setColor(Color.WHITE);
        bitmapPaints.setAntiAlias(true);
        bitmapPaints.setStyle(Paint.Style.FILL);

        dashPaints = new Paint();
        dashPaints.setColor(context.getResources().getColor(R.color.white_40));
        dashPaints.setAntiAlias(true);
        dashPaints.setStyle(Paint.Style.FILL);

        bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_battery_scan_result);

        dstRectF = new RectF();
        // The source rectangle spans the whole bitmap, and onMeasure sizes dstRectF to the view,
        // so the image is stretched to fill the view.
        srcRect = new Rect(0, 0, bitMap.getWidth(), bitMap.getHeight());
    }

    public float getDefaultWidth() {
        return defaultWidth;
    }

    public int getShadowLeft() {
        return shadowLeft;
    }

    public int getShadowRight() {
        return shadowRight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The right edge is half the width plus shadowWidth; e.g. a 300 px wide view with
        // shadowWidth 50 gives a right edge of 200. The bitmap is painted afterwards, so it covers
        // the bar.
        canvas.drawRect((float) shadowLeft, (float) shadowTop, defaultWidth + shadowWidth, (float)shadowBottom, dashPaints);
        canvas.drawBitmap(bitMap, srcRect, dstRectF, bitmapPaints);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Sizes come from the measure specs rather than the measured dimensions, and they are
        // recomputed on every measure pass.
        defaultWidth = width / 2f;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        dstRectF.set(0, 0, width, height);

        shadowTop = CleanToolUtils.dpToPx(10);
        shadowBottom = height - CleanToolUtils.dpToPx(8);
        shadowLeft = CleanToolUtils.dpToPx(8);
        shadowRight = width - CleanToolUtils.dpToPx(17);
    }

    public void setShadowWidth(float shadowWidth) {
        this.shadowWidth = shadowWidth;
        invalidate();
    }
}
