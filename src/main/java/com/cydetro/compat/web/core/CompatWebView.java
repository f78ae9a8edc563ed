package com.cydetro.compat.web.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lib.web.view.core.base.callback.WebViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A WebView that hands its page events to the callbacks added to it. init() installs the clients
 * that do so; a WebViewClient set later should extend CallbackClient to keep them.
 */
public class CompatWebView extends WebView {

    public final List<WebViewCallback> callbacks = new ArrayList<>();

    public CompatWebView(Context context) {
        super(context);
    }

    public void init() {
        setWebViewClient(new CallbackClient());
        setWebChromeClient(new CallbackChromeClient());
    }

    public void addCallback(WebViewCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(WebViewCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * The page lifecycle (onPause, onResume) follows the host's.
     */
    public WebView getLife() {
        return this;
    }

    /**
     * Copies the list, so a callback may remove itself while it is called.
     */
    public List<WebViewCallback> callbacks() {
        return new ArrayList<>(callbacks);
    }

    public class CallbackClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            for (WebViewCallback callback : callbacks()) {
                callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            for (WebViewCallback callback : callbacks()) {
                callback.onPageFinished(view, url);
            }
        }

        /**
         * From API 23 the framework calls this for main-frame errors only.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            for (WebViewCallback callback : callbacks()) {
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    public class CallbackChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            for (WebViewCallback callback : callbacks()) {
                callback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            for (WebViewCallback callback : callbacks()) {
                callback.onReceivedTitle(view, title);
            }
        }
    }
}
