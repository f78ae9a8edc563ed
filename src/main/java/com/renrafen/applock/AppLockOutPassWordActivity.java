package com.renrafen.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.lock.core.AppLockManager;
import app.lock.core.event.LockOutEvent;

/**
 * The lock screen put over a locked app when it comes to the front: the verify screen for that
 * package, in a task of its own that recents leave out. Back goes to the home screen, not into the
 * locked app. Its "stop locking this app" menu item checks the password on a screen of its own,
 * which then posts a LockOutEvent: the app is taken off the lock list and this screen closes.
 */
public class AppLockOutPassWordActivity extends AppLockPassWordSetActivity {

    public static void start(Context context, String packageName, int target) {
        Intent intent = new Intent(context, AppLockOutPassWordActivity.class)
                .putExtra(sKeyTarget, target).putExtra(sKeyPackage, packageName);
        context.startActivity(context instanceof Activity ? intent : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLockOut(LockOutEvent event) {
        AppLockManager.getInstance().removeLockedPackage(packageName);
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
