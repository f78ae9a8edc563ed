/*
 * Marker interface, typed by the target that a requester works against.
 */
package app.permission.api;

public interface Requester<Target> {
}
