/*
 * Checks WebViewContainer's error handling by replaying page events through its WebViewClient.
 * With an error view, a failed load shows it and hides the web view until a page loads. Without
 * one, the container loads a bundled asset page, while getUrl keeps the real page for a later
 * retry.
 */
package com.cydetro.compat.web.core.useage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewContainerTest {

    private static final String PAGE = "http://localhost/page";

    private final WebViewContainer container = new WebViewContainer(RuntimeEnvironment.getApplication());
    private final EasyWebView webView = container.getWebView();

    /** The shadow WebView loads nothing, so the page events are played through its client. */
    private void load(boolean fails) {
        // The client the container installed on its web view.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, PAGE, null);
        if (fails) {
            // The error falls between start and finish, as in a real failed load.
            client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", PAGE);
        }
        client.onPageFinished(webView, PAGE);
    }

    @Test
    public void failedLoadShowsErrorViewUntilAPageLoads() {
        // A layout resource and the id of a view inside it.
        container.setErrorView(android.R.layout.simple_list_item_1, android.R.id.text1);
        container.loadUrl(PAGE);
        load(true);
        assertEquals(View.VISIBLE, container.errorView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // A later load with no error hides the error view and shows the web view again.
        load(false);
        assertEquals(View.GONE, container.errorView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void withoutErrorViewTheAssetPageIsLoadedAndUrlStaysTheRealOne() {
        container.loadUrl(PAGE);
        load(true);
        assertEquals("file:///android_asset/error.html", shadowOf(webView).getLastLoadedUrl());
        // getUrl still gives the real page, not the asset, so a retry reloads what failed.
        assertEquals(PAGE, container.getUrl());
    }
}
