/*
 * Wraps a single cache file item as a selectable leaf under an app's cache entry. It takes the
 * name, path and size straight from the item and keeps only a checked flag of its own. Every
 * instance shows the same app-cache drawable from the application resources.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import android.graphics.drawable.Drawable;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.view.Parent;

import app.cleaner.core.cache.CacheFileItem;

public class CacheFileSelector implements SizeSelector {
    public final CacheFileItem mBean;

    public AppCacheSizeSelector mParent;
    public boolean isSelected;

    public CacheFileSelector(CacheFileItem bean) {
        mBean = bean;
    }

    @Override
    public boolean multiPart() {
        return false;
    }

    @Override
    public int getSelectState() {
        return isSelected ? STATE_CHECKED : STATE_UNCHECKED;
    }

    @Override
    public void attachParent(Parent parent) {
        // Parents of other types are ignored, leaving mParent unchanged.
        if (parent instanceof AppCacheSizeSelector) mParent = (AppCacheSizeSelector) parent;
    }

    @Override
    public Drawable icon() {
        return CleanApplication.getContext().getResources().getDrawable(R.drawable.ic_app_cache);
    }

    @Override
    public AppCacheSizeSelector getParent() {
        return mParent;
    }

    @Override
    public void setSelectState(int selectState) {
        // Only STATE_CHECKED selects; unchecked and indeterminate both clear the flag.
        isSelected = selectState == STATE_CHECKED;
    }

    @Override
    public long sizeOf() {
        return mBean.getSize();
    }

    @Override
    public String name() {
        return mBean.getName();
    }

    @Override
    public String filePath() {
        return mBean.getPath();
    }

}
