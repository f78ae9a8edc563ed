/*
 * Routes a WebView's link clicks and page events: web links are left to the WebView, links of
 * other schemes are handed to whatever app handles them, and page start, finish and error events
 * are fanned out to the callbacks a CompatWebView carries. A caller configures one instance
 * through Builder and sets it on the view. The optional cache mode is applied to the view's
 * settings at the start of every page load, before the callbacks hear of it.
 */
package lib.web.view.core.base.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetro.compat.web.core.CompatWebView;

import lib.web.view.core.base.callback.WebViewCallback;

/**
 * The WebViewClient a page sets on its CompatWebView, built with newBuilder(): web links load in
 * the view, links of other schemes (market:, intent:, tel: ...) open in the app that handles them,
 * pages use the given cache mode, and the view's callbacks keep receiving the page events.
 */
public class WebClient extends WebViewClient {

    /**
     * When true, http and https links are always loaded inside the WebView itself.
     */
    public boolean loadLinksInView;
    /**
     * Must be true, together with a non-null context, for links of other schemes to be opened;
     * otherwise they are dropped.
     */
    public boolean openAppLinks;
    /**
     * Used only to start the activity for a non-web link.
     */
    public Context context;
    /**
     * -1 means the view's cache setting is left as it is.
     */
    public int cacheMode = -1;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every setter writes into the one WebClient the builder holds, and build returns that same
     * instance, so a setter called after build still changes the built client.
     */
    public static class Builder {
        public final WebClient client = new WebClient();

        public Builder loadLinksInView(boolean load) {
            client.loadLinksInView = load;
            return this;
        }

        public Builder context(Context context) {
            client.context = context;
            return this;
        }

        public Builder openAppLinks(boolean open) {
            client.openAppLinks = open;
            return this;
        }

        /** One of WebSettings' LOAD_* modes. */
        public Builder cacheMode(int mode) {
            client.cacheMode = mode;
            return this;
        }

        public WebClient build() {
            return client;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The scheme alone picks the path: http and https go to the WebView, anything else goes to
        // an app.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // With loadLinksInView set this returns false, so the WebView loads the link;
            // otherwise the answer is left to the superclass.
            return !loadLinksInView && super.shouldOverrideUrlLoading(view, url);
        }
        if (openAppLinks && context != null) {
            try {
                // An intent: link carries a whole Intent in its URI and is parsed as one; other
                // schemes become a plain VIEW intent on the URI.
                Intent intent = "intent".equals(scheme) ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, uri);
                if ("intent".equals(scheme)) {
                    // Marking it browsable and clearing component and selector means the link can
                    // reach only activities that accept browsable intents, not a component the
                    // page names.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                }
                context.startActivity(intent);
            } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Non-web links are always claimed, so the WebView never tries to load them itself, even
        // when nothing was opened.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Applied on each page start, so a cache mode set on the builder holds for every page the
        // view loads.
        if (cacheMode != -1) view.getSettings().setCacheMode(cacheMode);
        for (WebViewCallback callback : callbacksOf(view)) {
            callback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for (WebViewCallback callback : callbacksOf(view)) {
            callback.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        for (WebViewCallback callback : callbacksOf(view)) {
            callback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private static java.util.List<WebViewCallback> callbacksOf(WebView view) {
        // Only a CompatWebView carries callbacks; any other WebView gets an empty list, so the
        // event loops do nothing.
        return view instanceof CompatWebView ? ((CompatWebView) view).callbacks()
                : java.util.Collections.<WebViewCallback>emptyList();
    }
}
