/*
 * Chain step that requires permission to draw over other apps. If it is already granted, doAction
 * advances at once. Otherwise it registers for results and opens overlay settings through
 * FloatingWindowManager, showing a guide tip only when that call reports success. After settings,
 * onActivityResult posts a grant event and, if overlay is now on, waits one second and advances
 * only if accessibility is on too. onRestart advances as soon as overlay is granted.
 */
package com.pririvo.cleaner;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.cleaner.view.GuideView;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import app.lock.core.event.PermissionGrantedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 引导用户打开悬浮窗权限
 */
public class StepCheckOverlayPermission extends Step implements PermissionBaseActivity.IPActivityListener{

    public static final String TAG = StepCheckOverlayPermission.class.getSimpleName();

    public PermissionBaseActivity mActivity;
    public GuideView mGuideView;

    public StepCheckOverlayPermission(PermissionBaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void doAction() {
        if (!FloatingWindowManager.canDrawOverlayViews(mActivity)) {
            mActivity.addResultListener(this);
            // The listener is registered either way. The return value only decides whether the
            // guide tip appears.
            if(FloatingWindowManager.goSettingFloatWindow(mActivity)){
                mGuideView = new GuideView(mActivity, PermissionBaseActivity.CODE_DRAW_OVER_OTHER_APP_PERMISSION);
                mGuideView.showGuideTip();
            }
        }else {
            doNext();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == PermissionBaseActivity.CODE_DRAW_OVER_OTHER_APP_PERMISSION){
            EventBus.getDefault().post(new PermissionGrantedEvent());
            if(FloatingWindowManager.canDrawOverlayViews(mActivity)){
                CleanToolUtils.updaterPermissionProperty(mActivity);
                // The one-second delay runs on a Handler bound to the calling thread's looper. The
                // success event is sent even when accessibility is off and the chain does not
                // advance.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if(SystemUtils.isAccessibilitySettingsOn(mActivity)){
                            doNext();
                        }
                        sendSuccessOrFailedEvent(mActivity,"overlay","success");
                    }
                }, 1000);
            }else {
                sendSuccessOrFailedEvent(mActivity,"overlay","failed");
                Toast.makeText(mActivity,mActivity.getString(R.string.clean_permissioin_failed),Toast.LENGTH_SHORT).show();
            }
        }
        // Returns false for every request code, including the one handled above.
        return false;
    }

    @Override
    public void onRestart() {
        afterSettings();
    }

    private void afterSettings(){
        if (FloatingWindowManager.canDrawOverlayViews(mActivity)) {
           doNext();
        }
    }

}
