package com.pririvo.app.event;

/**
 * Posted on the EventBus when an app is removed; pkgName is the removed package.
 */
public class AppUninstallEvent {
    public String pkgName;
}
