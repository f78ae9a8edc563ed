/*
 * Represents one application's cache inside a junk group. It holds the app's cache file entries as
 * children, shows the app icon looked up by package name, and keeps its own three-way check state.
 * addCacheFile links each file back to this selector. handleAll pushes one state down to every
 * file, while refreshState derives the state upward from the files. The reported size is whatever
 * setTotalSize stored, not a sum of the children.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pririvo.mvp.ui.hiboard.cleaner.view.Parent;

import java.util.ArrayList;
import java.util.List;

public class AppCacheSizeSelector implements SizeSelector, Parent {
    public final String appName;
    /**
     * Child entries in insertion order; getChildren hands out this same list.
     */
    public final ArrayList<CacheFileSelector> mPaths = new ArrayList<>();
    public final PackageManager mPkgMgr;
    /**
     * Holds one of the SizeSelector STATE constants, or -1 after refreshState runs with no files.
     */
    public int mCheckState;
    public long mTotalSize;

    public JunkGroup mParent;
    public String pkg;
    public long defaultSize;

    public AppCacheSizeSelector(PackageManager pkgMgr, String name) {
        appName = name;
        mPkgMgr = pkgMgr;
    }

    public void addCacheFile(CacheFileSelector cacheFileSelector) {
        cacheFileSelector.attachParent(this);
        mPaths.add(cacheFileSelector);
    }

    @Override
    public void attachParent(Parent parent) {
        // The cast accepts only a JunkGroup; any other Parent type throws ClassCastException.
        mParent = (JunkGroup) parent;
    }

    @Override
    public boolean multiPart() {
        // Marks this entry as a container, so JunkGroup leaves it out of its state derivation and
        // out of addJunk's size sum.
        return true;
    }

    @Override
    public int getSelectState() {
        return mCheckState;
    }

    @Override
    public Drawable icon() {
        // No lookup is tried without a package name, and any failure from the package manager,
        // such as an unknown package, yields null instead of propagating.
        if (!TextUtils.isEmpty(pkg))
            try {
                return mPkgMgr.getApplicationIcon(pkg);
            } catch (Throwable e) {
                return null;
            }
        return null;
    }

    @Override
    public long sizeOf() {
        return mTotalSize;
    }

    @Override
    public String name() {
        return appName;
    }

    @Override
    public String filePath() {
        return null;
    }

    /**
     * Sets every file and this selector to the same state; it changes neither mTotalSize nor the
     * group's totals.
     */
    public void handleAll(boolean check) {
        for (CacheFileSelector fileInfo : mPaths)
            fileInfo.setSelectState(check ? STATE_CHECKED : STATE_UNCHECKED);
        mCheckState = check ? STATE_CHECKED : STATE_UNCHECKED;
    }

    /**
     * Takes the first file's state as the reference and stops at the first file that differs,
     * giving indeterminate. For example, checked, checked, unchecked yields STATE_INDETERMINE, and
     * all checked yields STATE_CHECKED.
     */
    public void refreshState() {
        // -1 marks that no file has been seen yet.
        int checkState = -1;
        for (SizeSelector selector : mPaths)
            if (!selector.multiPart()) {
                int status = selector.getSelectState();
                if (checkState < 0) {
                    checkState = status;
                } else if (checkState != status || checkState == STATE_INDETERMINE) {
                    mCheckState = STATE_INDETERMINE;
                    return;
                }
            }
        mCheckState = checkState;
    }

    @Override
    public JunkGroup getParent() {
        return mParent;
    }

    @Override
    public void setSelectState(int selectState) {
        mCheckState = selectState;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    @Override
    public boolean isExpand() {
        return true;
    }

    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public List<CacheFileSelector> getChildren() {
        return mPaths;
    }

    @Override
    public int getChildCount() {
        return mPaths.size();
    }

}
