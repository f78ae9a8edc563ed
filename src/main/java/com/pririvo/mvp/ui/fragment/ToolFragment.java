/*
 * Shows a grid of tool tiles and sends each tap to its screen, with storage or deep-boost
 * permission checks in front of some of them. For the two packages checked in initView, it sums
 * the sizes of their storage folders on a worker thread and caches the sums in static fields of
 * DeepCleanActivity. It shows those sizes in tile labels once storage access is granted. Deep
 * boost either launches at once or opens a dialog that starts the access and overlay permission
 * steps and polls them every 200 ms on a main-thread Handler. A flag set by that polling makes
 * onResume launch deep boost when the user comes back.
 */
package com.pririvo.mvp.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;

import com.renrafen.applock.AppLockPassWordSetActivity;
import com.renrafen.applock.activity.AppLockChooseActivity;
import com.renrafen.lib.systemcleaner.module.cache.FileUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;
import com.pririvo.R;
import com.pririvo.cleaner.StepCheckAccessPermission;
import com.pririvo.cleaner.StepCheckOverlayPermission;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.deepclean.DeepCleanActivity;
import com.pririvo.mvp.ui.deepclean.QQCleanActivity;
import com.pririvo.mvp.ui.deepclean.WXCleanActivity;
import com.pririvo.mvp.ui.dialog.BaseSimpleDialog;
import com.pririvo.mvp.ui.dialog.DeepBoostPermissionDialog;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.toolkit.appmanager.AppManagerActivity;
import com.pririvo.mvp.ui.toolkit.similarpicture.SimiPictureActivity;
import com.pririvo.statistical.CleanStatistical;

import app.lock.core.AppLockPreferences;
import app.packages.PackageUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The fragment is the click listener for every tile, so all taps reach onClick and are told apart
 * by view id.
 */
