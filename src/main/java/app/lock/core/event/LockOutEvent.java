package app.lock.core.event;

/**
 * Posted on the EventBus; it carries no data.
 */
public class LockOutEvent {
}
