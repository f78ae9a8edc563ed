/*
 * Lists the user's installed apps and lets the user pick several and uninstall them through the
 * presenter. onCreate registers with EventBus and builds the views, then creates the presenter,
 * which loads apps off the main thread and hands them back through appsLoaded. Row taps toggle
 * each model's selected flag and keep selectedPkgs in tap order. The uninstall button sends one
 * app straight to uninstall and asks a dialog to confirm more than one. onActivityResult clears a
 * row's deleting state when the system screen returns, and onEvent drops uninstalled rows and
 * selections.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pririvo.R;
import com.pririvo.app.event.AppUninstallEvent;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.PkgModel;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AppManagerActivity extends BaseActivity implements AppManagerContract.View {

    public AppManagerPresenter mPresenter;

    public RecyclerView mAppManagerRv;
    public ConstraintLayout mEmptyLayout;
    public ProgressBar mProgressBar;
    public AppmanagerAdapter mAdapter;
    public List<PkgModel> pkgModels;
    public TextView mUninstallTv;
    /**
     * Selected rows in the order the user tapped them; the last one's request code decides when
     * the success toast is shown.
     */
    public List<PkgModel> selectedPkgs = new ArrayList<>();

    /**
     * Request code of the last selected app when uninstall was tapped; -1 means no success toast
     * is pending, and setUninstallSuccess resets it to that.
     */
    public long lastRequestCode = -1;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AppManagerActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmanager);
        // Registered before loading so onEvent can receive uninstall events; unregistered again in
        // onDestroy.
        EventBus.getDefault().register(this);

        initView();
        loadData();
        TrackEvent.sendEvent(this, "app_manager_pv");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        mAppManagerRv = findViewById(R.id.appmanager_rv);
        mEmptyLayout = findViewById(R.id.appmanger_empty_layout);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mProgressBar = findViewById(R.id.appmanager_progress);
        mUninstallTv = findViewById(R.id.tv_uninstall_action);
        mUninstallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while no row is selected.
                if(!CleanToolUtils.isListAvailable(selectedPkgs)){
                    return;
                }
                TrackEvent.sendEvent(AppManagerActivity.this, "uninstall_click");

                // A single app goes straight to the system uninstall screen; two or more go
                // through a confirm dialog, which calls uninstallApps itself.
                if (selectedPkgs.size() == 1) {
                    mPresenter.uninstallApps(selectedPkgs);
                } else {
                    mPresenter.showConfimDialog(selectedPkgs);
                }

                // Set as soon as the button is tapped, before any dialog is confirmed, from the
                // most recently selected row. Example: rows tapped with codes 3 then 7 give 7.
                PkgModel pkgModel = selectedPkgs.get(selectedPkgs.size() - 1);
                if (pkgModel != null) {
                    lastRequestCode = pkgModel.getRequestCode();
                }

            }
        });
    }

    private void loadData() {
        // Created here because loadAllApps reports back to this view through appsLoaded, which
        // needs the views from initView.
        mPresenter = new AppManagerPresenter(this, this);
        mPresenter.loadAllApps();
    }

    @Override
    public void appsLoaded(final List<PkgModel> pkgModels) {
        this.pkgModels = pkgModels;
        // With no apps only the empty layout is shown, and the uninstall button is not made
        // visible.
        if (!CleanToolUtils.isListAvailable(pkgModels)) {
            mProgressBar.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);

            mAdapter = new AppmanagerAdapter(this.pkgModels);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Position is read against pkgModels, the list the adapter was built from.
                    PkgModel pkgModel = pkgModels.get(position);
                    pkgModel.setSelected(!pkgModel.isSelected());

                    // Adding only when absent and removing only when present keeps each model at
                    // most once in selectedPkgs.
                    if (pkgModel.isSelected()) {
                        if (!selectedPkgs.contains(pkgModel)) {
                            selectedPkgs.add(pkgModel);
                        }
                    } else {
                        if (selectedPkgs.contains(pkgModel)) {
                            selectedPkgs.remove(pkgModel);
                        }
                    }
                    mAdapter.notifyItemChanged(position);

                    // The button background shows whether anything is selected; clicks on it are
                    // still ignored while nothing is.
                    if (selectedPkgs.size() == 0) {
                        mUninstallTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
                    } else {
                        mUninstallTv.setBackgroundResource(R.drawable.bg_finish_txt_shape);
                    }
                }
            });

            mAppManagerRv.setLayoutManager(new LinearLayoutManager(this));
            mAppManagerRv.addItemDecoration(new AppManagerItemDecoration(this));
            mAppManagerRv.setAdapter(mAdapter);

            mUninstallTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyData() {
        // mAdapter is null until appsLoaded finds at least one app, and the presenter's size
        // callbacks may call this before or without that.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CleanToolUtils.isListAvailable(pkgModels)) {
            // Each row's request code is its unique load index, so at most one row matches; its
            // deleting flag is cleared whatever resultCode says, so the row shows its selection
            // icon again.
            for (int i = pkgModels.size() - 1; i >= 0; i--) {
                PkgModel pkgModel = pkgModels.get(i);
                if (pkgModel.getRequestCode() == requestCode) {
                    pkgModel.setDeleting(false);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 监听到应用卸载成功后，移除Ui
     */
    @Subscribe
    public void onEvent(AppUninstallEvent event) {
        // Events that arrive before the list and adapter exist are dropped.
        if (pkgModels == null || mAdapter == null) {
            return;
        }
        for (int i = pkgModels.size() - 1; i >= 0; i--) {
            if (pkgModels.get(i).getPkgName().equals(event.pkgName)) {
                pkgModels.remove(i);
                break;
            }
        }

        mAdapter.notifyDataSetChanged();

        // The success toast fires only for the row whose request code was recorded at tap time.
        // Example: with codes 3 and 7 selected, removing 3 just drops it from selectedPkgs;
        // removing 7 shows the toast and resets lastRequestCode to -1.
        for (int i = selectedPkgs.size() - 1; i >= 0; i--) {
            PkgModel pkgModel = selectedPkgs.get(i);
            if (pkgModel.getPkgName().equals(event.pkgName)) {
                if(pkgModel.getRequestCode() == lastRequestCode) {
                    setUninstallSuccess();
                }
                selectedPkgs.remove(i);
                break;
            }
        }

        // An emptied list shows the empty layout; otherwise an emptied selection turns the button
        // back to its unselected background.
        if (!CleanToolUtils.isListAvailable(pkgModels)) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else if(!CleanToolUtils.isListAvailable(selectedPkgs)){
            mUninstallTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
        }
    }

    private void setUninstallSuccess(){
        ToastUtils.show(getString(R.string.uninstall_success));
        TrackEvent.sendEvent(this, "unistall_success");
        lastRequestCode = -1;
    }
}
