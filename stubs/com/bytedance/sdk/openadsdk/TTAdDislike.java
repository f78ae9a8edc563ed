// Stand-in for the Pangle (bytedance) ad network SDK (com.bytedance.sdk.openadsdk), which no registry
// serves: no ad ever fills.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
