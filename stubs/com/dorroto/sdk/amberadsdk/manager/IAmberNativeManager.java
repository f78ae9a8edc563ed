// Stand-in for the ad SDK's native manager type (com.dorroto.sdk.amberadsdk.manager).
package com.dorroto.sdk.amberadsdk.manager;

import android.view.ViewGroup;

public interface IAmberNativeManager {
    void addSpaceViewToAdLayout(ViewGroup adContainer);
}
