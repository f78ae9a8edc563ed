package app;

/**
 * What app.descriptor.Descriptor lists for its type; nothing in the app calls either yet.
 */
public interface Handler {
}
