package app.foreground;

/**
 * The interface Foreground app provider.
 */
public interface ForegroundAppProvider {
    /**
     * Gets foreground package.
     *
     * @return the foreground package
     * @throws Throwable the throwable
     */
    String getForegroundPackage() throws Throwable;
}
