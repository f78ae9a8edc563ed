package com.pririvo.app.event;

/**
 * Posted on the EventBus; it carries no data.
 */
public class FinishPageShowEvent {
}
