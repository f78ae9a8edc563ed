// Stand-in for the ad SDK's feed request config (com.dorroto.sdk.amberadsdk).
package com.dorroto.sdk.amberadsdk;

import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;

public class FeedAdConfig extends BaseAdConfig {
    public FeedMediaTemplate template;
}
