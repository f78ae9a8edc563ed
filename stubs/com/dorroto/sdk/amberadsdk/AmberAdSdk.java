// Stand-in for the ad SDK's entry point (com.dorroto.sdk.amberadsdk.AmberAdSdk): it keeps the
// config it is given and hands out the feed and splash managers of the tree. No ad ever fills.
package com.dorroto.sdk.amberadsdk;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;
import com.dorroto.sdk.amberadsdk.manager.AmberFeedManagerImpl;
import com.dorroto.sdk.amberadsdk.manager.AmberSplashManagerImpl;
import com.dorroto.sdk.amberadsdk.manager.IAmberFeedManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberSplashManager;
import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

import java.util.ArrayList;
import java.util.List;

public class AmberAdSdk {
    private static final AmberAdSdk INSTANCE = new AmberAdSdk();
    private final AdManagerFactory factory = new AdManagerFactory();
    public InitialConfig config;

    public static AmberAdSdk getInstance() {
        return INSTANCE;
    }

    public void initSDK(InitialConfig config) {
        this.config = config;
    }

    public AdManagerFactory getAdManagerFactory() {
        return factory;
    }

    public static class AdManagerFactory {
        public IAmberFeedManager createAmberFeedManager(Context context, String appId, String spaceId,
                                                        FeedMediaTemplate template, IFeedAdListener listener) {
            return new AmberFeedManagerImpl(context, appId, spaceId, template, listener);
        }

        public IAmberSplashManager createAmberSplashManager(Activity activity, String appId, String spaceId,
                                                            SplashParams params, ISplashAdListener listener) {
            return new AmberSplashManagerImpl(activity, appId, spaceId, params, listener);
        }
    }

    public static class InitialConfig {
        public String appId;
        public boolean flag;
        public final List<AbstractAdPlatformCreator> platforms = new ArrayList<>();

        public static class Builder {
            private final InitialConfig config = new InitialConfig();

            public Builder(String appId, boolean flag) {
                config.appId = appId;
                config.flag = flag;
            }

            public Builder addAdPlatform(AbstractAdPlatformCreator creator) {
                config.platforms.add(creator);
                return this;
            }

            public InitialConfig build() {
                return config;
            }
        }
    }
}
