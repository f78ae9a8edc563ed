package com.pririvo.mvp.ui.notification.flashlight.service;

/**
 * A way to drive the camera flash as a torch. FlashLightService calls it from its worker thread
 * and catches whatever it throws.
 */
public interface IFlashDevice {

    void prepare();

    void turnOn() throws Throwable;

    void turnOff() throws Throwable;

    void release() throws Throwable;
}
