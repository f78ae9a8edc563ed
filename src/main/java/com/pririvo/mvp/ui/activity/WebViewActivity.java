/*
 * Shows a page in a WebView with JavaScript enabled. The URL, title resource and back behaviour
 * arrive as extras, which the static loadUrl helpers put on the intent. Back either finishes the
 * activity or first steps back through the page history, depending on the back flag. The WebView
 * is destroyed when the activity is destroyed.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pririvo.R;

/**
 * web view Activity
 */
public class WebViewActivity extends BaseActivity {

    public static final String WEB_URL_EXTRAL = "web_url";
    public static final String TITLE_RESOURCE_ID = "title_resource_id";
    public static final String FINISH_ON_BACK_PRESSED = "finish_on_back_pressed";

    public WebView mWebView;
    public boolean mFinishOnBackPressed;

    /**
     * Leaves finishOnBackPressed false, so back first steps through the page history.
     */
    public static void loadUrl(Context context, String url, int titleId) {
        loadUrl(context, url, titleId, false);
    }

    public static void loadUrl(Context context, String url, int titleId,
                               boolean finishOnBackPressed) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WEB_URL_EXTRAL, url);
        intent.putExtra(TITLE_RESOURCE_ID, titleId);
        intent.putExtra(FINISH_ON_BACK_PRESSED, finishOnBackPressed);
        // No FLAG_ACTIVITY_NEW_TASK is set, so callers need to pass an activity context.
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When the flag is set, back leaves at once; otherwise it goes back a page while there is
        // history and leaves only when there is none.
        if (mFinishOnBackPressed) {
            super.onBackPressed();
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();

        mWebView = (WebView) findViewById(R.id.webView);

        // Setting of webView
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Without the URL extra nothing is loaded and the WebView stays empty.
        if (intent.hasExtra(WEB_URL_EXTRAL)) {
            String url = intent.getStringExtra(WEB_URL_EXTRAL);
            mWebView.loadUrl(url);
        }

        mFinishOnBackPressed = intent
                .getBooleanExtra(FINISH_ON_BACK_PRESSED, false);

        // The caller names the page (e.g. the privacy policy); without the extra the title stays.
        int titleId = intent.getIntExtra(TITLE_RESOURCE_ID, 0);
        if (titleId != 0) {
            setTitle(titleId);
        }

        String userAgent = mWebView.getSettings().getUserAgentString();
        userAgent = userAgent + " JusCall";
        mWebView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulled after destroy so the destroyed WebView is not used again.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button finishes the activity, and the item is still passed on to
            // super.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);

    }
}
