/*
 * Shows the about screen: a toolbar title, the app version prefixed with "v ", and a rights line
 * built from four string resources. In that line the second and fourth pieces are underlined,
 * colored clickable links. Tapping a link first tries an external ACTION_VIEW intent for the
 * privacy or terms URL. If no app can handle it, the same URL opens in WebViewActivity.
 */
package com.pririvo.mvp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;

public class AboutActivity extends BaseActivity {

    public TextView tvAboutVersion;
    public TextView tvCopyright;

    /**
     * Joins the four pieces with single spaces and marks pieces two and four as links. Span ranges
     * come from indexOf on the joined text, so the first occurrence wins: if piece two also
     * appears inside piece one, the link lands on that earlier copy.
     */
    private SpannableStringBuilder createRightsText() {
        String cpText1 = getString(R.string.about_rights_1);
        String cpText2 = getString(R.string.about_rights_2);
        String cpText3 = getString(R.string.about_rights_3);
        String cpText4 = getString(R.string.about_rights_4);

        String fullText = cpText1 + " " + cpText2 + " " + cpText3 + " " + cpText4;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        int start = fullText.indexOf(cpText2);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onPrivacyClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // After the base drawing, the link color is replaced with btn_pressed and the
                // underline is forced on.
                ds.setColor(getResources().getColor(R.color.btn_pressed));
                ds.setUnderlineText(true);
            }
        }, start, start + cpText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Piece four is located the same way, by first occurrence in the joined text.
        start = fullText.indexOf(cpText4);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onTermsClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.btn_pressed));
                ds.setUnderlineText(true);
            }
        }, start, start + cpText4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        tvAboutVersion = findViewById(R.id.tv_about_version);
        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.about_title);
        tvCopyright = findViewById(R.id.tv_copyright);
        tvAboutVersion.setText("v " + Utilities.getCurrentVersionName(this));
        tvCopyright.setText(createRightsText());
        // ClickableSpan taps only reach onClick when the TextView has LinkMovementMethod; without
        // it the spans are drawn but do nothing.
        tvCopyright.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onPrivacyClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WebViewActivity.loadUrl(view.getContext(), getString(R.string.privacy_url), R.string.Privacy);
        }
    }

    public void onTermsClick(View view) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url)));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            WebViewActivity.loadUrl(view.getContext(), getString(R.string.terms_url), R.string.Terms);
        }
    }
}
