/*
 * Builds a feed-ad manager for one ad unit, using the app id from string resources and the
 * T_TEXT_B_IMAGE template, then requests an ad whose events go to the given listener.
 */
package app.lock.ad;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.manager.AmberFeedManager;
import com.pririvo.R;

public class AdLoader {
    public static void loadAd(Context context, String unitId, int id, FeedAdLogListener listener) {
        AmberFeedManager mAmberFeedManager = new AmberFeedManager(context, context.getString(R.string.ads_appid), unitId, FeedMediaTemplate.T_TEXT_B_IMAGE, listener);
        // Zero leaves every platform enabled; any other value is the one platform excluded.
        if (id != 0) {
            mAmberFeedManager.setDisablePlatform(new int[]{id});
        }
        mAmberFeedManager.requestAd();
    }
}
