// Stand-in for the ad SDK's ad chain data (com.dorroto.sdk.amberadsdk.data): none is ever fetched.
package com.dorroto.sdk.amberadsdk.data;

public class AdData {
}
