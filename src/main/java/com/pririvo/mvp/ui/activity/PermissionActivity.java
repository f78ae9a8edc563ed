/*
 * Shows PermissionFragment in fragment_content and closes the activity when the fragment reports
 * through onDismiss that it was dismissed. The floating ball is shown again each time the screen
 * resumes.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pririvo.R;
import com.pririvo.cleaner.base.PermissionFragment;
import com.pririvo.mvp.ui.boostball.service.FloatingBallService;

public class PermissionActivity extends BaseActivity implements PermissionFragment.PermissionGuideDissmissListener {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, PermissionActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_permission);
        FragmentManager fragmentManager = getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment(false);
        fragment.setDissmissListener(this);
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        // State loss is allowed here, so the commit does not throw if the activity's state was
        // already saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        FloatingBallService.showBall(this);
    }

    @Override
    public void onDismiss() {
        // Called by the fragment through the listener set in onCreate; closing the activity is the
        // only response.
        finish();
    }
}
