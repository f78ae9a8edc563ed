/*
 * Runs one junk scan and turns its results into the checkable rows the cleaning screen shows.
 * start() first obtains a JunkScanner from ScanLauncher, then calls itself again to register this
 * object as the junk listener and begin scanning. Each emitted item is wrapped in a SizeSelector,
 * added to one of six fixed JunkGroups and forwarded to the RubbishShotor. Completion is reported
 * once six per-category success callbacks have arrived, or at once on timeout. The model can also
 * inject one extra ad-cache entry, and can start side scans that fill the big-file and
 * similar-picture guides.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.AppCacheSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.CacheFileSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SimpleSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.RubbishCallback;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.RubbishShotor;
import com.pririvo.mvp.ui.toolkit.BigFileGuideMan;

import app.cleaner.core.ad.AdJunkItem;
import app.cleaner.core.bigfile.BigFileInfo;
import app.cleaner.core.cache.CacheFileItem;
import app.cleaner.core.cache.CacheJunkItem;
import app.cleaner.core.file.ApkJunkItem;
import app.cleaner.core.file.LogJunkItem;
import app.cleaner.core.file.TmpJunkItem;
import app.cleaner.core.residual.ResidualJunkItem;
import app.cleaner.core.similar.SimilarItem;
import scan.junk.BigFileScanListener;
import scan.junk.JunkScanner;
import scan.junk.ScanInitListener;
import scan.junk.ScanLauncher;
import scan.junk.SimilarScanListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Clean model 实现类
 */
public class CleanModel implements CleanContract.Model, RubbishCallback {

    public final RubbishShotor mShotor;
    public final Resources mResource;
    public final List<JunkGroup> mGroups;

    public final JunkGroup groupAd;
    public final JunkGroup groupAppCache;
    public final JunkGroup groupResidual;
    public final JunkGroup groupLog;
    public final JunkGroup groupTmp;
    public final JunkGroup groupApk;

    public Context mContext;

    public JunkScanner mClean;
    public boolean mContinue = false;
    public PackageManager mMgr;
    public final boolean isNeedShamData;

    public String shamPkgName;
    public long randomShamData;

    public CleanModel(Context context, RubbishShotor shotor, boolean isNeedShamData) {
        this.mContext = context;
        this.mShotor = shotor;
        this.isNeedShamData = isNeedShamData;
        final Resources resources = context.getResources();
        this.mResource = resources;
        this.mMgr = context.getPackageManager();

        groupAd = new JunkGroup(this.mResource.getString(R.string.ad_caches));
        groupLog = new JunkGroup(this.mResource.getString(R.string.log_junk));
        groupTmp = new JunkGroup(this.mResource.getString(R.string.tmp_junk));
        groupResidual = new JunkGroup(this.mResource.getString(R.string.residual_junk));
        groupAppCache = new JunkGroup(this.mResource.getString(R.string.app_cache_junk));
        groupApk = new JunkGroup(this.mResource.getString(R.string.apk_junk));

        // Fixed display order: app cache, residual, APK, temp, log, ad. Arrays.asList gives a
        // fixed-size list, so groups can be changed but not added or removed.
        this.mGroups = Arrays.asList(groupAppCache, groupResidual, groupApk, groupTmp, groupLog, groupAd);
    }

    /**
     * Incremented by each of the six category success callbacks (ad, APK, cache, log, residual,
     * temp) and compared against 6 in checkIfCompleted.
     */
    public int mFinishCount;

    private void checkIfCompleted() {
        if (mFinishCount >= 6) {
            mShotor.onAllCompleted();
        }
    }


    /**
     * Keeps the first two big files the scanner emits, each pre-selected. The third emission is
     * not kept; it hands the two-item list to BigFileGuideMan, then detaches the listener and
     * stops the big-file scan.
     */
    private void loadBigFile() {
        if (mClean == null) {
            return;
        }

        List<BigFileModel> bigFileModels = new ArrayList<>();
        mClean.setBigFileListener(new BigFileScanListener() {
            @Override
            public void onBigFileEmitOne(BigFileInfo info) {
                if (info == null) return;
                BigFileModel model = new BigFileModel();
                model.setBigFile(info);
                if (bigFileModels.size() < 2) {
                    model.setSelected(true);
                    bigFileModels.add(model);
                } else {
                    BigFileGuideMan.getInstance().setBigFileModelList(bigFileModels);
                    if (mClean != null) {
                        mClean.setBigFileListener(null);
                        mClean.stopBigFileScan();
                    }
                }
            }


            @Override
            public void onBigFileScanFinish() {

            }

            @Override
            public void onBigFileError(int code) {

            }
        });
        mClean.startBigFileScan();
    }

