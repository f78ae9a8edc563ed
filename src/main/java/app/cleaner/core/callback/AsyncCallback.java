package app.cleaner.core.callback;

/**
 * Outcome of the scanner's licence check: ready, or the reason it failed.
 */
public abstract class AsyncCallback {

    public abstract void onInitReady();

    public abstract void onFailure(String error);
}
