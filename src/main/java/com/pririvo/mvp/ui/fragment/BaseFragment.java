/*
 * Base for fragments that report page start and end to the MobclickAgent analytics whenever their
 * user-visible hint changes, using the name each subclass returns from getCurrentFragmentName.
 */
package com.pririvo.mvp.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pririvo.app.utils.CleanToolUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreate; until then visibility changes are not reported.
     */
    public boolean isCreated = false;

    /**
     * 当前fragment名字
     */
    public abstract String getCurrentFragmentName();

    public boolean isAlive() {
        return CleanToolUtils.isValidateFragment(this) ;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before onCreate, so those are dropped instead of reported.
        if (isCreated == false)
            return;
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(getCurrentFragmentName());
        } else {
            MobclickAgent.onPageEnd(getCurrentFragmentName());
        }
    }
}
