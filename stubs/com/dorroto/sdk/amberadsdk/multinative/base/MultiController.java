// Stand-in for the ad SDK's multi-type controller marker (com.dorroto.sdk.amberadsdk.multinative.base).
package com.dorroto.sdk.amberadsdk.multinative.base;

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;

public interface MultiController extends IAdController {
}
