/*
 * Wraps an EasyWebView in a FrameLayout that stacks the web view, a progress indicator above it,
 * and optionally an inflated error view above both. The container registers itself as the web
 * view's callback, so page events arrive here. onPageStarted records the last real URL and clears
 * hasError, and onReceivedError sets hasError. onPageFinished hides the indicator, then either
 * shows an error page or reveals the web view. A bundled asset error page is used when no custom
 * error view is set, and goBackIfPossible and getUrl both look past it.
 */
package com.cydetro.compat.web.core.useage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.web.view.core.base.callback.WebViewCallback;
import lib.web.view.core.base.indicator.ReloadClickListener;
import lib.web.view.core.base.indicator.WebIndicator;

public class WebViewContainer extends FrameLayout implements WebViewCallback {

    public final EasyWebView webView;
    /**
     * Set by onReceivedError, cleared by onPageStarted and read by onPageFinished, so it reflects
     * only the page currently loading.
     */
    public boolean hasError = false;
    /**
     * Last started URL that was not the asset error page; getUrl returns it while the error page
     * is displayed.
     */
    public String lastUrl;
    public WebIndicator indicator;  //进度条
    /**
     * Stays null until setErrorView succeeds; while null, showErrorPage falls back to loading the
     * asset error page.
     */
    public View errorView;

    public WebViewContainer(@NonNull Context context) {
        this(context, null);
    }

    public WebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //===============// initialize webView
        webView = new EasyWebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setup();
        // Routes progress, start, error, title and finish events to the overrides in this class.
        webView.setCallback(this);
        webView.init();

        // Added first, so the indicator and any error view added later draw above it.
        addView(webView);   //===== add webview to container

        //===============// create a WebIndicator
        indicator = new ThemeWebIndicator(context);
        indicator.reset();
        // The cast requires the indicator to be a View; ThemeWebIndicator is added directly as a
        // child.
        addView((View) indicator);          //===== add indicator to container
    }

    public static EasyWebView webViewOf(WebViewContainer container) {
        return container.webView;
    }

    /**
     * @param layoutId 传入自己实现的缺省页面（比如：网络或服务端出错后）
     * @param idReload 定义retry控件，实现逻辑
     */
    public void setErrorView(@LayoutRes int layoutId, @IdRes int idReload) {
        //===============// set my own error page
        View errorView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // Inflated with attachToRoot false, so it is added explicitly below, after the reload
        // listener is wired.
        if (errorView != null) {
            View vReload = errorView.findViewById(idReload);
            if (vReload != null) {
                vReload.setOnClickListener(new ReloadClickListener(this));
            }
            // Kept hidden until showErrorPage makes it visible.
            errorView.setVisibility(GONE);

            //addView: FrameLayout能容纳多个view，再addView，在最top-level显示
            addView(errorView);

            this.errorView = errorView;
        }
    }

    @Deprecated
    public void setWebIndicator(WebIndicator indicator) {
        if (indicator == null) {
            return;
        }
        if (!(indicator instanceof View)) {
            return;
        }

        View v = (View) indicator;
        // Reuses the old indicator's child index so the drawing order among the web view,
        // indicator and error view is unchanged.
        int index = indexOfChild((View) this.indicator);
        removeViewAt(index);
        addView(v, index);          //===== add to container
        this.indicator = indicator;
    }

    public WebSettings getSettings() {
        return webView.getWebSettings();
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 监听标题变化
     */
    public interface TitleListener {
        void onTitleReceived(WebView view, String title);
    }
    public TitleListener titleListener;

    public void setIndicatorColor(int color) {
        // Only a ThemeWebIndicator can take a color; other indicators ignore this call.
        if (indicator != null && indicator instanceof ThemeWebIndicator) {
            ((ThemeWebIndicator) indicator).setColor(color);
        }
    }

    public boolean goBackIfPossible() {
        if (webView == null) {
            return false;
        }
        // Returns false when the web view is no longer a child, leaving the back press to the
        // caller.
        if (indexOfChild(webView) < 0) {
            return false;
        }

        boolean handle = false;
        if (webView.canGoBack()) {
            handle = true;
            String loadUrl = webView.getUrl();
            // With history [A, B, error.html], one step back would show the page that failed
            // again, so it jumps two steps to A. With only [B, error.html], the two-step jump is
            // impossible and false is returned.
            if ("file:///android_asset/error.html".equals(loadUrl)) {    ///如果当前是错误页面，返回时需要直接返回两次
                //back to the page before the page not found.
                if (webView.canGoBackOrForward(-2)) {
                    webView.goBackOrForward(-2);
                } else {
                    handle = false;
                }
            } else {
                webView.goBack();
            }
        }
        // True means this method consumed the back action.
        return handle;
    }

    public String getUrl() {
        if (webView == null) {
            return null;
        }
        String currentUrl = webView.getUrl();
        // Example: B fails and the asset page loads; lastUrl is still B, so callers get B rather
        // than the error URL.
        if ("file:///android_asset/error.html".equals(currentUrl)) {//如果是错误页面，则通过最后一页地址获取真实地址
            return lastUrl;
        }
        return currentUrl;
    }

    public void showErrorPage() {
        if(errorView != null){
            errorView.setVisibility(VISIBLE);   //显示自定义错误页
            // The custom view replaces the web view instead of overlaying it; onPageFinished shows
            // the web view again after a clean load.
            webView.setVisibility(GONE);        //隐藏webView
        } else {
            webView.setVisibility(VISIBLE);
            // Loading this URL fires onPageStarted again, which skips it when updating lastUrl.
            webView.loadUrl("file:///android_asset/error.html");
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (indicator != null) {
            indicator.setProgress(newProgress);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!"file:///android_asset/error.html".equals(url)) {  //当前url不等于错误页面的url
            lastUrl = url;                                      //记录最后一个真实页面地址
        }
        // Reset on every start so an error from the previous page does not carry into this one.
        hasError = false;                   //启动页面时，无error

        if (indicator != null) {
            indicator.show();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        hasError = true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onTitleReceived(view, title);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (indicator != null) {
            // Forces the bar to full before hiding, in case the last progress report was below
            // 100.
            indicator.setProgress(100);
            indicator.hide();
        }


        //- 如果错误页面，则显示错误网页。
        //- 然后判断是否有缺省页面，如果有则显示。
        //- 否则显示webview.
        if (hasError) {
            showErrorPage();
        } else {
            // Restores the web view in case showErrorPage hid it for an earlier failed load.
            webView.setVisibility(VISIBLE);
            if (errorView != null) {
                errorView.setVisibility(GONE);
            }
        }
    }


    public EasyWebView getWebView() {
        return webView;
    }
}