    /**
     * Only the first similar item is kept, and only if the guide has none yet. Clearing the
     * listener and stopping the scan after storing it means later items are not delivered here.
     */
    private void loadSimilarPicture() {
        if (mClean == null) {
            return;
        }

        mClean.setSimilarListener(new SimilarScanListener() {
            @Override
            public void onSmilarEmitOne(SimilarItem item) {
                Log.d("jdoe", "onSmilarEmitOne: ");
                if (BigFileGuideMan.getInstance().getPicSimilarGuideInfo() == null) {
                    BigFileGuideMan.getInstance().setPicSimilarGuideInfo(item);
                    if (mClean != null) {
                        mClean.setSimilarListener(null);
                        mClean.stopSimilarScan();
                    }
                }
            }

            @Override
            public void onSmilarScanFinish() {

            }

            @Override
            public void onSmilarleError(int i) {

            }

        });
        mClean.startSimilarScan();

    }

    /**
     * Emissions are dropped unless mContinue is set. start() sets it before scanning, and error()
     * or onTimeOut() clears it, so late scanner callbacks after a failure or timeout neither reach
     * a group nor the presenter.
     */
    private void onEmitOne(JunkGroup group, SizeSelector selector) {
        if (mContinue) {
            group.addJunk(selector);
            mShotor.onEmitOne(group, selector);
        }
    }

    @Override
    public void error(int code, Throwable e) {
        mContinue = false;
        mShotor.onInterrupted(code, e);
    }

    /**
     * Collects the file paths of every checked selector (state 1) across all groups. Selectors
     * whose multiPart() is true are skipped. Because a HashSet is used, two selectors with the
     * same path produce one entry.
     */
    @Override
    public Set<String> getCheckedPath() {
        Set<String> checkedList = new HashSet<>();

        List<JunkGroup> groups = prepareGroups();

        for (JunkGroup group : groups) {
            if (group.getChildCount() <= 0) continue;
            List<SizeSelector> children = group.getChildren();

            for (SizeSelector selector : children) {
                if (selector.multiPart()) continue;

                int state = selector.getSelectState();
                if (state == 1) {
                    checkedList.add(selector.filePath());
                }
            }
        }
        return checkedList;
    }

    @Override
    public long getRandomShamData() {
        return randomShamData;
    }

    @Override
    public String getShamPkgName() {
        return shamPkgName;
    }

    /**
     * Stops at the first non-empty group whose hasChecked() is true, so the result is true if any
     * group holds a checked entry.
     */
    @Override
    public boolean hasCheckedFiles() {
        boolean hasChecked = false;
        for (JunkGroup group : mGroups) {
            if (group.getChildCount() <= 0) continue;

            boolean grouped = group.hasChecked();
            if (grouped) {
                hasChecked = true;
                break;
            }
        }

        return hasChecked;
    }

    @Override
    public void onAdJunkEmitOne(AdJunkItem item) {
        SimpleSizeSelector selector = new SimpleSizeSelector(item.getName());
        selector.setIcon(mResource.getDrawable(R.drawable.ic_ad));
        selector.setSize(item.getSize());
        selector.setPath(item.getPath());
        // Ad entries start checked, like the APK, log, residual and temp entries below.
        selector.setSelectState(1);
        onEmitOne(groupAd, selector);
    }

    @Override
    public void onAdJunkSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public void onApkJunkEmitOne(ApkJunkItem item) {
        SimpleSizeSelector selector = new SimpleSizeSelector(item.getName());
        selector.setIcon(mResource.getDrawable(R.mipmap.ic_apk));
        selector.setPath(item.getPath());
        selector.setSize(item.getSize());
        selector.setSelectState(1);
        onEmitOne(groupApk, selector);
    }

    @Override
    public void onApkJunkScanSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public void onCacheJunkEmitOne(CacheJunkItem item) {
        // One app-cache parent row, followed by one child row per cache file of that app.
        AppCacheSizeSelector selector = new AppCacheSizeSelector(mMgr, item.getAppName());
        selector.setPkg(item.getPackageName());

        List<CacheFileItem> cacheList = item.getCacheFiles();

        // The parent is emitted before its total size and select state are set below, so the
        // presenter sees it with whatever values it had at construction.
        onEmitOne(groupAppCache, selector);

        long size = 0;
        int checked = 0;
        for (CacheFileItem fileItem : cacheList) {
            CacheFileSelector selector1 = new CacheFileSelector(fileItem);
            // Every file's size is added to the parent total, including files that stay unchecked.
            size += selector1.sizeOf();

            // files kept by default stay unchecked
            if (!fileItem.isKeptByDefault()) {
                selector1.setSelectState(1);
                ++checked;
            }

            selector.addCacheFile(selector1);
            onEmitOne(groupAppCache, selector1);
        }

        selector.setTotalSize(size);
        // 0 = none checked, 1 = all checked, 2 = partly checked
        if (checked == 0) {
            selector.setSelectState(0);
        } else {
            if (checked != selector.getChildCount()) {
                selector.setSelectState(2);
            } else {
                selector.setSelectState(1);
            }
        }
    }

