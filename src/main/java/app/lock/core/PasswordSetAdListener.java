/*
 * Handles feed ad callbacks for the password setup screen. Clicks and impressions are sent as
 * statistics events after the base listener runs, and a loaded ad replaces the default banner
 * content.
 */
package app.lock.core;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.renrafen.applock.AppLockPassWordSetActivity;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;

import app.lock.ad.FeedAdLogListener;

public class PasswordSetAdListener  extends FeedAdLogListener {
	public final AppLockPassWordSetActivity activity;

	public PasswordSetAdListener(AppLockPassWordSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClicked(AmberFeedAd ad) {
		super.onAdClicked(ad);
		AppLockStatistics.sendEvent(activity, "Locker_Native_Click");
	}

	@Override
	public void onAdShow(AmberFeedAd ad) {
		super.onAdShow(ad);
		AppLockStatistics.sendEvent(activity, "Locker_Native_Show");
	}

	@Override
	public void onSuccess(AmberFeedAd data) {
		super.onSuccess(data);

		View view = data.getAdView(null);
		// A null ad view leaves the placeholder in place.
		if (view == null) {
			return;
		}

		// 把默认的先移出去
		AppLockPassWordSetActivity.getBannerLayout(activity).removeAllViews();
		AppLockPassWordSetActivity.getPlaceholderView(activity).setVisibility(View.GONE);

		// 把广告放进去
		AppLockPassWordSetActivity.getBannerLayout(activity).addView(view);
		AppLockPassWordSetActivity.getBannerLayout(activity).setVisibility(View.VISIBLE);
		AppLockPassWordSetActivity.getAdWrapper(activity).setVisibility(View.VISIBLE);

		// The cast expects the banner layout to give the added view FrameLayout parameters;
		// gravity is set on the view's own params object, which centers the ad.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		layoutParams.gravity = Gravity.CENTER;
	}
}
