/*
 * Shows how much external storage the folders of four listed app types take and links rows to
 * per-app cleaning screens. onCreate makes the four rows clickable and starts the loading
 * animation for TYPE_QQ and TYPE_WX. onResume measures sizes at once when storage permission is
 * held, or else requests it once per activity instance. Each measurement runs on ThreadUtil, sums
 * FileUtil.getPathSize over a type's paths, caches the total in a static field shared by all
 * instances and posts the result back to the main thread. Only TYPE_QQ and TYPE_WX are measured.
 */
package com.pririvo.mvp.ui.deepclean;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;
import arch.talent.permissions.core.PendingPermissionRequest;

import com.renrafen.lib.systemcleaner.module.cache.FileUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;
import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.statistical.CleanStatistical;

import java.util.List;

public class DeepCleanActivity extends BaseActivity implements View.OnClickListener {

    public static final int TYPE_QQ = 1001;
    public static final int TYPE_WX = 1002;
    public static final int TYPE_TB = 1003;
    public static final int TYPE_DY = 1004;

    public Context context;

    public TextView qqUsedTv;
    public TextView wxUsedTv;
    public TextView tbUsedTv;
    public TextView dyUsedTv;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Each array lists directories under the external storage root whose sizes are added into one
     * type's total; the strings are built when the activity instance is created.
     */
    public String[] qqUsePaths = new String[]{
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/",
            Environment.getExternalStorageDirectory() + "/tencent/MobileQQ/",};

    public String[] wxUsePaths = new String[]{
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/",};

    public String[] tbUsePaths = new String[]{
            Environment.getExternalStorageDirectory() + "/Android/data/com.taobao.taobao/",};

    public String[] dyUsePaths = new String[]{
            Environment.getExternalStorageDirectory() + "/Android/data/com.ss.android.ugc.aweme/",};

    /**
     * Static caches of the last measured total per type, shared by every activity instance while
     * the class stays loaded; -1 marks a type not yet measured.
     */
    public static long qqTempSize = -1;
    public static long wxTempSize = -1;
    public static long tbTempSize = -1;
    public static long dyTempSize = -1;

    public LoadPointTextView qqLoadView;
    public LoadPointTextView wxLoadView;
    public LoadPointTextView tbLoadView;
    public LoadPointTextView dyLoadView;

    public static void start(Context context) {
        Intent intent = new Intent(context, DeepCleanActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_clean);

        context = this;
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.deep_clean);

        View qqCleanLayout = findViewById(R.id.qq_deep_clean_layout);
        View wxCleanLayout = findViewById(R.id.wx_deep_clean_layout);
        View tbCleanLayout = findViewById(R.id.tb_deep_clean_layout);
        View dyCleanLayout = findViewById(R.id.dy_deep_clean_layout);
        qqCleanLayout.setOnClickListener(this);
        wxCleanLayout.setOnClickListener(this);
        tbCleanLayout.setOnClickListener(this);
        dyCleanLayout.setOnClickListener(this);

        qqUsedTv = findViewById(R.id.tv_qq_used);
        wxUsedTv = findViewById(R.id.tv_wx_used);
        tbUsedTv = findViewById(R.id.tv_tb_used);
        dyUsedTv = findViewById(R.id.tv_dy_used);

        qqLoadView = findViewById(R.id.tv_qq_used_load);
        wxLoadView = findViewById(R.id.tv_wx_used_load);
        tbLoadView = findViewById(R.id.tv_tb_used_load);
        dyLoadView = findViewById(R.id.tv_dy_used_load);

        // Only the two measured rows animate; each animation stops when its size arrives or when
        // hideUseSizeView runs.
        qqLoadView.startLoadingAnim();
        wxLoadView.startLoadingAnim();

    }

