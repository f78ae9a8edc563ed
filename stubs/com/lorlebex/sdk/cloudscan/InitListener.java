/*
 * Stand-in for the cloud virus-scan SDK (com.lorlebex.sdk.cloudscan), which can't be had.
 */
package com.lorlebex.sdk.cloudscan;

public interface InitListener {
    void onSuccess();

    void onError(int responseCode);
}
