// Stand-in for the ad SDK's native view holder (com.dorroto.sdk.amberadsdk.natived.helper): the
// views that a binder's ids name in an ad view.
package com.dorroto.sdk.amberadsdk.natived.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AmberNativeViewHolder {
    public TextView mTitleView;
    public TextView mDescriptionView;
    public ImageView mIconImageView;
    public TextView mCallToActionView;
    public View mMainImageView;

    public static AmberNativeViewHolder fromViewBinder(View adView, AmberViewBinder binder) {
        AmberNativeViewHolder holder = new AmberNativeViewHolder();
        holder.mTitleView = adView.findViewById(binder.titleId);
        holder.mDescriptionView = adView.findViewById(binder.textId);
        holder.mIconImageView = adView.findViewById(binder.iconImageId);
        holder.mCallToActionView = adView.findViewById(binder.callToActionId);
        holder.mMainImageView = adView.findViewById(binder.mainImageId);
        return holder;
    }
}
