package com.pririvo.mvp.model.entity;

/**
 * Posted on the EventBus when a step of a screen's flow is over (the hibernation of the selected
 * apps, a clean); the message says which, for the log.
 */
public class MessageEvent {
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
