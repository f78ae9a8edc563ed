// Stand-in for the ad SDK's MultiNative manager type (com.dorroto.sdk.amberadsdk.manager).
package com.dorroto.sdk.amberadsdk.manager;

public interface IAmberMultiNativeManager {
}
