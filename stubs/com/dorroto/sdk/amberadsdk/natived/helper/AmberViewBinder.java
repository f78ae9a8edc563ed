// Stand-in for the ad SDK's native view binder (com.dorroto.sdk.amberadsdk.natived.helper): the
// layout of a native ad and the ids of its parts.
package com.dorroto.sdk.amberadsdk.natived.helper;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AmberViewBinder {
    public final int layoutId;
    public int titleId;
    public int textId;
    public int mainImageId;
    public int iconImageId;
    public int callToActionId;
    public int privacyInformationIconImageId;
    public final List<Integer> clickableIds = new ArrayList<>();

    private AmberViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public void registerViewForInteraction(List<Integer> ids) {
        clickableIds.clear();
        clickableIds.addAll(ids);
    }

    /** The stand-in's platforms need nothing changed in the inflated layout. */
    public void updateLayout(View adView) {
    }

    public static class Builder {
        private final AmberViewBinder binder;

        public Builder(int layoutId) {
            binder = new AmberViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            binder.privacyInformationIconImageId = id;
            return this;
        }

        public AmberViewBinder build() {
            return binder;
        }
    }
}