    @Override
    public void onCacheJunkSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public void onLogJunkEmitOne(LogJunkItem item) {
        SimpleSizeSelector selector = new SimpleSizeSelector(item.getName());
        selector.setPath(item.getPath());
        selector.setSize(item.getSize());
        selector.setIcon(mResource.getDrawable(R.drawable.ic_log));
        selector.setSelectState(1);

        onEmitOne(groupLog, selector);
    }

    @Override
    public void onLogJunkScanSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public void onResidualEmitOne(ResidualJunkItem item) {
        SimpleSizeSelector selector = new SimpleSizeSelector(item.getName());
        selector.setPath(item.getPath());
        selector.setSize(item.getSize());
        selector.setIcon(mResource.getDrawable(R.drawable.ic_log));
        selector.setSelectState(1);

        onEmitOne(groupResidual, selector);
    }

    @Override
    public void onResidualJunkSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    /**
     * Reports completion immediately, however many categories have finished. Clearing mContinue
     * makes any later emissions from the scanner be ignored.
     */
    @Override
    public void onTimeOut() {
        mContinue = false;
        mShotor.onAllCompleted();
    }

    @Override
    public void onTmpJunkEmitOne(TmpJunkItem item) {
        SimpleSizeSelector selector = new SimpleSizeSelector(item.getName());
        selector.setSelectState(1);

        selector.setSize(item.getSize());
        selector.setIcon(mResource.getDrawable(R.drawable.ic_log));
        selector.setPath(item.getPath());

        onEmitOne(groupTmp, selector);
    }

    @Override
    public void onTmpJunkScanSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public List<JunkGroup> prepareGroups() {
        return this.mGroups;
    }

    @Override
    public void setRandomShamData(long randomShamData) {
        this.randomShamData = randomShamData;
    }

    @Override
    public void setShamPkgName(String shamPkgName) {
        this.shamPkgName = shamPkgName;
    }

    /**
     * Has two phases. With no scanner, it launches one and re-enters here from onSuccess. With a
     * scanner, it registers the listener, enables emissions and starts the scan.
     */
    @Override
    public void start() {
        if (mClean != null) {
            mClean.setJunkListener(this);
            // Must be set before the injected entry below, because onEmitOne ignores anything
            // emitted while it is false.
            mContinue = true;
            mClean.startScan();

            // The injected entry goes through onAdJunkEmitOne, so it is checked and counted like a
            // scanned ad item. The fixed size is used when the model was built with
            // isNeedShamData; otherwise a positive randomShamData is used.
            if (isNeedShamData) {
                AdJunkItem adJunkItem = new AdJunkItem();
                adJunkItem.setName("Temp Cache");
                adJunkItem.setSize(2252341248L);
                onAdJunkEmitOne(adJunkItem);
            } else if (randomShamData > 0) {
                AdJunkItem adJunkItem = new AdJunkItem();
                if (!TextUtils.isEmpty(shamPkgName)) {
                    adJunkItem.setName(shamPkgName);
                } else {
                    adJunkItem.setName("Temp Cache");
                }
                adJunkItem.setSize(randomShamData);
                onAdJunkEmitOne(adJunkItem);
                // Cleared after use so a later start() does not inject the same entry again.
                shamPkgName = null;
                randomShamData = 0;
            }


            // Each side scan runs only if its feature has not been used and its guide data is not
            // already present.
            if (!Preferences.hasUseSimiPhotoFunction(mContext) && BigFileGuideMan.getInstance().getPicSimilarGuideInfo() == null) {
                loadSimilarPicture();
            }

            if (!Preferences.hasUseBigFileFunction(mContext) && !CleanToolUtils.isListAvailable(BigFileGuideMan.getInstance().getBigFileModelList())) {
                loadBigFile();
            }

        } else {
            ScanLauncher.launch(CleanApplication.getContext(), new ScanInitListener() {
                @Override
                public void onSuccess(JunkScanner Clean) {
                    mClean = Clean;
                    if (mClean != null) {
                        // After the scanner is stored, start() re-runs and takes the branch above,
                        // because mClean is no longer null.
                        mClean.setTimeout(3000);
                        start();
                    } else {
                        // A null scanner and a launch error are both reported as an interrupt with
                        // code -1.
                        mShotor.onInterrupted(-1, new RuntimeException("clean 为空"));
                    }
                }

                @Override
                public void onError(String msg) {
                    mShotor.onInterrupted(-1, new RuntimeException(msg));
                }
            });
        }
    }

    /**
     * Listeners are removed before cancel() so the cancelled scans cannot call back into this
     * model. Nulling mClean makes the next start() launch a new scanner.
     */
    @Override
    public void terminate() {
        if (mClean != null) {
            mClean.setJunkListener(null);
            mClean.setTmpListener(null);
            mClean.setBigFileListener(null);
            mClean.setSimilarListener(null);
            mClean.cancel();
            mClean = null;
        }
    }
}
