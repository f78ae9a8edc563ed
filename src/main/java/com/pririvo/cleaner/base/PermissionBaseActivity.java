package com.pririvo.cleaner.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for activities that run permission steps. Steps register here to receive results and
 * restart callbacks.
 */
public abstract class PermissionBaseActivity extends BaseActivity {
    public static final String TAG = "BaseActivity";
    /**
     * Request codes must stay distinct, because listeners match on them. They are the codes that
     * FloatingWindowManager, SystemUtils, GuideView and PermissionFragment use.
     */
    public static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = FloatingWindowManager.REQUEST_CODE_FLOAT_WINDOW;
    public static final int CODE_ACCESSIBILITY_PERMISSION = 1102;
    public static final int CODE_APP_USAGE_PERMISSION = 1103;
    public List<IPActivityListener> mActivityResultListeners = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate " + this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
    }

    public void removeResultListers() {
        if (mActivityResultListeners != null && mActivityResultListeners.size() > 0) {
            mActivityResultListeners.clear();
        }
    }

    public void addResultListener(IPActivityListener listener) {
        if (!mActivityResultListeners.contains(listener))
            mActivityResultListeners.add(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these three codes reach listeners; every other code goes straight to super. The
        // first listener that returns true consumes the result, and super is then skipped.
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION || requestCode == CODE_ACCESSIBILITY_PERMISSION
                || requestCode == CODE_APP_USAGE_PERMISSION) {
            for (IPActivityListener listener : mActivityResultListeners) {
                if (listener != null && listener.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the step references so they do not outlive the activity.
        mActivityResultListeners.clear();
    }

    public interface IPActivityListener {
        void onRestart();

        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
