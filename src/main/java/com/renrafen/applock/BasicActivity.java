/*
 * Base activity that runs a fixed creation sequence and passes a referrer string between screens
 * in the "apex.extra.referrer" intent extra. The final onCreate registers with ActivityStack,
 * reads the referrer, hands the intent to onIntent, then calls onCreateActivity, initTitleBar,
 * initComponents and initComponentsData in that order. Subclasses override these empty hooks.
 * Outgoing starts through startActivityForResult carry tempSource once.
 */
package com.renrafen.applock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.lock.ReferrerActivity;

import app.lock.stack.ActivityStack;

public class BasicActivity extends AppCompatActivity implements ReferrerActivity {

    /**
     * Taken from the incoming intent on create and on each new intent; it is null when the extra
     * is absent.
     */
    public String referrer;

    public String tempSource;

    @SuppressLint("RestrictedApi")
    @Override
    public final void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        attachLaunchSource(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    public final void attachLaunchSource(Intent intent) {
        if (intent == null) {
            return;
        }
        String source = getLaunchSource();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // A referrer already on the intent is kept, and in that case tempSource is not cleared.
        if (intent.hasExtra("apex.extra.referrer")) {
            return;
        }
        intent.putExtra("apex.extra.referrer", source);
        // Cleared after use so the source tags only the next launch.
        tempSource = null;
    }

    public final String getLaunchSource() {
        if (!TextUtils.isEmpty(tempSource)) {
            return tempSource;
        } else {
            return null;
        }
    }
    public final boolean isMissReferrer() {
        return TextUtils.isEmpty(referrer);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        onPreCreateActivity();
        super.onCreate(savedInstanceState);
        ActivityStack.register(this, this.getClass());
        Intent intent = getIntent();
        if (intent != null) {
            referrer = intent.getStringExtra("apex.extra.referrer");
            onIntent(intent);
        } else {
            // When there is no intent, a subclass that returns true from intentRequireNonNull
            // finishes before any layout hook runs.
            if (intentRequireNonNull()) {
                finish();
                return;
            }
        }
        onCreateActivity(savedInstanceState);
        initTitleBar();
        initComponents();
        initComponentsData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            referrer = intent.getStringExtra("apex.extra.referrer");
            onIntent(intent);
        }
    }

    public void setTempSource(String tempSource) {
        this.tempSource = tempSource;
    }

    public void onPreCreateActivity() {
    }

    public void initTitleBar() {
    }

    public void initComponents() {
    }

    public void initComponentsData(@Nullable Bundle savedInstanceState) {
    }

    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
    }

    public void onIntent(@NonNull Intent intent) {
    }

    public boolean intentRequireNonNull() {
        return false;
    }
}
