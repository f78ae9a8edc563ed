/*
 * Head of the clean chain: shows the permission guide dialog when any permission is missing and
 * keeps it in sync while the user visits settings. With all permissions granted it advances at
 * once. Otherwise the dialog's action button advances, and a PermissionCheckHandler polls for the
 * first missing permission. onActivityResult closes the dialog once both permissions are on, or by
 * request code otherwise. Dismissal stops polling and, for a clean run, posts
 * CleanInAppEvent(false) if permissions are still missing.
 */
package com.pririvo.cleaner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.pririvo.app.event.CleanInAppEvent;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 检测权限设置弹窗
 */
public class StepCheckPermissionDialog extends Step implements PermissionBaseActivity.IPActivityListener {

    /**
     * When true, dismissal reports a failed in-app clean if permissions are still missing.
     */
    public boolean needPerformClean;
    public PermissionGuideDialog permissionGuideDialog;
    public PermissionBaseActivity mActivity;

    /**
     * Created lazily by updatePermissionState. The dismiss listener relies on it, and doAction
     * creates it right after wiring that listener.
     */
    public PermissionCheckHandler checkHandler;

    public StepCheckPermissionDialog(PermissionBaseActivity activity, boolean performClean) {
        mActivity = activity;
        needPerformClean = performClean;
    }

    @Override
    public void doAction() {
        // Registered even when everything is granted, so results still reach this step after it
        // has advanced.
        mActivity.addResultListener(this);
        if (SystemUtils.isAllPermissionGranted(mActivity)) {
            doNext();
        } else {
            permissionGuideDialog = new PermissionGuideDialog(mActivity);
            // The callback and listener are set after show(); they are read only on later clicks
            // or on dismissal.
            permissionGuideDialog.show();
            sendPermissionShowEvent();
            permissionGuideDialog.setCallBack(new PermissionGuideDialog.PermissionDialogCallBack() {
                @Override
                public void optimizePermission() {
                    doNext();
                }
            });
            permissionGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    // Only the accessibility and overlay codes are cleared, so polling for those
                    // stops with the dialog.
                    checkHandler.removeMessages(PermissionCheckHandler.CHECK_PERMISSION_ACCES);
                    checkHandler.removeMessages(PermissionCheckHandler.CHECK_PERMISSION_OVELAY);

                    if(!SystemUtils.isAllPermissionGranted(mActivity) && needPerformClean){
                        EventBus.getDefault().post(new CleanInAppEvent(false));
                    }
                }
            });
            updatePermissionState();
        }
    }

    private void sendPermissionShowEvent(){
        String from = CleanerManager.getInstance().getComeFrom();
        int type = CleanerManager.getInstance().getTaskType();
        String event = null;
        if(type == 3){
            event = "boost_permission_pv";
        }else if(type == 2){
            event = "saver_permission_pv";
        }else if(type == 4){
            event = "cooler_permission_pv";
        }
        // For task types other than 2, 3 and 4 the event name is null and is passed as is.
        TrackEvent.sendPermissionEvent(mActivity,from,event);
    }

    private void dismissDialog() {
        if (permissionGuideDialog != null && permissionGuideDialog.isShowing()) {
            permissionGuideDialog.dismiss();
        }
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // When both permissions are granted, the dialog is dismissed after 500 ms on a Handler of
        // the calling thread, and polling is not restarted.
        if(FloatingWindowManager.canDrawOverlayViews(mActivity) && SystemUtils.isAccessibilitySettingsOn(mActivity)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            }, 500);
            return false;
        }else{
            // Otherwise polling restarts for the first missing permission, and the dots are
            // refreshed before deciding whether to close.
            updatePermissionState();
            if(permissionGuideDialog!=null){
                permissionGuideDialog.updateState();
            }
            // After the accessibility request, close only if overlay is also on. After the overlay
            // request, always close.
            if(requestCode == PermissionBaseActivity.CODE_ACCESSIBILITY_PERMISSION && FloatingWindowManager.canDrawOverlayViews(mActivity)){
                dismissDialog();
            }else if(requestCode == PermissionBaseActivity.CODE_DRAW_OVER_OTHER_APP_PERMISSION){
                dismissDialog();
            }

            return false;
        }
    }

    /**
     * Does nothing on restart; this step reacts only to results and to the dialog.
     */
    @Override
    public void onRestart() {

    }

    /**
     * Clears both pending codes first, so the new check replaces any queued one. Accessibility is
     * polled before overlay, and nothing is queued when both are on. With accessibility on and
     * overlay off, only CHECK_PERMISSION_OVELAY is queued, 200 ms out.
     */
    private void updatePermissionState(){
        if(checkHandler == null){
            checkHandler = new PermissionCheckHandler(mActivity);
        }
        checkHandler.removeMessages(PermissionCheckHandler.CHECK_PERMISSION_ACCES);
        checkHandler.removeMessages(PermissionCheckHandler.CHECK_PERMISSION_OVELAY);
        if(!SystemUtils.isAccessibilitySettingsOn(mActivity)){
            checkHandler.sendEmptyMessageDelayed(PermissionCheckHandler.CHECK_PERMISSION_ACCES,200);
        }else if(!FloatingWindowManager.canDrawOverlayViews(mActivity)){
            checkHandler.sendEmptyMessageDelayed(PermissionCheckHandler.CHECK_PERMISSION_OVELAY,200);
        }

    }

}
