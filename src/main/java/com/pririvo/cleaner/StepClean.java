package com.pririvo.cleaner;

import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;

/**
 * Last step of the chain: with accessibility and overlay granted, hands the selected apps to the
 * accessibility service, which force-stops them one by one under the CleanUI overlay.
 */
public class StepClean extends Step {

    public PermissionBaseActivity mActivity;

    public StepClean(PermissionBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void doAction() {
        CleanMasterAccessbilityService.start(mActivity,
                CleanerManager.getInstance().getTargetTaskInfos(), new CleanUI(mActivity));
        doNext();
    }
}
