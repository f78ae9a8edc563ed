package com.cydetro.compat.web.core.useage;

import android.content.Context;
import android.webkit.WebSettings;

import com.cydetro.compat.web.core.CompatWebView;

import lib.web.view.core.base.callback.WebViewCallback;

/**
 * The web view of WebViewContainer: setup() prepares its settings, setCallback() names the
 * container that receives its page events.
 */
public class EasyWebView extends CompatWebView {

    public EasyWebView(Context context) {
        super(context);
    }

    /**
     * Pages run their scripts and keep DOM storage, and are laid out to the view's width.
     */
    public void setup() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setCallback(WebViewCallback callback) {
        addCallback(callback);
    }

    public WebSettings getWebSettings() {
        return getSettings();
    }
}
