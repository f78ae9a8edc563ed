package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.toolkit.dialog.ConfimDialog;

import scan.junk.JunkScanner;
import scan.junk.ScanInitListener;
import scan.junk.ScanLauncher;
import scan.junk.SimilarScanListener;
import app.cleaner.core.similar.PhotoInfo;
import app.cleaner.core.similar.SimilarItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runnable so the presenter itself can be given as the permission fallback; run() is the entry
 * point that starts the scan.
 */
public class SimiPicturePresenter implements SimiPictureContract.Presenter, Runnable {

    public Activity mContext;
    public SimiPictureContract.View mView;
    /**
     * The same instance goes to the view on finish and on error, so the view and the presenter
     * share one list.
     */
    public List<SimilarItem> picSimilarInfos = new ArrayList<>();
    /**
     * Running totals of selected photos. They grow during the scan and are reset and recounted by
     * onSwitchChanged.
     */
    public long mSelectedCount;
    public long mTotalSize;
    /**
     * Null until ScanLauncher reports success.
     */
    public JunkScanner mClean;
    public String from;

    public SimiPicturePresenter(Activity context, SimiPictureContract.View view, String from) {
        mContext = context;
        mView = view;
        this.from = from;
    }

    @Override
    public void start() {
        // If either storage permission is missing, a request is built. Otherwise the scan starts
        // at once.
        if (PermissionManager.getInstance().isAnyPermissionMissing(mContext, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")){
            PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(mContext);
            builder.setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            // onFinishPermissionRequest finishes the activity unless all were granted (status 1).
            builder.setRequestCode(1);
            builder.setMaxRetries(1);
            builder.setRationaleDialog(
                    mContext.getString(R.string.permission_requested),
                    mContext.getString(R.string.permission_float_btn),
                    mContext.getString(android.R.string.cancel),
                    mContext.getString(R.string.clean_permission_description),
                    R.style.BDAlertDialog);
            builder.setSettingsDialog(
                    mContext.getString(R.string.permission_requested),
                    mContext.getString(R.string.permission_float_btn),
                    mContext.getString(android.R.string.cancel),
                    mContext.getString(R.string.clean_permission_disable_description),
                    R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.withFlags(16);
            builder.setFallback(this);
            builder.setCallback(new PermissionCallbackAdapter() {
                @Override
                public void onFinishPermissionRequest(int statusCode) {
                    if (statusCode != 1) {
                        mContext.finish();
                    }
                }

                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPermissions, boolean isAllGranted) {
                    // The scan starts as soon as permission is granted, before the tracking events
                    // are sent.
                    SimiPicturePresenter.this.run();
                    TrackEvent.sendEvent(mContext, "permission_fileaccess_successed");
                    TrackEvent.sendEvent(mContext, "permission_fileaccess", "access", String.valueOf(true));
                    TrackEvent.sendEvent(mContext, "permission_storage_get");
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> permissions, @NonNull List<String> showDialogPermission) {
                    TrackEvent.sendEvent(mContext, "permission_fileaccess_failed");
                    TrackEvent.sendEvent(mContext, "permission_fileaccess", "access", String.valueOf(false));
                }
            });
            builder.build().execute();
        }else {
            run();
        }
    }

    private void startScanSimiPicture() {
        mClean.setSimilarListener(new SimilarScanListener() {
            @Override
            public void onSmilarEmitOne(SimilarItem smilarItemInfo) {
                // Null emissions are ignored. Only photos that are already selected when they
                // arrive are counted. For example, a group of three with two preselected photos of
                // 1 MB and 2 MB adds 2 to the count and 3 MB to the size.
                if (smilarItemInfo != null){
                    picSimilarInfos.add(smilarItemInfo);
                    List<PhotoInfo> photos = smilarItemInfo.getPhotos();
                    if (photos != null && photos.size() > 0){
                        for (PhotoInfo pics : photos){
                            if (pics.isSelected()){
                                mSelectedCount++;
                                mTotalSize += pics.getSize();
                                SizeFormatter.UnitSize unitSize = SizeFormatter.format(mTotalSize);
                                String sizeInfo = unitSize.size + unitSize.unit;
                            }
                        }
                    }
                }
            }

            @Override
            public void onSmilarleError(int error) {

            }

            @Override
            public void onSmilarScanFinish() {
                if (mView != null){
                    // Reverses the list in place, so the group emitted last comes first in the
                    // list the view receives.
                    Collections.reverse(picSimilarInfos);
                    mView.onDataLoaded(picSimilarInfos);
                    mView.onTotalSizeChanged(mTotalSize, mSelectedCount);
                    SizeFormatter.format(mTotalSize);
                }
            }
        });
        mClean.startSimilarScan();
    }

    @Override
    public void stopScan() {
        // Does nothing before a scanner has been obtained. After that it cancels and then stops
        // each scan type.
        if (mClean != null){
            mClean.cancel();
            mClean.stopSimilarScan();
            mClean.stopBigFileScan();
            mClean.stopDbScan();
        }
    }

    @Override
    public void run() {
        ScanLauncher.launch(CleanApplication.getContext(), new ScanInitListener() {
            @Override
            public void onSuccess(JunkScanner scanner) {
                mClean = scanner;
                // With a null scanner, no scan starts and no view callback follows.
                if (mClean == null) return;
                mClean.setTimeout(18 * 1000);
                startScanSimiPicture();
            }

            @Override
            public void onError(String msg) {
                if (mView != null) {
                    // On a launch error the view still receives a list, which is empty if nothing
                    // was emitted, and the current totals.
                    mView.onDataLoaded(picSimilarInfos);
                    mView.onTotalSizeChanged(mTotalSize, mSelectedCount);
                }
            }
        });
    }

    @Override
    public void onSwitchChanged(boolean isChecked, List<SimilarItem> infos) {
        // For null or empty input the totals stay as they are and the view is not notified.
        if (infos == null || infos.size() <= 0) {
            return;
        }

        // Totals are rebuilt from the flags after they change. Turning on selects only non-HD
        // photos and leaves HD photos as they were. Take two 1 MB non-HD photos and an unselected
        // 3 MB HD photo: the result is count 2 and size 2 MB. If the HD photo was already
        // selected, the result is count 3 and 5 MB. Turning off clears every photo, giving 0 and
        // 0.
        mTotalSize = 0;
        mSelectedCount = 0;

        for (SimilarItem info : infos) {
            List<PhotoInfo> photos = info.getPhotos();
            if (photos == null || photos.size() <= 0) {
                continue;
            }
            for (PhotoInfo photo : photos) {
                if (isChecked) {
                    if (!photo.isHd()) {
                        photo.setSelected(true);
                    }
                } else {
                    photo.setSelected(false);
                }
                if (photo.isSelected()) {
                    mTotalSize += photo.getSize();
                    mSelectedCount++;
                }
            }
        }
        mView.onDataChanged();
        mView.onTotalSizeChanged(mTotalSize, mSelectedCount);
    }

    @Override
    public Set<String> getSelectedPaths(List<PhotoInfo> photos) {
        // Returns null rather than an empty set for null or empty input. Blank paths are skipped,
        // and the set keeps only one copy of a repeated path.
        Set<String> selectedPaths = null;
        if (photos != null && photos.size() > 0) {
            selectedPaths = new HashSet<>();
            for (PhotoInfo photo : photos) {
                if (photo.isSelected() && !TextUtils.isEmpty(photo.getPath())) {
                    selectedPaths.add(photo.getPath());
                }
            }
        }
        return selectedPaths;
    }

    @Override
    public void showConfimDialog(final List<PhotoInfo> photos) {
        // An empty list shows no dialog and sends no tracking event.
        if (photos == null || photos.size() == 0) {
            return;
        }
        TrackEvent.sendEvent(mContext, "duplicate_photos_clean_click" , "from", from);
        // Counts every photo in the passed list, selected or not. A list of exactly one gets the
        // singular unit.
        int photoCount = photos.size();
        String photoUnit = (photoCount == 1 ? mContext.getString(R.string.photo_unit) : mContext.getString(R.string.photos_units));
         String photoInfo = String.format(mContext.getString(R.string.photos_delete_confim_title), photoCount + " " + photoUnit);
        final ConfimDialog dialog = new ConfimDialog(mContext,photoInfo,mContext.getString(R.string.delete));
        dialog.setOnConfimCallBack(new ConfimDialog.OnConfimCallBack() {
            @Override
            public void onConfim() {
                // Paths are collected at confirm time, so they reflect selection changes made
                // while the dialog was open. mTotalSize is likewise read at that moment.
                Set<String> paths = getSelectedPaths(photos);
                mView.startClean(paths, mTotalSize);
            }
        });
        dialog.show();
    }
}
