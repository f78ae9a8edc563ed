/*
 * Shrinks a TextView's text to fit its current width, without going below minSize. Also holds one
 * shared outline provider instance.
 */
package app.ui.dialpad;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

public class TextSizeUtil {

    public static void fitTextSize(TextView textView, int maxSize, int minSize) {
        Paint paint = textView.getPaint();
        int width = textView.getWidth();
        // A width of 0 means the view is not laid out yet, so the text size is left unchanged.
        if (width == 0) return;

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
        // The text is measured at maxSize. Example: a 300px view with text 400px wide gives a
        // ratio of 0.75, so size 40 becomes 30 unless minSize is larger. Empty text measures 0,
        // which makes the ratio infinite, so maxSize stays.
        float ratio = width / (paint.measureText(textView.getText().toString()));
        if (ratio <= 1.0f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minSize, maxSize * ratio));
        }
    }


    public static final ViewOutlineProvider outlineProvider = new CircleOutlineProvider();
}
