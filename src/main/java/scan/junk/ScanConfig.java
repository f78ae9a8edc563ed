/*
 * Holds a global tag string that setTag replaces.
 */
package scan.junk;

/**
 * 扫描配置
 */
public class ScanConfig {

    public static String tag = "";

    /**
     * 设置tag
     */
    public static void setTag(String t) {
        tag = t;
    }
}
