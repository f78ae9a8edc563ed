// Stand-in for the ad SDK's splash parameters (com.dorroto.sdk.amberadsdk.splash.base).
package com.dorroto.sdk.amberadsdk.splash.base;

public class SplashParams {
    public int adContainerId;
    public int skipViewId;
    public int fetchDelay;
    /** Whether the express (template) size is asked for; only the non-express size can be set. */
    public boolean express;
    public int width;
    public int height;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SplashParams params = new SplashParams();

        public Builder adContainerId(int id) {
            params.adContainerId = id;
            return this;
        }

        public Builder skipViewId(int id) {
            params.skipViewId = id;
            return this;
        }

        public Builder fetchDelay(int millis) {
            params.fetchDelay = millis;
            return this;
        }

        public Builder setImageSizeWhenUnExpressInPx(int width, int height) {
            params.express = false;
            params.width = width;
            params.height = height;
            return this;
        }

        public SplashParams build() {
            return params;
        }
    }
}
