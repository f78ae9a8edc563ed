/*
 * Opens a guide dialog activity to help the user grant one permission. showGuideTip waits 1200 ms
 * and then opens GuideDialogActivity, unless the permission chosen by showType is already granted.
 * The types 1101, 1102 and 1103 check overlay, accessibility and usage access.
 */
package com.pririvo.cleaner.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.renrafen.applock.activity.GuideDialogActivity;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

/**
 * 引导页弹窗
 */

public class GuideView {
  public Activity mActivity;
  public int showType;

  public GuideView(Activity context, int showType) {
    this.mActivity = context;
    this.showType = showType;
  }

  /**
   * Any showType other than the three checked codes never skips, so the guide always opens for it.
   */
  private void goGuideActivity(Activity context) {
    if (showType == 1101
        && FloatingWindowManager.canDrawOverlayViews(context)) {
      return;
    }

    if (showType == 1102
        && SystemUtils.isAccessibilitySettingsOn(context)) {
      return;
    }

    if (showType == 1103
        && SystemUtils.isUsagePermissionSet(context)) {
      return;
    }

    Intent intent = new Intent(mActivity, GuideDialogActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mActivity.startActivity(intent);
  }

    /**
     * new Handler() uses the calling thread's looper, so call this on a looper thread. The grant
     * check runs after the delay and sees the state at that moment, not at the call.
     */
    public void showGuideTip() {
        new Handler().postDelayed(() -> {
            //启动dialog
            goGuideActivity(mActivity);
        }, 1200L);
    }
}
