/*
 * Every constructor routes its context through wrapContextForLollipop before it reaches WebView.
 * This gives all five creation paths the same treatment, including inflation from XML with attrs
 * and the private-browsing variant.
 */
package com.renrafen.lib.statistical.privacy;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

/**
 * On API 21 and 22 the WebView is created from a context with a fresh configuration.
 */
public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(wrapContextForLollipop(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapContextForLollipop(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContextForLollipop(context), attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContextForLollipop(context), attrs, defStyleAttr, defStyleRes);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(wrapContextForLollipop(context), attrs, defStyleAttr, privateBrowsing);
    }

    public static Context wrapContextForLollipop(Context context) {
        int apiLevel = Build.VERSION.SDK_INT;
        // LOLLIPOP is 21 and M is 23, so the range holds levels 21 and 22 only. For example, on
        // level 23 the context is returned as given.
        if (apiLevel >= Build.VERSION_CODES.LOLLIPOP && apiLevel < Build.VERSION_CODES.M) {
            // createConfigurationContext returns a new context object, so on these levels the
            // WebView is not built on the caller's context itself.
            return context.createConfigurationContext(new Configuration());
        }

        return context;
    }
}
