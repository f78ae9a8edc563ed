package com.renrafen.lib.report;

/**
 * 广告信息配置类
 */
public class AdConfig {
    public String source = "";
    public String channel = "";
    /** Ad SDK app id and placement of the report screen's native ad. */
    public String appId = "";
    public String placementId = "";

    public String getSource() {
        return source;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    private AdConfig(){}

    public static class Builder {
        /**
         * The private constructor leaves this builder as the only way to create an AdConfig. Both
         * fields start as empty strings.
         */
        public AdConfig mAdConfig = new AdConfig();
    }
}
