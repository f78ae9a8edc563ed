/*
 * Draws a row of circular dots for the number of PIN digits entered, in the first color normally
 * and in the second color while in the error state. addDot and removeDot keep filledCount between
 * 0 and dotCount, and showError switches the color. After an error, the next addDot clears the
 * dots and the error before it counts, while removeDot does nothing during an error. onDraw sizes
 * and spaces the dots from the view's height and width.
 */
package com.renrafen.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renrafen.lib.tools.ToolUtils;

public class PinView extends View {
    public final Paint paint;

    public int dotCount;

    public final int[] dotColors = new int[2];

    public int dotSpacing;

    public int filledCount = 0;

    public int colorIndex = 0;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dotColors[0] = Color.parseColor("#FFFFFF");
        dotColors[1] = Color.parseColor("#FF919F");
        dotCount = 4;
        dotSpacing = ToolUtils.dpToPx(context, 3);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void reset() {
        filledCount = 0;
        postInvalidate();
    }

    public void addDot() {
        if (colorIndex == 1) {
            // After an error the new digit starts a fresh row, so this call leaves one dot.
            reset();
            clearError();
        }
        if (filledCount >= dotCount) {
            return;
        }
        filledCount++;
        postInvalidate();
    }

    public void showError() {
        colorIndex = 1;
        postInvalidate();
    }

    public void clearError() {
        colorIndex = 0;
        postInvalidate();
    }

    public void removeDot() {
        if (colorIndex == 1) {
            return;
        }
        if (filledCount > 0) {
            filledCount--;
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The dot diameter starts at 80% of the height. If dotCount+2 diameters fit, the leftover
        // width is split into dotCount+1 equal gaps: width 500, height 50 and 4 dots give size 40
        // and spacing (500-160)/5=68. Otherwise the gaps are fixed at 20 px and the diameter
        // shrinks to fit.
        int size = (int) (height * 0.8);
        int spacing;
        if ((2 + dotCount) * size < width) {
            spacing = (width - dotCount * size) / (dotCount + 1);
        } else {
            size = Math.min(size, (width - 20 * (dotCount + 1)) / dotCount);
            spacing = 20;
        }
        int top = (height - size) / 2;
        int x = spacing;
        // Only the filled dots are drawn, starting after the first gap; the empty slots stay
        // blank.
        for (int i = 0; i < Math.min(filledCount, dotCount); i++) {
            paint.setColor(dotColors[colorIndex]);
            // The radius is half of size, so each dot fills its slot.
            canvas.drawCircle(x + size / 2f, top + size / 2f, size / 2f, paint);
            x = x + size + spacing;
        }
    }
}
