package com.pririvo.mvp.ui.locker.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pririvo.mvp.ui.activity.BaseActivity;

/**
 * The charging lock screen as an activity shown over the keyguard, for when the app may not draw
 * over other apps. Unlocking finishes it.
 */
public class LockerActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LockerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LockerScreenManager.createLockerView(this, v -> finish()));
    }
}
