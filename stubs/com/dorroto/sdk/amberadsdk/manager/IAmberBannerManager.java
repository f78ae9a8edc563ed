// Stand-in for the ad SDK's Banner manager type (com.dorroto.sdk.amberadsdk.manager).
package com.dorroto.sdk.amberadsdk.manager;

public interface IAmberBannerManager {
}
