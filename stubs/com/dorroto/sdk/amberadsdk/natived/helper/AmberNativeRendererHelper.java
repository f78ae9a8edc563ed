// Stand-in for the ad SDK's render helper (com.dorroto.sdk.amberadsdk.natived.helper).
package com.dorroto.sdk.amberadsdk.natived.helper;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public final class AmberNativeRendererHelper {
    public static void addTextView(TextView view, String text) {
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    public static void addImageView(ImageView view, String url) {
        if (view != null && url != null) {
            Glide.with(view).load(url).into(view);
        }
    }
}