    /**
     * Prevents asking again on every onResume, since returning from the permission UI resumes the
     * activity; the flag resets only with a new activity instance.
     */
    public boolean hasRequested = false;
    @Override
    public void onResume() {
        super.onResume();

        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // With permission held, sizes are refreshed on every resume, and cached totals make repeat
        // visits immediate.
        if (PermissionManager.checkPermissions(this, PERMISSIONS_STORAGE)) {
            showUseSizeView();
        }else{
            if (!hasRequested) {
                hasRequested = true;
                PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(this);

                int requestCode = 1;
                builder.setPermissions(PERMISSIONS_STORAGE);
                builder.setRequestCode(requestCode);
                builder.setMaxRetries(1);
                // The rationale and settings dialogs share their title, buttons and style and
                // differ only in the description text.
                builder.setRationaleDialog(getString(R.string.permission_requested), getString(R.string.permission_float_btn), getString(android.R.string.cancel), getString(R.string.clean_permission_description), R.style.BDAlertDialog);
                builder.setSettingsDialog(getString(R.string.permission_requested), getString(R.string.permission_float_btn), getString(android.R.string.cancel), getString(R.string.clean_permission_disable_description), R.style.BDAlertDialog);
                builder.withFlags(8);
                builder.withFlags(16);
                // A grant runs showUseSizeView; a denial does nothing by itself, and the final
                // status code decides whether the size rows are hidden.
                builder.setCallback(new PermissionCallbackAdapter() {
                    @Override
                    public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean fromSystem) {
                        showUseSizeView();
                        TrackEvent.sendEvent(context, "permission_storage_get");
                    }

                    @Override
                    public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> shouldRationalePermissions) {

                    }

                    @Override
                    public void onFinishPermissionRequest(int statusCode) {
                        // The size views are hidden unless all were granted (status 1).
                        if (statusCode != 1) {
                            hideUseSizeView();
                        }
                    }
                });
                builder.build().execute();
            }
        }
    }

    /**
     * Hides all four size labels and stops all four loading animations, so the rows show no figure
     * when storage access is refused.
     */
    private void hideUseSizeView(){
        qqUsedTv.setVisibility(View.GONE);
        wxUsedTv.setVisibility(View.GONE);
        tbUsedTv.setVisibility(View.GONE);
        dyUsedTv.setVisibility(View.GONE);

        qqLoadView.stopLoadingAnim();
        wxLoadView.stopLoadingAnim();
        tbLoadView.stopLoadingAnim();
        dyLoadView.stopLoadingAnim();
    }

    private void showUseSizeView(){
        updateUseSize(qqUsedTv, qqLoadView, TYPE_QQ, qqUsePaths, R.string.deep_clean_qq_des);
        updateUseSize(wxUsedTv, wxLoadView, TYPE_WX, wxUsePaths, R.string.deep_clean_wx_des);
    }

    /**
     * A cached total counts only when it is above zero, so a type that measured 0 bytes, or one
     * still at -1, is scanned again on the next call.
     */
    private void updateUseSize(TextView textView, LoadPointTextView loadPointTextView, int type, String[] packagePath, int resId) {
        long oldSize;
        switch (type) {
            case TYPE_QQ:
                oldSize = qqTempSize;
                break;
            case TYPE_WX:
                oldSize = wxTempSize;
                break;
            case TYPE_TB:
                oldSize = tbTempSize;
                break;
            case TYPE_DY:
                oldSize = dyTempSize;
                break;
            default:
                oldSize = -1;
                break;
        }
        if (oldSize > 0) {
            updateSizeUI(textView, loadPointTextView, oldSize, resId);
            return;
        }
        // The scan walks whole directory trees off the main thread; for example, 300 MB and 200 MB
        // in the two TYPE_QQ paths store 500 MB in qqTempSize before the UI is updated.
        ThreadUtil.execute(() -> {
            long size = 0;
            for (String path : packagePath) {
                size += FileUtil.getPathSize(path);
            }
            switch (type) {
                case TYPE_QQ:
                    qqTempSize = size;
                    break;
                case TYPE_WX:
                    wxTempSize = size;
                    break;
                case TYPE_TB:
                    tbTempSize = size;
                    break;
                case TYPE_DY:
                    dyTempSize = size;
                    break;
            }
            // The lambda needs this effectively final copy because size is reassigned inside the
            // loop.
            long finalSize = size;
            handler.post(() -> {
                // The scan can finish after the activity is destroyed; returning early then avoids
                // writing to the views of a finished screen.
                if (isDestroyed()) {
                    return;
                }
                updateSizeUI(textView, loadPointTextView, finalSize, resId);
            });
        });
    }

    private void updateSizeUI(TextView textView, LoadPointTextView loadPointTextView, long size, int resId) {
        SizeFormatter.UnitSize formatSize = SizeFormatter.formatInt(size);
        // The formatted number and unit are joined and passed as the single format argument of the
        // row's description string.
        textView.setText(getString(resId, formatSize.size + formatSize.unit));
        loadPointTextView.stopLoadingAnim();
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Each handled row sends deepCleanAppClick with its label and then opens its own cleaning
        // activity.
        if (view.getId() == R.id.qq_deep_clean_layout) {//qq
            CleanStatistical.NewHomeEvent.deepCleanAppClick("qq");
            QQCleanActivity.start(this);
        } else if (view.getId() == R.id.wx_deep_clean_layout) {//wechat
            CleanStatistical.NewHomeEvent.deepCleanAppClick("WeChat");
            WXCleanActivity.start(this);
        } else if (view.getId() == R.id.tb_deep_clean_layout) {//tb

        } else if (view.getId() == R.id.dy_deep_clean_layout) {//Tiktok

        }
    }
}
