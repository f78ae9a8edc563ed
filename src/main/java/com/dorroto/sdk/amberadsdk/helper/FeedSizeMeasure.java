package com.dorroto.sdk.amberadsdk.helper;

import android.content.res.Resources;
import android.util.Pair;
import android.util.TypedValue;

import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;

public final class FeedSizeMeasure {
    /**
     * get the suitable express view size
     * @param feedTemplate the feed ad template
     * @return {@link Pair<Integer, Integer>} a pair of size, first is width, second is height
     */
    public static Pair<Integer, Integer> getExpressSize(FeedMediaTemplate feedTemplate) {
        // Width is the full screen width in dp from system resources. The returned height is
        // always 0.
        int width = px2dip(Resources.getSystem().getDisplayMetrics().widthPixels);
        final Pair<Integer, Integer> result = new Pair<>(width, 0);
        return result;
    }

    /** calculate the extra height for {@link FeedMediaTemplate} */
    public static float getExtraSize(FeedMediaTemplate feedTemplate) {
        // Example: extraSize 90 at density 2.0 gives 180 px.
        return dp2Px(feedTemplate.extraSize);
    }

    public static float dp2Px(final int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int px2dip(float pxValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // A non-positive density falls back to 1 to avoid dividing by zero. Adding 0.5 rounds, so
        // 1080 px at density 3 gives 360 dp.
        density = density > 0 ? density : 1f;
        return (int) (pxValue / density + 0.5f);
    }
}
