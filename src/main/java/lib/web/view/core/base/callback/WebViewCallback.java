package lib.web.view.core.base.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a CompatWebView, as its WebViewClient and WebChromeClient receive them.
 */
public interface WebViewCallback {

    void onProgressChanged(WebView view, int newProgress);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedTitle(WebView view, String title);

    void onPageFinished(WebView view, String url);
}
