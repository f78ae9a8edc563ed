/*
 * A ProgressBar that paints its progress as a white percentage label centred over the bar.
 * setProgress rebuilds the label before the superclass stores the value, and onDraw measures and
 * draws that label after the bar itself.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pririvo.app.utils.CleanToolUtils;

public class MyProgressBar extends ProgressBar {

    public String text;
    public Paint mPaint;

    public MyProgressBar(Context context) {
        super(context);
        initText();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        this.mPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        this.mPaint.setTextSize(CleanToolUtils.dpToPx(18));
        // Text bounds are relative to the baseline origin, so subtracting their centre puts the
        // text centre on the view centre; e.g. height 100 with bounds top -20 and bottom 0 gives
        // centerY -10 and a baseline at y 60.
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(this.text, x, y, this.mPaint);
    }

    private void initText(){
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.WHITE);
    }

    private void setText(){
        setText(getProgress());
    }

    private void setText(int progress) {
        // Integer division truncates the percentage, e.g. progress 45 with max 200 gives 4500 /
        // 200 = 22, shown as "22%".
        int i = (progress * 100) / getMax();
        this.text = String.valueOf(i) + "%";
    }
}
