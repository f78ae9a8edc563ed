/*
 * Activities built on this class remember the referrer extra of the intent that launched them.
 * They also stamp a one-shot launch source onto intents they start. onCreate is final and runs a
 * fixed sequence: onPreCreateActivity before the framework's onCreate, then the referrer read and
 * onIntent, then onCreateActivity, initTitleBar, initComponents and initComponentsData. A source
 * set with setTempSource is written by startActivityForResult into the next outgoing intent that
 * has no referrer yet, and is then cleared.
 */
package com.pririvo.mvp.ui.hiboard.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class for activities that pass a launch source on to the activities they start.
 */
public class BasicActivity extends AppCompatActivity implements ReferrerSource{

    /**
     * Set by setTempSource and cleared by attachLaunchSource once written into an intent, so a
     * source applies to a single launch.
     */
    public String mOwner; // record the source of Activity's asker.

    public BasicActivity() {
    }

    /**
     * The instance of subclass will give hint while displaying current activity.
     *
     * @return source hint, or null if none is set.
     */

    public final String getLaunchSource() {
        // An empty source is reported as null, so callers need only a null check.
        return  (!TextUtils.isEmpty(mOwner) ? mOwner : null);
    }

    /**
     * Reset source hint, this setting will clear while launching activity.
     * @param strSource, Activity's source hint.
     */
    public void setTempSource(String strSource) {
        mOwner=strSource;
    }

    public void onPreCreateActivity() {}
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {}
    public void onIntent(@NonNull Intent intent) {}
    public void initTitleBar() {}
    public void initComponents() {}
    public void initComponentsData(@Nullable Bundle savedInstanceState) {}
    public boolean intentRequireNonNull() {
        return false;
    }

    public final void attachLaunchSource(Intent intent) {
        if (null == intent) {
            return;
        }
        String ownerSource = getLaunchSource();
        // With no source set, null or empty, the intent is left untouched.
        if (TextUtils.isEmpty(ownerSource)) {
            return;
        }

        // A referrer already present in the intent wins; the source is then kept rather than
        // cleared, so it still applies to the next launch.
        if (intent.hasExtra(ReferrerSource.sKeyReferrer)) {
            return;
        }

        intent.putExtra(ReferrerSource.sKeyReferrer, ownerSource);
        mOwner = null;
    }

    /**
     * Referrer taken from the launch intent's extra; null when that extra is absent.
     */
    public String mReferrer;

    @NonNull
    public final String getLaunchReferrer() {
        // A missing or empty referrer maps to sReferrerNone, so this never returns null.
        if (TextUtils.isEmpty(mReferrer)) {
            return ReferrerSource.sReferrerNone;
        }
        return mReferrer;
    }

    public final boolean isMissReferrer() {
        return TextUtils.isEmpty(mReferrer);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before the framework's onCreate, so subclasses can act before any state is
        // restored.
        onPreCreateActivity();

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            mReferrer = intent.getStringExtra(ReferrerSource.sKeyReferrer);
            onIntent(intent);
        } else if (intentRequireNonNull()) {
            finish();
            return;
        }

        onCreateActivity(savedInstanceState);
        initTitleBar();
        initComponents();
        initComponentsData(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            // Overwritten from each new intent, so a new intent without the extra leaves mReferrer
            // null.
            mReferrer = intent.getStringExtra(ReferrerSource.sKeyReferrer);
            onIntent(intent);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // The source is attached before the framework sees the intent.
        attachLaunchSource(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

}
