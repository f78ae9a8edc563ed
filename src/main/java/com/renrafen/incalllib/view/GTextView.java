package com.renrafen.incalllib.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * It's an TextView support by <shape>.<br>
 *
 */
public class GTextView extends AppCompatTextView {

  public GradientDrawable shape;

  public GTextView(Context context) {
    this(context, null);
  }

  public GTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public GTextView setFillColor(int color) {
    ensureShape();
    shape.setColor(color);
    return this;
  }

  public GTextView setCornerRadius(float cornerRadius) {
    ensureShape();
    shape.setCornerRadius(cornerRadius);
    return this;
  }

  /**
   * Outlines the shape in the text colour.
   */
  public GTextView setStrokeWidth(float strokeWidth) {
    ensureShape();
    shape.setStroke(Math.round(strokeWidth), getCurrentTextColor());
    return this;
  }

  /**
   * The setters create the drawable lazily, so it exists only after a fill colour, corner
   * radius or stroke width is set.
   */
  public final void ensureShape() {
    if (shape == null) shape = new GradientDrawable();
  }

  /**
   * The setters only change the drawable. This must be called to show it, and it does nothing if
   * no setter has run.
   */
  public void applyBackground() {
    if (shape == null) return;
    setBackgroundDrawable(shape);
  }
}
