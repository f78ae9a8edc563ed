/*
 * Names the intent extra key for a launch referrer, its fallback value, and the source and
 * referrer accessors.
 */
package com.pririvo.mvp.ui.hiboard.base;

import androidx.annotation.NonNull;

public interface ReferrerSource {

    String sKeyReferrer = "apex.extra.referrer";
    String sReferrerNone = "apex.referrer.none";

    void setTempSource(String source);
    @NonNull
    String getLaunchReferrer();
    String getLaunchSource();
}
