/*
 * Connects the cleaning screen, its list adapter and a CleanModel that it creates itself. start()
 * sets up the UI and checks storage permissions, then runs the scan at once or after the grant. As
 * the model emits items, it keeps a running checked size and count and pushes them to the UI. When
 * the scan completes or is interrupted, it marks every group as ready, then reports to the UI
 * after a 500 ms delay on the main looper.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.cleaner.CleanListRecyclerAdapter;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.AppCacheSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SimpleSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.RubbishShotor;

import java.util.List;
import java.util.Set;

/**
 * CleanPresenter 实现类
 */
public class CleanPresenter implements CleanContract.Presenter, Runnable, RubbishShotor {
    // Model Check Clean File, Read Domain Data
    public final CleanContract.Model mModel;

    // UI Clean UI Display
    public final CleanContract.UI mUI;

    public final CleanListRecyclerAdapter mAdapter;

    /**
     * Both counters only grow in onEmitOne; performSelectSizeChanged overwrites mTotalSize, and
     * nothing here resets checkedCount.
     */
    public long mTotalSize;
    public int checkedCount;

    public String shamPkgName;
    public long randomShamData;

    public CleanPresenter(@NonNull CleanContract.UI view) {
        this.mUI = view;

        Activity activity = mUI.getContext();
        // The injected entry in the model is requested only when the stored clean count is zero.
        boolean isNeedShamData = Preferences.getCleanCounts(activity) == 0;
        this.mModel = new CleanModel(activity, this, isNeedShamData);
        this.mAdapter = new CleanListRecyclerAdapter(activity, this);
    }

    public List<JunkGroup> getGroups() {
        return this.mModel.prepareGroups();
    }

    @Override
    public void onAllCompleted() {
        for (JunkGroup group : mAdapter.mList.mGroups) {
            group.setIsAlready(true);
        }
        mAdapter.notifyDataSetChanged();
        // The delayed step lets the adapter re-check its selections after the "ready" redraw,
        // before the UI gets the final total.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                mAdapter.checkSelf();
                mAdapter.notifyDataSetChanged();
                mUI.onCompletedScanJunk(mTotalSize);
            }
        }, 500);
    }

    @Override
    public void onEmitOne(JunkGroup group, SizeSelector item) {
        // Only checked, non-multiPart items add to the total. For example, a checked 1024-byte log
        // item raises mTotalSize by 1024 and checkedCount by 1; an unchecked kept cache file adds
        // nothing.
        if (item.getSelectState() == 1 && !item.multiPart()) {
            mTotalSize += item.sizeOf();
            checkedCount++;
        }

        mAdapter.notifyGroup(group);

        String path;
        if (item instanceof SimpleSizeSelector) {
            path = ((SimpleSizeSelector) item).getPath();
        } else {
            // App-cache parents show their app name instead of a path. Any other type returns
            // here, after the group refresh, without updating the display.
            if (item instanceof AppCacheSizeSelector) {
                AppCacheSizeSelector _item = (AppCacheSizeSelector) item;
                path = _item.appName;
            } else {
                return;
            }
        }

        mUI.refreshDisplay(mTotalSize, checkedCount > 0, item.sizeOf(), path);
    }

    @Override
    public void onInterrupted(int code, Throwable error) {
        // The posted block runs first and the delayed error callback second, because both use the
        // main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            // 模拟数据
            performSelectSizeChanged(2252341248L);

            for (JunkGroup group : mAdapter.mList.mGroups) {
                group.setIsAlready(true);
            }
            mAdapter.notifyDataSetChanged();

        });
        new Handler(Looper.getMainLooper()).postDelayed(mUI::onErrorHappenedWhenScan, 500);
    }

    /**
     * Replaces the running total rather than adding to it. Whether anything is checked comes from
     * the model, and the per-item size and path are passed as 0 and null.
     */
    public void performSelectSizeChanged(long size) {
        this.mTotalSize = size;
        this.mUI.refreshDisplay(this.mTotalSize, mModel.hasCheckedFiles(), 0L, null);
    }

    @Override
    public void run() {
        // The UI is told the scan has started before the model begins emitting.
        this.mUI.onStartScan();
        this.mModel.start();
    }

    /**
     * Both setters are forwarded to the model, which uses and clears its own copies on its next
     * start(). The presenter's copies are not cleared.
     */
    public void setRandomShamData(long randomShamData) {
        this.randomShamData = randomShamData;
        mModel.setRandomShamData(randomShamData);
    }

    public void setShamPkgName(String shamPkgName) {
        this.shamPkgName = shamPkgName;
        mModel.setShamPkgName(shamPkgName);
    }

    @Override
    public void start() {
        this.mUI.attachPresenter(this);
        this.mUI.setSupportActionBar();
        this.mUI.setUpComponents(mAdapter);

        Context context = mUI.getContext();

        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // If both storage permissions are already held, the scan starts without any dialog.
        if (PermissionManager.checkPermissions(context, permissions)) {
            run();
        } else {
            PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(context);
            builder.setPermissions(permissions);
            builder.setRequestCode(1);
            builder.setMaxRetries(1);
            builder.setRationaleDialog(
                    context.getString(R.string.permission_requested),
                    context.getString(R.string.permission_float_btn),
                    context.getString(android.R.string.cancel),
                    context.getString(R.string.clean_permission_description), R.style.BDAlertDialog);
            builder.setSettingsDialog(context.getString(R.string.permission_requested),
                    context.getString(R.string.permission_float_btn),
                    context.getString(android.R.string.cancel),
                    context.getString(R.string.clean_permission_disable_description), R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.withFlags(16);
            // The presenter itself is passed as the fallback Runnable; its run() starts the scan.
            builder.setFallback(this);
            builder.setCallback(new PermissionCallbackAdapter() {
                @Override
                public void onFinishPermissionRequest(int statusCode) {
                    // Terminates unless all were granted (status 1).
                    if (statusCode != 1)
                        terminate();
                }

                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPermissions, boolean startProtected) {
                    run();
                    TrackEvent.sendEvent(mUI.getContext(), "permission_storage_get");
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> grantedPermissions, @NonNull List<String> deniedPermissions) {
                }
            });
            builder.build().execute();
        }
    }

    @Override
    public void startClean(String from) {
        mUI.disableAnimation();
        mAdapter.collapseAll();

        // The model supplies the paths, while the size is this presenter's running total from
        // emission time or from performSelectSizeChanged.
        Set<String> checkedList = mModel.getCheckedPath();
        mUI.startClean(checkedList, mTotalSize);
        TrackEvent.sendEvent(mUI.getContext(), "clean_cleaning_pv");
        TrackEvent.sendEvent(mUI.getContext(), "clean_cleaning_pv2", "from", from);
    }

    /**
     * The model is stopped first, so its listeners are detached before the UI is torn down.
     */
    @Override
    public void terminate() {
        mModel.terminate();
        this.mUI.terminate();
    }
}
