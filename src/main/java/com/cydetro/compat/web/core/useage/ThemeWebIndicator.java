/*
 * Implements WebIndicator with a horizontal ProgressBar running 0 to 100, three
 * density-independent pixels tall and as wide as its FrameLayout parent.
 */
package com.cydetro.compat.web.core.useage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import lib.web.view.core.base.indicator.WebIndicator;

/**
 * A thin horizontal progress bar along the top of the page, shown while a page loads.
 */
public class ThemeWebIndicator extends ProgressBar implements WebIndicator {

    public ThemeWebIndicator(Context context) {
        // The horizontal style attribute makes it a bar, not a spinner.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        // Converts 3 dp to pixels, e.g. density 2.75 gives 8.25, rounded to 8.
        int height = Math.round(3 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
    }

    public void setColor(int color) {
        // setProgressTintList requires API 21.
        setProgressTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void reset() {
        // Zeroes the progress so the next show starts from an empty bar.
        setProgress(0);
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }
}
