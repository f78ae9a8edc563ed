/*
 * Chain step that makes sure the accessibility service is on before passing control on. If it is
 * already on, doAction moves to the next step at once. Otherwise it registers for results, opens
 * system accessibility settings with no transition, hides the floating ball and shows a guide tip.
 * Control comes back through onActivityResult, which checks the setting, tracks the outcome and
 * may advance, or through onRestart, which advances if the setting is now on.
 */
package com.pririvo.cleaner;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.cleaner.view.GuideView;
import com.pririvo.mvp.ui.boostball.service.FloatingBallService;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import app.lock.core.event.PermissionGrantedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 引导用户打开无障碍权限
 */
public class StepCheckAccessPermission extends Step implements PermissionBaseActivity.IPActivityListener {

    public static final String TAG = StepCheckAccessPermission.class.getSimpleName();

    public PermissionBaseActivity mActivity;

    public StepCheckAccessPermission(PermissionBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void doAction() {
        if (SystemUtils.isAccessibilitySettingsOn(mActivity)){
            doNext();
        }else {
            Log.i(TAG, "we have not permission yet,guide user to grant it.");
            // Registered before launching, so the result from the settings screen reaches this
            // step.
            mActivity.addResultListener(this);
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            // ActivityOptions needs API 16. Animation ids 0 and 0 give no enter or exit animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityOptions option =
                        ActivityOptions.makeCustomAnimation(mActivity, 0, 0);
                // The GuideView id; StepCheckPermissionDialog branches on it too.
                mActivity.startActivityForResult(intent, PermissionBaseActivity.CODE_ACCESSIBILITY_PERMISSION, option.toBundle());
            } else {
                mActivity.startActivityForResult(intent, PermissionBaseActivity.CODE_ACCESSIBILITY_PERMISSION);
            }
            FloatingBallService.hideBall(mActivity);
            GuideView guideView = new GuideView(mActivity, PermissionBaseActivity.CODE_ACCESSIBILITY_PERMISSION);
            guideView.showGuideTip();


        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for the accessibility request code and false for any other.
        if (requestCode == PermissionBaseActivity.CODE_ACCESSIBILITY_PERMISSION) {

            // The grant event is posted whatever the outcome, before the setting is checked.
            EventBus.getDefault().post(new PermissionGrantedEvent());
            if (SystemUtils.isAccessibilitySettingsOn(mActivity)){
                CleanToolUtils.updaterPermissionProperty(mActivity);
                doNext();
                sendSuccessOrFailedEvent(mActivity,"abillity","success");
            }else {
                sendSuccessOrFailedEvent(mActivity,"abillity","failed");
                Toast.makeText(mActivity,mActivity.getString(R.string.clean_permissioin_failed),Toast.LENGTH_SHORT).show();
                //悬浮窗权限未打开
                if(!FloatingWindowManager.canDrawOverlayViews(mActivity)){
                    // Reached when accessibility is still off and overlay is off as well. The
                    // chain advances anyway so the overlay step runs; with overlay on, it stops
                    // here.
                    doNext();
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public void onRestart() {
        afterSetting();
    }

    /**
     * Runs when the activity restarts after settings. It advances only if the service is now
     * enabled.
     */
    private void afterSetting(){
        if (SystemUtils.isAccessibilitySettingsOn(mActivity)){
            Log.i(TAG,"we grant to accessbility check next");
            doNext();
        }
    }

}