public class ToolFragment extends BaseFragment implements View.OnClickListener {
    public TextView qqUsedTv;
    public TextView wxUsedTv;
    public TextView qqLoadView;
    public TextView wxLoadView;
    public boolean qqInstalled;
    public boolean wxInstalled;
    /**
     * Both path arrays are built once, when the fragment is constructed, from the external storage
     * root. updateUseSize adds up every folder in the array it is given.
     */
    public String[] qqUsePaths = new String[]{Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/", Environment.getExternalStorageDirectory() + "/tencent/MobileQQ/"};
    public String[] wxUsePaths = new String[]{Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/", Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/"};
    /**
     * Set in onCreate and used by every later method and runnable, so they all see the context
     * from attach time instead of calling getContext again.
     */
    public Context context;
    /**
     * Set to true once all permissions needed for deep boost are granted, INITIAL: false
     */
    public boolean isGetPermissionSuccess = false;

    /**
     * Set to true once checkStoragePermission() has requested the storage permission.
     */
    public boolean hasRequested = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool, container, false);
        // initView reads context, which is already set because onCreate runs before onCreateView.
        initView(view);
        return view;
    }

    private void initView(View view) {
        GridLayout gridLayout = view.findViewById(R.id.gridLayout);
        View deepBoost = view.findViewById(R.id.deep_boost_layout);
        View qqDeepClean = view.findViewById(R.id.qq_deep_clean_layout);
        View wxDeepClean = view.findViewById(R.id.wx_deep_clean_layout);
        View duplicatePhotos = view.findViewById(R.id.duplicate_photos_layout);
        View appLockLayout = view.findViewById(R.id.app_lock_layout);
        View appManagerLayout = view.findViewById(R.id.app_manger_layout);

        // These two flags decide whether each tile stays in the grid. They also gate
        // showUseSizeView and hideUseSizeView, so labels on removed tiles are never updated.
        qqInstalled = PackageUtils.isInstalled(context, "com.tencent.mobileqq");
        wxInstalled = PackageUtils.isInstalled(context, "com.tencent.mm");
        // Removing the tile from the GridLayout lets the remaining tiles reflow into its place.
        if (!qqInstalled) {
            gridLayout.removeView(qqDeepClean);
        }
        if (!wxInstalled) {
            gridLayout.removeView(wxDeepClean);
        }

        deepBoost.setOnClickListener(this);
        qqDeepClean.setOnClickListener(this);
        wxDeepClean.setOnClickListener(this);
        duplicatePhotos.setOnClickListener(this);
        appLockLayout.setOnClickListener(this);
        appManagerLayout.setOnClickListener(this);
        // Each tile has a size label plus a loading label; the loading label stays until
        // updateSizeUI swaps it for the size.
        qqUsedTv = view.findViewById(R.id.tv_qq_used);
        wxUsedTv = view.findViewById(R.id.tv_wx_used);
        qqLoadView = view.findViewById(R.id.tv_qq_used_load);
        wxLoadView = view.findViewById(R.id.tv_wx_used_load);
    }

    private void showUseSizeView() {
        if (qqInstalled) {
            // The codes 1001 and 1002 select both the cached size field and, in goDeepClean, the
            // deep-clean screen; onClick passes the same codes.
            updateUseSize(qqUsedTv, qqLoadView, 1001, qqUsePaths, R.string.deep_clean_qq_des);
        }
        if (wxInstalled) {
            updateUseSize(wxUsedTv, wxLoadView, 1002, wxUsePaths, R.string.deep_clean_wx_des);
        }
    }

    /**
     * INVISIBLE keeps the size label's space in the tile so the layout does not shift, while GONE
     * removes the loading label entirely.
     */
    private void hideUseSizeView() {
        if (qqInstalled) {
            qqUsedTv.setVisibility(View.INVISIBLE);
            qqLoadView.setVisibility(View.GONE);
        }
        if (wxInstalled) {
            wxUsedTv.setVisibility(View.INVISIBLE);
            wxLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by checkFloatingRunnable when all permissions are granted. It is cleared right after
        // one launch so a later resume does not open deep boost again.
        if (isGetPermissionSuccess) {
            goDeepBoost();
            isGetPermissionSuccess = false;
        }
        // Sizes are refreshed on every resume while storage is granted. After the first scan the
        // cached values in updateUseSize make this cheap.
        if (PermissionManager.checkPermissions(context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            showUseSizeView();
        }
    }

    @Override
    public void onClick(View v) {
        // The switch works on view ids; any other id falls through to the empty default.
        switch (v.getId()) {
            case R.id.deep_boost_layout:
                startDeepBoost();
                break;
            case R.id.qq_deep_clean_layout:
                startDeepClean(1001);
                break;
            case R.id.wx_deep_clean_layout:
                startDeepClean(1002);
                break;
            case R.id.duplicate_photos_layout:
                TrackEvent.sendEvent(context, "duplicate_photos_click", "from", "button");
                SimiPictureActivity.launch(getActivity(), "button");
                break;
            case R.id.app_lock_layout:
                HashMap<String, String> map = new HashMap<>();
                map.put("from", "home");
                // The flag is reported as the string "true" or "false", and the same check below
                // picks the screen. A completed guide opens the password screen with mode 3;
                // otherwise the chooser opens.
                map.put("set_password", AppLockPreferences.isGuidePasswordCompleted(context) + "");
                TrackEvent.sendEvent(getActivity(), "Locker_Click", map);
                if (AppLockPreferences.isGuidePasswordCompleted(context)) {
                    AppLockPassWordSetActivity.launch(getActivity(), 3, "locker_button");
                } else {
                    AppLockChooseActivity.launch(context, "locker_button");
                }
                break;
            case R.id.app_manger_layout:
                TrackEvent.sendEvent(context, "app_manager_click");
                AppManagerActivity.launch(getActivity());
                break;
            default:
        }
    }

    private void startDeepBoost() {
        if (SystemUtils.isAllPermissionGranted(context)) {  // 发送权限零件统计
            CleanStatistical.NewHomeEvent.deepBoosterPermission(true);
            goDeepBoost();
        } else {  // 发送权限零件统计
            CleanStatistical.NewHomeEvent.deepBoosterPermission(false);
            // The dialog gives two paths: the action starts the permission chain, and cancel runs
            // deep boost without the missing permissions.
            DeepBoostPermissionDialog dialog = new DeepBoostPermissionDialog(context, new BaseSimpleDialog.OnActionCallBack() {
                @Override
                public void onAction() {
                    CleanStatistical.NewHomeEvent.deepBoosterNoPermissionClick("to_permission");  // 发送统计
                    // The casts require the host activity to be a PermissionBaseActivity, or a
                    // ClassCastException is thrown. The access step runs first and has the overlay
                    // step chained as its next step.
                    new StepCheckAccessPermission((PermissionBaseActivity) ToolFragment.this.getActivity()).setNext(
                            new StepCheckOverlayPermission((PermissionBaseActivity) ToolFragment.this.getActivity())).doAction();
                    // Both checks start polling at once. Each reposts itself every 200 ms until
                    // its own condition holds or the fragment is destroyed, so they keep running
                    // while the user is in system settings.
                    handler.post(checkAccessibilityRunnable);
                    handler.post(checkFloatingRunnable);
                }

                @Override
                public void onCancel() {
                    CleanStatistical.NewHomeEvent.deepBoosterNoPermissionClick("normal_booster");
                    goDeepBoost();
                }
            });
            dialog.show();
        }
    }

    /**
     * Tied to the main looper, so both poll runnables and the size results posted by updateUseSize
     * run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable checkAccessibilityRunnable = new Runnable() {
        @Override
        public void run() {
            // Once accessibility is on, MainActivity is started to bring the user back from
            // settings. removeCallbacks drops any pending copy of this runnable so polling ends.
            if (SystemUtils.isAccessibilitySettingsOn(context)) {
                MainActivity.start(context);
                handler.removeCallbacks(this);
                TrackEvent.sendEvent(context, "permission_accessible_get");
            } else {
                // A 200 ms poll interval. This runnable stops when the setting is turned on or
                // when the fragment is destroyed.
                handler.postDelayed(this, 200);
            }
        }
    };
    public Runnable checkFloatingRunnable = new Runnable() {
        @Override
        public void run() {
            // This uses the same all-permissions check as startDeepBoost. Setting the flag here is
            // what makes onResume launch deep boost after MainActivity comes forward.
            if (SystemUtils.isAllPermissionGranted(context)) {
                isGetPermissionSuccess = true;
                MainActivity.start(context);
                handler.removeCallbacks(this);
                TrackEvent.sendEvent(context, "permission_float_get");
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    private void goDeepBoost() {
        // The current time is passed as a launch argument along with the "deep_boost" and "button"
        // tags.
        HiboardUnifiedActivity.launch(context, "deep_boost", true, "button", System.currentTimeMillis());
    }

    /**
     * type is final so the permission callback below can capture it and open the right screen
     * after the grant.
     */
    private void startDeepClean(final int type) {
        if (PermissionManager.checkPermissions(context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            goDeepClean(type);
        } else {
            // The builder is bound to this fragment, so the request and its result callbacks go
            // through the fragment.
            PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newFragmentBuilder(ToolFragment.this);
            builder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            builder.setRequestCode(1);
            // Request code 1 and at most one retry. A rationale dialog and a settings dialog share
            // a title, button and style but have different descriptions.
            builder.setMaxRetries(1);
            builder.setRationaleDialog(getString(R.string.permission_requested),
                    getString(R.string.permission_float_btn), getString(android.R.string.cancel),
                    getString(R.string.clean_permission_description), R.style.BDAlertDialog);
            builder.setSettingsDialog(getString(R.string.permission_requested),
                    getString(R.string.permission_float_btn), getString(android.R.string.cancel),
                    getString(R.string.clean_permission_disable_description), R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.withFlags(16);
            // Only finish and grant have effects. The denial callback is empty because a failed
            // status already reaches onFinishPermissionRequest.
            builder.setCallback(new PermissionCallbackAdapter() {
                @Override
                public void onFinishPermissionRequest(int statusCode) {
                    // Size labels are hidden unless all were granted (status 1).
                    if (statusCode != 1) {
                        hideUseSizeView();
                    }
                }

                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPermissions,
                                                boolean isAllGranted) {
                    // On grant it goes straight on to the deep-clean screen for the tapped tile,
                    // then fills in the size labels.
                    goDeepClean(type);
                    showUseSizeView();
                    TrackEvent.sendEvent(context, "permission_storage_get");
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> grantedPermissions,
                                               @NonNull List<String> deniedPermissions) {
                }
            });
            PendingPermissionRequest request = builder.build();
            request.execute();
        }
    }

    /**
     * hasRequested makes every call after the first a no-op for this fragment instance, whatever
     * the first result was. The request matches startDeepClean's but opens no screen on grant.
     */
    public void checkStoragePermission() {
        if (hasRequested) {
            return;
        }
        hasRequested = true;
        PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newFragmentBuilder(ToolFragment.this);
        builder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        builder.setRequestCode(1);
        builder.setMaxRetries(1);
        builder.setRationaleDialog(getString(R.string.permission_requested),
                getString(R.string.permission_float_btn), getString(android.R.string.cancel),
                getString(R.string.clean_permission_description), R.style.BDAlertDialog);
        builder.setSettingsDialog(getString(R.string.permission_requested),
                getString(R.string.permission_float_btn), getString(android.R.string.cancel),
                getString(R.string.clean_permission_disable_description), R.style.BDAlertDialog);
        builder.withFlags(8);
        builder.withFlags(16);
        builder.setCallback(new PermissionCallbackAdapter() {
            @Override
            public void onFinishPermissionRequest(int statusCode) {
                if (statusCode != 1) {
                    hideUseSizeView();
                }
            }

            @Override
            public void onPermissionGranted(int requestCode, @NonNull List<String> grantedPermissions,
                                            boolean isAllGranted) {
                // Only the size labels are filled in here; no deep-clean screen follows.
                showUseSizeView();
                TrackEvent.sendEvent(context, "permission_storage_get");
            }

            @Override
            public void onPermissionDenied(int requestCode, @NonNull List<String> grantedPermissions,
                                           @NonNull List<String> deniedPermissions) {
            }
        });
        PendingPermissionRequest request = builder.build();
        request.execute();
    }

    /**
     * Codes other than 1001 and 1002 do nothing and send no event.
     */
    private void goDeepClean(int type) {
        switch (type) {
            case 1001:
                CleanStatistical.NewHomeEvent.deepCleanAppClick("qq");
                QQCleanActivity.start(context);
                break;
            case 1002:
                CleanStatistical.NewHomeEvent.deepCleanAppClick("WeChat");
                WXCleanActivity.start(context);
                break;
            default:
                break;
        }
    }

    private void updateSizeUI(TextView textView, TextView load, long value, int resId) {
        // Size results can arrive after the fragment leaves, so this returns early when it is
        // detached or has no context. That way getString is never called without one.
        if (isDetached() || getContext() == null) {
            return;
        }
        // SizeFormatter splits the byte count into a number and a unit, which are joined into one
        // argument for the tile's string resource.
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(value);
        textView.setText(getString(resId, unitSize.size + unitSize.unit));
        load.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Only a positive cached value counts as a hit. A measured total of 0 is stored but triggers a
     * fresh scan on every call.
     */
    private void updateUseSize(final TextView textView, final TextView load, final int type, final String[] paths, final int resId) {
        switch (type) {
            case 1001:
                if (DeepCleanActivity.qqTempSize > 0) {
                    updateSizeUI(textView, load, DeepCleanActivity.qqTempSize, resId);
                    return;
                }
                break;
            case 1002:
                if (DeepCleanActivity.wxTempSize > 0) {
                    updateSizeUI(textView, load, DeepCleanActivity.wxTempSize, resId);
                    return;
                }
                break;
        }
        // Scanning folders can be slow, so it runs on ThreadUtil's worker. Only the final total is
        // handed back to the main handler.
        ThreadUtil.execute(() -> {
            long totalSize = 0;
            for (String p : paths) {
                // Each path's size is added to the total, so folders of 120 and 80 bytes give 200,
                // which becomes the cached value below.
                totalSize += FileUtil.getPathSize(p);
            }
            switch (type) {
                case 1001:
                    DeepCleanActivity.qqTempSize = totalSize;
                    break;
                case 1002:
                    DeepCleanActivity.wxTempSize = totalSize;
                    break;
            }
            // totalSize changes inside the loop and so cannot be captured by the lambda. This
            // unchanged copy can.
            long totalSizeCopy = totalSize;
            handler.post(() -> {
                // The posted update may run after the fragment is detached; in that case the
                // labels are left alone.
                if (isDetached()) {
                    return;
                }
                updateSizeUI(textView, load, totalSizeCopy, resId);
            });
        });
    }

    @Override
    public void onDestroy() {
        // Both pollers are removed before super.onDestroy so neither keeps reposting itself once
        // the fragment is gone.
        handler.removeCallbacks(checkAccessibilityRunnable);
        handler.removeCallbacks(checkFloatingRunnable);
        super.onDestroy();
    }

    @Override
    public String getCurrentFragmentName() {
        // Returns the simple class name as this fragment's name for BaseFragment.
        return ToolFragment.class.getSimpleName();
    }
}
