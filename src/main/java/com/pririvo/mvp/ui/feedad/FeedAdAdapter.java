/*
 * Binds each FeedAdItem to one item_feed_ad row by placing its loaded ad view in the row's
 * container. Implementing LoadMoreModule gives the adapter the load-more module that the activity
 * listens to.
 */
package com.pririvo.mvp.ui.feedad;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;

import java.util.List;

public class FeedAdAdapter extends BaseQuickAdapter<FeedAdItem, BaseViewHolder> implements LoadMoreModule {

    public FeedAdAdapter(@Nullable List<FeedAdItem> data) {
        super(R.layout.item_feed_ad, data);
    }

    /**
     * Clears the container first because rows are rebound as they recycle, and an item without a
     * view leaves the row empty. Once added, the view carries FrameLayout params, so the cast
     * holds and the ad is centred.
     */
    @Override
    public void convert(BaseViewHolder helper, FeedAdItem item) {
        FrameLayout adContainer = (FrameLayout)helper.getView(R.id.adContainer);
        adContainer.removeAllViews();
        View adView = item.getAdView();
        if (adView == null) return;
        adContainer.addView(adView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) adView.getLayoutParams();
        params.gravity = Gravity.CENTER;
    }
}
