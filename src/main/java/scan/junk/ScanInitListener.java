/*
 * Callbacks that deliver either a ready scanner or an error text.
 */
package scan.junk;

public interface ScanInitListener {
    /**
     * 初始化成功
     */
    void onSuccess(JunkScanner scanner);

    /**
     * 失败，参考ApiKeyChecker的output常量定义
     */
    void onError(String error);
}
