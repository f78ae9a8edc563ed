// Stand-in for the ad SDK's device id helper (com.dorroto.sdk.amberadsdk.analytics): no Firebase
// instance id exists in this build, so the id is empty.
package com.dorroto.sdk.amberadsdk.analytics;

public final class AndroidDeviceID {
    public static String getFirebaseInstanceId() {
        return "";
    }
}
