package com.pririvo.cleaner;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.cleaner.view.GuideView;

import app.lock.core.event.UsagePermissionGrantedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the flow until usage access is granted. When access is missing, it sends the user to the
 * system settings screen.
 */
public class StepCheckUsagePermission extends Step implements PermissionBaseActivity.IPActivityListener {
    public static final String TAG = "StepCheckUsagePermission";
    public PermissionBaseActivity mActivity;

    public StepCheckUsagePermission(PermissionBaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void doAction() {
        if (SystemUtils.isUsagePermissionSet(mActivity)) {
            doNext();
        } else {
            // Registered before the settings screen opens so the activity can route results back.
            // The activity ignores a second registration of the same step.
            mActivity.addResultListener(this);
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            mActivity.startActivityForResult(intent, PermissionBaseActivity.CODE_APP_USAGE_PERMISSION);
            new GuideView(mActivity, PermissionBaseActivity.CODE_APP_USAGE_PERMISSION).showGuideTip();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PermissionBaseActivity.CODE_APP_USAGE_PERMISSION) {
            // Posted whether or not access was granted. The toast below tells the two cases apart.
            EventBus.getDefault().post(new UsagePermissionGrantedEvent());
            if (SystemUtils.isUsagePermissionSet(mActivity)) {
                Toast.makeText(mActivity, R.string.grant_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.clean_permissioin_failed), Toast.LENGTH_SHORT).show();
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
     * Runs when the user comes back to the activity. If access is still missing, the step stays
     * where it is with no message.
     */
    private void afterSetting() {
        if (SystemUtils.isUsagePermissionSet(mActivity)) {
            Log.i(TAG, "we grant to accessbility check next");
            doNext();
        }
    }
}
