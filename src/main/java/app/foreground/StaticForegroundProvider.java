package app.foreground;

/**
 * The type Static foreground provider.
 */
public class StaticForegroundProvider implements ForegroundAppProvider {
    /**
     * The constant packageName.
     */
    public static String packageName = "";

    @Override
    public String getForegroundPackage() {
        // Returns whatever was last assigned. The default is an empty string, which the watcher
        // ignores.
        return packageName;
    }
}
