/*
 * Stand-in for the cloud virus-scan SDK (com.lorlebex.sdk.data), which can't be had: the region of
 * the scan service.
 */
package com.lorlebex.sdk.data;

public enum Region {
    CHN
}
