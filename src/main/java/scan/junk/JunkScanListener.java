/*
 * Callbacks for the junk scan, with one emit method and one finish method for each junk kind, plus
 * error and timeout reports. Each emit method receives one found item; the matching succeed method
 * reports that kind is done.
 */
package scan.junk;

import app.cleaner.core.ad.AdJunkItem;
import app.cleaner.core.cache.CacheJunkItem;
import app.cleaner.core.file.ApkJunkItem;
import app.cleaner.core.file.LogJunkItem;
import app.cleaner.core.file.TmpJunkItem;
import app.cleaner.core.residual.ResidualJunkItem;

/**
 * JunkScannerImpl passes one listener to all four scan tasks; onTimeOut comes from
 * ScanTimeoutTimer, and error 4001 comes from startScan when storage permission is missing.
 */
public interface JunkScanListener {

    /**
     * 获取缓存垃圾
     */
    void onCacheJunkEmitOne(CacheJunkItem cacheJunkItem);

    /**
     * 获取缓存垃圾成功
     */
    void onCacheJunkSucceed();

    /**
     * 获取广告垃圾
     */
    void onAdJunkEmitOne(AdJunkItem adJunkItem);

    /**
     * 获取广告垃圾成功
     */
    void onAdJunkSucceed();

    /**
     * 获取安装包垃圾
     */
    void onApkJunkEmitOne(ApkJunkItem apkJunkItem);

    /**
     * 获取安装包垃圾成功
     */
    void onApkJunkScanSucceed();

    /**
     * 获取残留垃圾
     */
    void onResidualEmitOne(ResidualJunkItem residualJunkItem);

    /**
     * 获取残留垃圾成功
     */
    void onResidualJunkSucceed();

    /**
     * 获取临时垃圾
     */
    void onTmpJunkEmitOne(TmpJunkItem tmpJunkItem);

    /**
     * 获取临时垃圾成功
     */
    void onTmpJunkScanSucceed();

    /**
     * 获取日志垃圾
     */
    void onLogJunkEmitOne(LogJunkItem logJunkItem);

    /**
     * 获取日志垃圾成功
     */
    void onLogJunkScanSucceed();

    /**
     * 出现了错误
     */
    void error(int code, Throwable throwable);

    /**
     * 超时
     */
    void onTimeOut();
}
