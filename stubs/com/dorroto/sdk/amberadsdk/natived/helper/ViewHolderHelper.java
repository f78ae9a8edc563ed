// Stand-in for the ad SDK's view helper (com.dorroto.sdk.amberadsdk.natived.helper).
package com.dorroto.sdk.amberadsdk.natived.helper;

import android.view.View;
import android.view.ViewGroup;

public final class ViewHolderHelper {
    /** Puts replacement in target's place in its parent, with target's layout params. */
    public static void toReplaceView(View target, View replacement) {
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        parent.removeViewAt(index);
        parent.addView(replacement, index, target.getLayoutParams());
    }
}
