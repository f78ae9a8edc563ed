/*
 * Checks the privacy link's fallback when no activity resolves the browser intent. In that case
 * onPrivacyClick opens WebViewActivity with the privacy URL, and that page titles itself with the
 * Privacy string.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void withoutABrowserThePrivacyLinkOpensTheInAppPageUnderItsTitle() {
        // No app handles the link's ACTION_VIEW here, so starting it fails as on a phone without one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.onPrivacyClick(about.tvCopyright);

        // The activity's shadow records each intent the activity started.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL travels in the intent as the WEB_URL_EXTRAL extra and must equal the privacy_url
        // resource.
        assertEquals(about.getString(R.string.privacy_url), page.getStringExtra(WebViewActivity.WEB_URL_EXTRAL));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(about.getString(R.string.Privacy), web.getTitle().toString());
    }
}
