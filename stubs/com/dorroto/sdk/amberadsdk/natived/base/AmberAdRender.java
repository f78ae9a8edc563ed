// Stand-in for the ad SDK's native renderer type (com.dorroto.sdk.amberadsdk.natived.base).
package com.dorroto.sdk.amberadsdk.natived.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.List;

public interface AmberAdRender<T> {
    void setViewBinder(AmberViewBinder viewBinder);

    View createAdView(Context context, ViewGroup parent);

    AmberNativeViewHolder renderAdView(View adView, T ad);

    void setRecordImpression(View adView, T ad);

    void prepare(View adView, T ad);

    void prepare(View adView, List<View> clickableViews, T ad);
}
