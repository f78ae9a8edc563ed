package com.pririvo.app.event;

/**
 * Posted on the EventBus when the in-app clean (deep boost) should go on; isAutoClean is true when
 * the apps are stopped through the accessibility service.
 */
public class CleanInAppEvent {
    public boolean isAutoClean;

    public CleanInAppEvent(boolean isAutoClean) {
        this.isAutoClean = isAutoClean;
    }
}
