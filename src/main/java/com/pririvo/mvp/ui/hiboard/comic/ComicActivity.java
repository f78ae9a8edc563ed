package com.pririvo.mvp.ui.hiboard.comic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.pririvo.R;
import com.cydetro.compat.web.core.CompatWebView;
import com.cydetro.compat.web.core.useage.WebViewContainer;

import lib.web.view.core.base.callback.WebViewCallback;
import lib.web.view.core.base.client.WebClient;

import java.util.HashMap;
import java.util.Locale;

/**
 * Describe: A Web page for the Comic
 */
public class ComicActivity extends AppCompatActivity {

    public static final String URL = "http://amber.h5.mangatoon.mobi/?utm_source=Amber-Launcher";
    public static final String EVENT_MAGATOON_PV = "mangatoon_event";
    public static final String KEY_SOURCE_FROM = "key_source_from";
    public static final String SOURCE_SHORT_CUT = "s_short_cut";
    public static final String SOURCE_HIBOARD_DYNAMIC = "s_hiboard_dynamic";
    public static final String SOURCE_HIBOARD_STATIC = "s_hiboard_static";

    public ProgressBar mProgress;
    public WebViewContainer mWebContainer;


    public AmberInterstitialAd mAmberInterstitialAd;

    /**
     * Maps a language code to the site's language parameter: every listed Chinese variant gives
     * "cn", Indonesian gives "id", and anything else falls back to "en". The input is lower-cased
     * first, so matching ignores case.
     */
    private String formatLocaleLanguage(String lang) {
        String language = lang.toLowerCase();
        switch (language) {
            case "zh":
            case "zh-cn":
            case "zh-hk":
            case "zh-mo":
            case "zh-sg":
            case "zh-tw":
                return "cn";
            case "id":
            case "id-id":
                return "id";
            default:
                return "en";
        }
    }

    /**
     * Gives every callback an empty body, so an anonymous subclass only overrides the ones it
     * needs.
     */
    abstract class WebClientAdapter implements WebViewCallback {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}

        @Override
        public void onPageFinished(WebView view, String url) {}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}

        @Override
        public void onReceivedTitle(WebView view, String title) {}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {}
    }

    /**
     * The source extra set here is read back in onCreate and defaults to the shortcut source when
     * absent.
     */
    public static Intent sourceEvent(final Context context, final String source) {
        Intent intent = new Intent(context, ComicActivity.class);
        intent.putExtra(KEY_SOURCE_FROM, source);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Back is consumed while goBackIfPossible returns true. Otherwise a pending interstitial
        // is shown first, and the activity only closes on a later press once no ad is held.
        if (!mWebContainer.goBackIfPossible()) {
            if (mAmberInterstitialAd != null) {
                mAmberInterstitialAd.showAd();
                // Cleared so the ad is shown at most once and the next back press finishes the
                // activity.
                mAmberInterstitialAd = null;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comic);

        Intent intent = getIntent();
        // A missing intent, or a null or empty extra, counts as a launch from the shortcut.
        String source = intent != null ? intent.getStringExtra(KEY_SOURCE_FROM) : null;
        if (TextUtils.isEmpty(source)) {
            source = SOURCE_SHORT_CUT;
        }

        HashMap<String, String> analyticsProps = new HashMap<>();
        analyticsProps.put(KEY_SOURCE_FROM, source);

        mWebContainer = findViewById(R.id.web_view);
        mProgress = findViewById(R.id.progress_bar);

        mWebContainer.setErrorView(R.layout.layout_web_error, R.id.error_page);
        CompatWebView webView = mWebContainer.getWebView();
        WebClient.Builder builder = WebClient.newBuilder();
        builder.loadLinksInView(true);
        builder.context(this);
        builder.openAppLinks(true);
        builder.cacheMode(1);
        webView.setWebViewClient(builder.build());

        mWebContainer.getWebView().addCallback(new WebClientAdapter() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
                if (!NetWorkUtil.isNetworkAvailable(ComicActivity.this)) {
                    mWebContainer.showErrorPage();
                }
                // The listener removes itself after the first finished page, so later page loads
                // no longer touch the progress bar.
                mWebContainer.getWebView().removeCallback(this);
            }
        });
        Locale locale = Locale.getDefault();
        String language = formatLocaleLanguage(locale.getLanguage());
        // URL already carries utm_source, and appendQueryParameter adds a second one rather than
        // replacing it. The query becomes
        // "utm_source=Amber-Launcher&utm_source=Amber&language=en".
        Uri dataUri = Uri.parse(URL).buildUpon()
                .appendQueryParameter("utm_source", "Amber")
                .appendQueryParameter("language", language)
                .build();
        mWebContainer.loadUrl(dataUri.toString());
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy so it is torn down while the activity
        // is still alive.
        mWebContainer.getWebView().destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The web view is paused before the activity and resumed after it, mirroring the lifecycle
        // order.
        mWebContainer.getWebView().getLife().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebContainer.getWebView().getLife().onResume();
    }

}
