package scan.junk;

/**
 * the interface of junk scanner
 */
public interface JunkScanner {

    /**
     * 设置回调
     */
    void setJunkListener(JunkScanListener listener);

    /**
     * 设置db相关回调
     */
    void setTmpListener(TmpJunkScanListener listener);

    /**
     * 设置大文件相关回调
     */
    void setBigFileListener(BigFileScanListener listener);

    /**
     * 设置相似文件回调
     */
    void setSimilarListener(SimilarScanListener listener);

    /**
     * 开始扫描
     * 注：需要在调用该方法前设置回调
     */
    void startScan();

    /**
     * 取消扫描
     */
    void cancel();

    /**
     * 停止DB文件扫描
     */
    void stopDbScan();

    /**
     * 开始大文件扫描
     */
    void startBigFileScan();

    /**
     * 停止大文件扫描
     */
    void stopBigFileScan();

    /**
     * 设置超时时长，默认是一分钟
     */
    void setTimeout(int timeout);


    /**
     * 开始相似文件扫描
     */
    void startSimilarScan();

    /**
     * 停止相似文件扫描
     */
    void stopSimilarScan();

}
