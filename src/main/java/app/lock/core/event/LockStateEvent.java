package app.lock.core.event;

/**
 * Posted on the EventBus when the user is back from the usage-access settings; it carries no data.
 */
public class LockStateEvent {
}
