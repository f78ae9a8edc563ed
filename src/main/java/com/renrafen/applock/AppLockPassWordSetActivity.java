/*
 * Lets the user create an app-lock password, either a pattern or a numeric PIN that must be
 * entered twice to match, and also checks an entered password against the stored one. The int
 * target extra picks the mode: 0 and 1 set a new password, 2 and 3 verify the saved one; it
 * chooses the tip texts, the menu and which pattern listener is attached. Pattern input reaches
 * onPatternComplete through the attached PatternListener, while PIN digits arrive through the
 * NumberInputBoard.InputListener callbacks, collect in inputBuffer and are judged in
 * onGroupComplete. Setup state is shared across calls in attemptCount, firstPin, firstPatternCode
 * and patternConfirming, and a successful setup with target 0 moves on to the secret-question
 * screen. The public static accessors and setters expose fields and private-style steps to other
 * code, such as the helper objects built here with this.
 */
package com.renrafen.applock;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrafen.applock.activity.AppLockChooseActivity;
import com.renrafen.applock.lock.ui.PatternLockView;
import com.renrafen.applocker.R;
import com.renrafen.lib.tools.ToolUtils;
import com.google.android.gms.common.util.ArrayUtils;

import app.lock.core.AppLockManager;
import app.lock.core.AppLockPreferences;
import app.lock.core.AppLockStatistics;
import app.lock.core.BroadcastUtils;
import app.lock.core.PasswordLoadRunnable;
import app.lock.core.PasswordResetClickListener;
import app.lock.core.PasswordSetAdListener;
import app.lock.core.PasswordSetRunnable;
import app.lock.core.PasswordSpinnerListener;
import app.lock.core.PasswordTextWatcher;
import app.lock.core.PatternLockCallback;
import app.lock.core.PatternVerifyCallback;
import app.lock.core.UnlockReceiver;
import app.lock.core.VibrateRunnable;
import app.lock.ad.AdLoader;
import app.lock.dialog.ForgetPasswordDialog;
import app.lock.core.event.LockOutEvent;
import app.lock.password.PatternCodec;
import app.lock.password.PatternListener;
import app.lock.stack.ActivityStack;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AppLockPassWordSetActivity extends BasicActivity implements NumberInputBoard.InputListener {
    /**
     * Intent extra holding the mode (one of the sFrom constants); onIntent and onNewIntent fall
     * back to sFromStartApp when it is missing.
     */
    static final String sKeyTarget = "sKeyTarget";
    static final String sKeyPackage = "sKeyPackage";
    private static final String sKeyFrom = "sKeyFrom";
    /**
     * Delay in milliseconds before passwordSetRunnable is posted after a pattern is drawn, except
     * after a pattern that was saved.
     */
    private static final long sValue = 400;

    /**
     * Delay in milliseconds handed to postVibrate after a PIN that does not match.
     */
    private static final long sShockDuration = 100;

    /**
     * Values of passwordType: 0 shows the pattern grid, 1 shows the number board and PIN dots.
     */
    private static final int sPassWordType = 0;
    private static final int sPinCodeType = 1;
    /**
     * Patterns with fewer dots than this are rejected and do not count toward attemptCount.
     */
    private static final int sPatternMinLength = 4;

    /**
     * Values of target; 0 and 1 run the set-and-confirm flow, 2 and 3 run verification against the
     * saved password.
     */
    public static final int sFromDelete = 0;
    public static final int sFromStartActivity = 1;
    public static final int sFromStartApp = 2;
    public static final int sFromRunning = 3;
    /**
     * Action of the local broadcast that onCreateActivity sends and that unlockReceiver is
     * registered for; it is sent before this instance's own receiver is registered.
     */
    private static final String sUnlockAppKey = "com.anddoes.launcher.kill.applock.pwd";

    public PatternLockView patternView;
    public TextView tipText;
    public TextView descText;
    public NumberInputBoard numberBoard;
    public Vibrator vibrator;
    public boolean hapticEnabled;

    /**
     * Read from the intent in onIntent and onNewIntent; originalTarget receives the same value at
     * both points.
     */
    public int target;
    public int originalTarget;
    public int passwordType;
    public String packageName;

    public ObjectAnimator shakeAnimator;

    public TextView lockModeText;
    public TextView resetView;
    public PinView pinView;
    public ImageView protectIcon;

    public String from;
    public LinearLayout appInfoLayout;
    public LinearLayout pwdTipLayout;
    public TextView appNameView;
    public ImageView smallLockIcon;
    /**
     * Registered in onCreateActivity and unregistered in onDestroy, both behind isReceiverEnabled
     * so the two calls stay paired.
     */
    public final BroadcastReceiver unlockReceiver = new UnlockReceiver(this);

    public LinearLayout centerAppInfoLayout;
    public LinearLayout lockAppLayout;
    public TextView lockAppNameView;
    public FrameLayout bannerLayout;
    public View adWrapper;
    public View adPlaceholder;
    public View loadingView;
    /**
     * PatternVerifyCallback sets it to 0 after a wrong pattern; nothing reads it.
     */
    public long timestamp;

    /**
     * Counts patterns of at least four dots in the current setup: 1 means the first pattern is
     * stored, 2 or more means each new pattern is compared with it.
     */
    public int attemptCount = 0;
    /**
     * Digits typed for the current PIN entry; cleared after the first group, after each mismatch,
     * and shortened by onDelete.
     */
    public final StringBuilder inputBuffer = new StringBuilder();
    public final Handler handler = new Handler();
    /**
     * First PIN of the setup; kept through mismatches so every confirmation attempt is compared
     * with the same value.
     */
    public String firstPin;
    /**
     * Set to true once the first PIN or first pattern is stored, for both input kinds despite the
     * name.
     */
    public boolean patternConfirming = false;
    /**
     * Encoded first pattern from PatternCodec; later patterns are encoded the same way and
     * compared as strings.
     */
    public String firstPatternCode;
    public final Runnable passwordSetRunnable = new PasswordSetRunnable(this);

    /**
     * Question saved together with the answer when the confirm button is pressed; it starts empty
     * and is changed through setSecretQuestion.
     */
    public String secretQuestion = "";
    public View skipView;
    public View secretTipLayout;
    /**
     * Makes logConfirm send its event at most once for this activity instance.
     */
    public boolean confirmLogged;

    /**
     * Posted or run by postVibrate; any pending post is removed in onDestroy.
     */
    public final Runnable vibrateRunnable = new VibrateRunnable(this);

    /**
     * The static members from here to callPostVibrate give other code access to this activity's
     * fields and methods by passing the instance.
     */
    public static NumberInputBoard getNumberBoard(AppLockPassWordSetActivity activity) {
        return activity.numberBoard;
    }

    public static String callGetTipText(AppLockPassWordSetActivity activity) {
        return activity.getTipText();
    }

    public static TextView getTipView(AppLockPassWordSetActivity activity) {
        return activity.tipText;
    }

    public static String callGetDescription(AppLockPassWordSetActivity activity) {
        return activity.getDescription();
    }

    public static PatternLockView getPatternView(AppLockPassWordSetActivity activity) {
        return activity.patternView;
    }

    public static boolean isPatternConfirming(AppLockPassWordSetActivity activity) {
        return activity.patternConfirming;
    }

    public static TextView getDescView(AppLockPassWordSetActivity activity) {
        return activity.descText;
    }

    public static int getPasswordType(AppLockPassWordSetActivity activity) {
        return activity.passwordType;
    }

    public static TextView getLockModeText(AppLockPassWordSetActivity activity) {
        return activity.lockModeText;
    }

    public static void callLoadAd(AppLockPassWordSetActivity activity) {
        activity.loadAd();
    }

    public static ImageView getProtectIcon(AppLockPassWordSetActivity activity) {
        return activity.protectIcon;
    }

    public static TextView getLockAppNameView(AppLockPassWordSetActivity activity) {
        return activity.lockAppNameView;
    }

    public static ImageView getSmallLockIcon(AppLockPassWordSetActivity activity) {
        return activity.smallLockIcon;
    }

    public static TextView getAppNameView(AppLockPassWordSetActivity activity) {
        return activity.appNameView;
    }

    public static TextView getResetView(AppLockPassWordSetActivity activity) {
        return activity.resetView;
    }

    public static LinearLayout getCenterAppInfoLayout(AppLockPassWordSetActivity activity) {
        return activity.centerAppInfoLayout;
    }

    public static LinearLayout getAppInfoLayout(AppLockPassWordSetActivity activity) {
        return activity.appInfoLayout;
    }

    public static LinearLayout getPwdTipLayout(AppLockPassWordSetActivity activity) {
        return activity.pwdTipLayout;
    }

    public static Runnable getPasswordSetRunnable(AppLockPassWordSetActivity activity) {
        return activity.passwordSetRunnable;
    }

    public static Handler getHandler(AppLockPassWordSetActivity activity) {
        return activity.handler;
    }

    public static void callSetOkResult(AppLockPassWordSetActivity activity) {
        activity.setOkResult();
    }

    public static void callNavigateAfterVerify(AppLockPassWordSetActivity activity) {
        activity.navigateAfterVerify();
    }

    public static String getFrom(AppLockPassWordSetActivity activity) {
        return activity.from;
    }

    public static void callShakeDesc(AppLockPassWordSetActivity activity) {
        activity.shakeDesc();
    }

    public static boolean isHapticEnabled(AppLockPassWordSetActivity activity) {
        return activity.hapticEnabled;
    }

    public static Vibrator getVibrator(AppLockPassWordSetActivity activity) {
        return activity.vibrator;
    }

    public static FrameLayout getBannerLayout(AppLockPassWordSetActivity activity) {
        return activity.bannerLayout;
    }

    public static View getAdWrapper(AppLockPassWordSetActivity activity) {
        return activity.adWrapper;
    }

    public static View getPlaceholderView(AppLockPassWordSetActivity activity) {
        return activity.adPlaceholder;
    }

    public static View getLoadingView(AppLockPassWordSetActivity activity) {
        return activity.loadingView;
    }

    /**
     * Each static setter stores the value and returns it, so a caller can assign and use the value
     * in one expression.
     */
    public static long setTimestamp(AppLockPassWordSetActivity activity, long timestamp) {
        activity.timestamp = timestamp;
        return timestamp;
    }

    public static LinearLayout getLockAppLayout(AppLockPassWordSetActivity activity) {
        return activity.lockAppLayout;
    }

    public static StringBuilder getInputBuffer(AppLockPassWordSetActivity activity) {
        return activity.inputBuffer;
    }

    public static PinView getPinView(AppLockPassWordSetActivity activity) {
        return activity.pinView;
    }

    public static boolean setPatternConfirming(AppLockPassWordSetActivity activity, boolean confirming) {
        activity.patternConfirming = confirming;
        return confirming;
    }

    public static int setAttemptCount(AppLockPassWordSetActivity activity, int count) {
        activity.attemptCount = count;
        return count;
    }

    public static int setPasswordType(AppLockPassWordSetActivity activity, int type) {
        activity.passwordType = type;
        return type;
    }

    public static String setFirstPin(AppLockPassWordSetActivity activity, String pin) {
        activity.firstPin = pin;
        return pin;
    }

    public static String setSecretQuestion(AppLockPassWordSetActivity activity, String question) {
        activity.secretQuestion = question;
        return question;
    }

    public static void callOnPatternComplete(AppLockPassWordSetActivity activity, List list) {
        activity.onPatternComplete(list);
    }

    public static void callPostVibrate(AppLockPassWordSetActivity activity, long delay) {
        activity.postVibrate(delay);
    }

    /**
     * Always true here; register and unregister both check it so an override keeps the receiver
     * calls balanced.
     */
    public boolean isReceiverEnabled() {
        return true;
    }

    /**
     * The unlock broadcast is sent before this instance's receiver is registered on the next
     * lines.
     */
    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_app_lock_pwd_set);
        BroadcastUtils.sendLocalBroadcast(this, new Intent(sUnlockAppKey));
        if (isReceiverEnabled()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(unlockReceiver, new IntentFilter(sUnlockAppKey));
        }
    }

    /**
     * Declares that a launching intent is required; onIntent reads it as non-null.
     */
    @Override
    public boolean intentRequireNonNull() {
        return true;
    }

    /**
     * A missing target falls back to 2 (verify on app start); packageName and from stay null when
     * their extras are absent.
     */
    @Override
    public void onIntent(@NonNull Intent intent) {
        target = intent.getIntExtra(sKeyTarget, sFromStartApp);
        originalTarget = target;
        packageName = intent.getStringExtra(sKeyPackage);
        from = intent.getStringExtra(sKeyFrom);
    }

    /**
     * Re-reads the same extras as onIntent. Only target 2 schedules PasswordLoadRunnable again;
     * for other targets the fields change but the views are not rebuilt here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        target = intent.getIntExtra(sKeyTarget, sFromStartApp);
        originalTarget = target;
        packageName = intent.getStringExtra(sKeyPackage);
        from = intent.getStringExtra(sKeyFrom);
        if (target != sFromStartApp) {
            return;
        }
        postLoadRunnable();
    }

    /**
     * The up arrow is hidden only when target is 2 and a package name is present; for example
     * target 2 with no package still shows it.
     */
    @Override
    public void initTitleBar() {
        ToolUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(target != 2 || TextUtils.isEmpty(packageName));
    }

    /**
     * Finds the views, wires the PIN board and mode toggle, and decides haptics and toggle
     * visibility from target.
     */
    @Override
    public void initComponents() {
        patternView = findViewById(R.id.plv_privacy_pwd_pattern_password);
        numberBoard = findViewById(R.id.numberPinView);
        pinView = findViewById(R.id.pinView);
        numberBoard.setInputListener(this);
        lockModeText = findViewById(R.id.lock_model_tv);
        resetView = findViewById(R.id.tv_reset);
        resetView.setOnClickListener(new PasswordResetClickListener(this));
        // Swaps passwordType between 0 and 1 and shows the matching input views and texts, doing
        // the same work as refreshLockMode for the new type.
        lockModeText.setOnClickListener(view -> {
            if (passwordType == sPassWordType) {
                passwordType = sPinCodeType;
                patternView.setVisibility(View.GONE);
                numberBoard.setVisibility(View.VISIBLE);
                lockModeText.setText(R.string.text_change_to_pattern);
                tipText.setText(getTipText());
                descText.setText(getDescription());
                pinView.setVisibility(View.VISIBLE);
                if (originalTarget == sFromDelete) {
                }
            } else {
                passwordType = sPassWordType;
                patternView.setVisibility(View.VISIBLE);
                numberBoard.setVisibility(View.GONE);
                pinView.setVisibility(View.GONE);
                lockModeText.setText(R.string.text_pin_pwd);
                tipText.setText(getTipText());
                descText.setText(getDescription());
                if (originalTarget == sFromDelete) {
                }
            }
        });
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Checks only that the device can vibrate; the user preference is combined with it on the
        // next line.
        hapticEnabled = vibrator != null && vibrator.hasVibrator();
        boolean hapticFeedback = hapticEnabled && AppLockPreferences.isVibrateEnabled(this);
        patternView.setEnableHapticFeedback(hapticFeedback);
        numberBoard.setEnableHapticFeedback(hapticFeedback);
        // tipText and descText are looked up after the toggle listener is set; the listener only
        // uses them when clicked, by which time they are assigned.
        tipText = findViewById(R.id.tv_privacy_pwd_pattern_tip);
        descText = findViewById(R.id.tv_privacy_pwd_pattern_des);

        // Switching between pattern and PIN is only offered while setting a password
        if (target != sFromDelete && target != sFromStartActivity) {
            lockModeText.setVisibility(View.INVISIBLE);
        }

        protectIcon = findViewById(R.id.iv_privacy_pwd_protect);

        smallLockIcon = findViewById(R.id.top_small_lock_img);
        appNameView = findViewById(R.id.top_small_appname);
        centerAppInfoLayout = findViewById(R.id.center_appinfo_layout);
        appInfoLayout = findViewById(R.id.appinfo_layout);
        pwdTipLayout = findViewById(R.id.lock_pwd_tip_layout);
        lockAppLayout = findViewById(R.id.lockapp_layout);
        lockAppNameView = findViewById(R.id.lock_app_name_tv);
        bannerLayout = findViewById(R.id.applock_banner_view);
        adWrapper = findViewById(R.id.applock_ad_wrapper);
        adPlaceholder = findViewById(R.id.applock_ad_placeholder);
        loadingView = findViewById(R.id.applock_loading);
        initSecretQuestion();
    }

    /**
     * Picks passwordType from target, clamps it, builds the views for that type and attaches the
     * pattern listener. An unknown target throws IllegalArgumentException, so the code after the
     * switch only runs for 0 to 3.
     */
    @Override
    public void initComponentsData(@Nullable Bundle savedInstanceState) {
        switch (target) {
            // Setting a fresh password always starts on the pattern grid, whatever type is stored;
            // the page-view event is only sent when from is non-empty.
            case sFromDelete:
                passwordType = sPassWordType;
                if (!TextUtils.isEmpty(from)) {
                    AppLockStatistics.sendEvent(this, "Locker_Set_Pv", "from", from);
                }
                break;
            case sFromStartActivity:
                passwordType = AppLockPreferences.getPasswordType(this);
                break;

            // Verification on app start also schedules PasswordLoadRunnable, which runs after this
            // method returns.
            case sFromStartApp:
                passwordType = AppLockPreferences.getPasswordType(this);
                Log.d("AppLockPwdSet","initComponentsData: showOutPassword");
                postLoadRunnable();
                break;

            case sFromRunning:
                passwordType = AppLockPreferences.getPasswordType(this);
                break;

            default: {
                throw new IllegalArgumentException("unknown target:" + target);
            }
        }
        // A stored negative type, for example -1, becomes 0 (pattern); values above 1 are later
        // set to pattern by refreshLockMode.
        if (passwordType < sPassWordType) {
            passwordType = sPassWordType;
        }
        refreshLockMode();
        // The pattern trail is visible unless the hide-track preference is set.
        patternView.setTrackVisible(!AppLockPreferences.isHideTrack(this));
        patternView.setPatternListener(createListener());

        if (originalTarget == sFromStartApp && !TextUtils.isEmpty(packageName)) {
        }
    }

    /**
     * Setup targets 0 and 1 get no menu items. Target 2 hides settings and shows not_lock_thisapp;
     * target 3 hides both.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (target != sFromDelete && target != sFromStartActivity) {
            getMenuInflater().inflate(R.menu.menu_app_lock_panel, menu);
            MenuItem menuItem = menu.findItem(R.id.hide_track);
            menuItem.setChecked(AppLockPreferences.isHideTrack(this));
            if (target == sFromStartApp) {
                menu.findItem(R.id.settings).setVisible(false);
                menu.findItem(R.id.not_lock_thisapp).setVisible(true);
            } else if (target == sFromRunning) {
                menu.findItem(R.id.settings).setVisible(false);
                menu.findItem(R.id.not_lock_thisapp).setVisible(false);
            } else {
                menu.findItem(R.id.not_lock_thisapp).setVisible(false);
            }
        }
        // Return true to display menu
        return true;
    }

    /**
     * Handles the settings, forgot-password, hide-track and not-lock-this-app items; every path
     * returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.settings) {
            setTempSource("lockpage");
            AppLockSettingsActivity.launch(this);
        } else if (i == R.id.forget_pwd) {
            showForgetPassword();
        } else if (i == R.id.hide_track) {
            // Flips the checkbox, then applies the new state: checked hides the pattern trail, and
            // the state is saved as a preference.
            if (item.isChecked()) {
                item.setChecked(false);
            } else {
                item.setChecked(true);
            }
            patternView.setTrackVisible(!item.isChecked());
            AppLockPreferences.setHideTrack(this, item.isChecked());
        } else if (i == R.id.not_lock_thisapp) {
            // Reopens this screen with target 3 and from "outlock" for the same package; since
            // this is an Activity, launch adds no NEW_TASK flag.
            launch(this, packageName, sFromRunning, "outlock");
        }
        return false;
    }

    /**
     * Unregisters the receiver and drops any pending vibration so it cannot run after the activity
     * is gone.
     */
    @Override
    public void onDestroy() {
        if (isReceiverEnabled()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(unlockReceiver);
        }
        handler.removeCallbacks(vibrateRunnable);
        super.onDestroy();
    }

    /**
     * Setup targets get a PatternLockCallback, verify targets a PatternVerifyCallback that is
     * given the target; any other value gives null.
     */
    public final PatternListener createListener() {
        if (target == sFromDelete || target == sFromStartActivity) {
            return new PatternLockCallback(this);
        }

        if (target == sFromStartApp || target == sFromRunning) {
            return new PatternVerifyCallback(this, target);
        }

        return null;
    }

    /**
     * Setup targets get the set-pattern or set-PIN hint by type, target 3 gets the
     * confirm-identity text, and target 2 gets an empty string.
     */
    public final String getDescription() {
        String description = "";
        if (target == sFromDelete || target == sFromStartActivity) {
            if (passwordType == sPassWordType) {
                description = getString(R.string.applock_set_pattern_tip);
            } else {
                description = getString(R.string.applock_set_pincode_tip);
            }
        } else if (target == sFromRunning) {
            description = getString(R.string.applock_confim_identity);
        }

        return description;
    }

    /**
     * Removes any pending vibration first, so at most one is queued; a delay of 0 or less runs it
     * at once on the calling thread, while 100 runs it 100 ms later.
     */
    public final void postVibrate(long delay) {
        handler.removeCallbacks(vibrateRunnable);
        if (delay <= 0) {
            vibrateRunnable.run();
        } else {
            handler.postDelayed(vibrateRunnable, delay);
        }
    }

    public final void showForgetPassword() {
        // This starts a new sFromDelete session with request code 1, which onActivityResult
        // handles. That launch happens only through the dialog callback, so with no secret
        // question stored nothing is launched.
        if (TextUtils.isEmpty(AppLockPreferences.getSecretQuestion(this))) {
            return;
        } else {
            ForgetPasswordDialog dialog = new ForgetPasswordDialog(this);
            dialog.setCallback(() -> launch(this, sFromDelete, 1, from));
            dialog.show();
        }
    }

    /**
     * A from value of "outlock" posts a LockOutEvent on the default EventBus; otherwise the choose
     * screen opens unless ActivityStack reports an AppLockOutPassWordActivity alive.
     */
    public final void navigateAfterVerify() {
        // The null check comes first because from is null when the intent had no from extra.
        if (from != null && from.equals("outlock")) {
            EventBus.getDefault().post(new LockOutEvent());
        } else {
            if (!ActivityStack.isActivityAlive(AppLockOutPassWordActivity.class)) {
                AppLockChooseActivity.launch(this, from);
            }
        }
    }

    /**
     * Sets up the secret-question screen that showSecretProtection reveals. Skip returns RESULT_OK
     * and closes with no question saved; the spinner listener and text watcher are handed this
     * activity and the confirm view.
     */
    public final void initSecretQuestion() {
        skipView = findViewById(R.id.skipView);
        skipView.setOnClickListener(view -> {
            setOkResult();
            finish();
        });
        Spinner spinner = findViewById(R.id.questionSpinner);
        EditText editText = findViewById(R.id.questionEdit);
        final View confirm = findViewById(R.id.questionConfirmBt);
        secretTipLayout = findViewById(R.id.secret_protection_tip_layout);
        List<String> list = ArrayUtils.toArrayList(getResources().getStringArray(R.array.secret_protection_question));
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_item, list);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new PasswordSpinnerListener(this, arrayAdapter, list));
        editText.addTextChangedListener(new PasswordTextWatcher(this, confirm));
        // The confirm button starts disabled and dimmed; the click handler still checks for an
        // empty answer itself.
        confirm.setEnabled(false);
        confirm.setAlpha(0.7f);
        confirm.setOnClickListener(view -> {
            // The answer is trimmed, so an answer made only of spaces counts as empty and shows
            // the toast without saving.
            String answer = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(answer)) {
                // Saves the current secretQuestion field together with the answer, then returns
                // RESULT_OK and closes.
                AppLockPreferences.setSecretQuestion(this, secretQuestion);
                AppLockPreferences.setSecretAnswer(this, answer);
                setOkResult();
                finish();
            } else {
                Toast.makeText(this, R.string.answer_not_empty, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the request event before asking AdLoader for the ad; the result goes to a
     * PasswordSetAdListener that holds this activity.
     */
    public final void loadAd() {
        AppLockStatistics.sendEvent(this, "Locker_Native_Request");
        AdLoader.loadAd(this, "26494", 0, new PasswordSetAdListener(this));
    }

    /**
     * Sends the confirm page-view event only when from is non-empty, and at most once per instance
     * through confirmLogged.
     */
    public final void logConfirm() {
        if (!TextUtils.isEmpty(from)) {
            if (!confirmLogged) {
                confirmLogged = true;
                AppLockStatistics.sendEvent(this, "Locker_Confirm_Pv", "from", from);
            }
        }
    }

    /**
     * Sets RESULT_OK without a data intent.
     */
    public final void setOkResult() {
        setResult(RESULT_OK);
    }


    /**
     * Posting through a new Handler delays PasswordLoadRunnable until the calling callback
     * returns; for example, from initComponentsData it runs after the listener is attached.
     */
    public final void postLoadRunnable() {
        new Handler().post(new PasswordLoadRunnable(this));
    }

    /**
     * Hides every password input view and shows the secret-question group. pwdTipLayout becomes
     * INVISIBLE rather than GONE, so it keeps its space.
     */
    public final void showSecretProtection() {
        findViewById(R.id.secret_protection_group).setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        lockModeText.setVisibility(View.GONE);
        resetView.setVisibility(View.GONE);
        patternView.setVisibility(View.GONE);
        pinView.setVisibility(View.GONE);
        numberBoard.setVisibility(View.GONE);
        secretTipLayout.setVisibility(View.VISIBLE);
        pwdTipLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Each digit is appended as text and one dot is added; for example, digits 1, 2, 3, 4 give
     * "1234" and four dots.
     */
    @Override
    public void onDigitInput(int digit) {
        inputBuffer.append(digit);
        pinView.addDot();
    }

    /**
     * Judges a finished PIN entry. In setup the code treats length 1 as the first entry and 2 or
     * more as the confirmation; in verify targets the buffer is compared with the saved PIN.
     */
    @Override
    public void onGroupComplete(int length) {
        if (target == sFromDelete || target == sFromStartActivity) {
            // Example: "1234" is stored in firstPin, the buffer and dots are cleared, and the
            // texts switch to the confirm prompt.
            if (length == 1) {
                logConfirm();
                firstPin = inputBuffer.toString();
                tipText.setText(R.string.applock_pincode_confim_title);
                descText.setText(R.string.applock_pincode_confim_des);
                pinView.reset();
                inputBuffer.delete(0, inputBuffer.length());
                resetView.setVisibility(View.VISIBLE);
                patternConfirming = true;
            } else if (length >= 2) {
                String secondPin = inputBuffer.toString();
                // Example: a second "1234" is saved with type 1, while "1235" clears only the
                // buffer, so the next try is still compared with "1234".
                if (TextUtils.equals(firstPin, secondPin)) {
                    passwordType = sPinCodeType;
                    AppLockPreferences.savePassword(AppLockPassWordSetActivity.this, secondPin, passwordType);
                    AppLockPreferences.setGuidePasswordCompleted(AppLockPassWordSetActivity.this);
                    if (target == sFromStartActivity) {
                        Toast.makeText(this, R.string.reset_success, Toast.LENGTH_SHORT).show();
                        AppLockChooseActivity.launch(AppLockPassWordSetActivity.this, from);
                    } else if (!TextUtils.isEmpty(from) && from.equals("outlock")) {
                        EventBus.getDefault().post(new LockOutEvent());
                    } else {
                        ActivityStack.isActivityAlive(AppLockOutPassWordActivity.class);
                    }
                    // Target 0 goes on to the secret-question screen and stays open; target 1
                    // returns RESULT_OK and closes.
                    if (originalTarget == sFromDelete) {
                        showSecretProtection();
                    } else {
                        setOkResult();
                        finish();
                    }
                } else {
                    descText.setText(R.string.text_app_lock_pin_code_not_match);
                    pinView.showError();
                    inputBuffer.delete(0, inputBuffer.length());
                    shakeDesc();
                    postVibrate(sShockDuration);
                }
            }
        } else if (target == sFromStartApp || target == sFromRunning) {
            String input = inputBuffer.toString();
            // Reads the saved password for type 1 (PIN); only an exact string match unlocks.
            String password = AppLockPreferences.getPassword(AppLockPassWordSetActivity.this, sPinCodeType);

            if (TextUtils.equals(input, password)) {
                // With a package the manager is told that app is unlocked; without one the caller
                // gets RESULT_OK instead.
                if (!TextUtils.isEmpty(packageName)) {
                    AppLockManager.getInstance().onAppUnlocked(packageName);
                } else {
                    setOkResult();
                }
                // finish() does not stop this method, so the navigation or event below still runs
                // while the activity is closing.
                finish();

                if (target == sFromRunning) {
                    navigateAfterVerify();
                } else if (from != null && from.equals("outlock")) {
                    EventBus.getDefault().post(new LockOutEvent());
                }
            } else {
                descText.setText(R.string.text_app_lock_pin_code_not_match);
                pinView.showError();
                inputBuffer.delete(0, inputBuffer.length());
                shakeDesc();
                postVibrate(sShockDuration);
            }
        }
    }

    /**
     * An empty buffer is ignored, so the buffer and the dots on pinView always remove together.
     */
    @Override
    public void onDelete() {
        if (inputBuffer.length() <= 0) return;
        inputBuffer.deleteCharAt(inputBuffer.length() - 1);
        pinView.removeDot();
    }

    /**
     * Shakes the description sideways. The animator is built once and reused; end() snaps a
     * running shake to its end before restarting it.
     */
    public final void shakeDesc() {
        if (shakeAnimator == null) {
            // Moves 0, -120, 0, 120, 0 pixels over 180 ms, then 2 reversed repeats, so one shake
            // lasts 540 ms.
            shakeAnimator = ObjectAnimator.ofFloat(descText, "translationX", 0, -120, 0, 120, 0);
            shakeAnimator.setInterpolator(new LinearInterpolator());
            shakeAnimator.setDuration(180);
            shakeAnimator.setRepeatCount(2);
            shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        } else {
            shakeAnimator.end();
        }
        shakeAnimator.start();
    }

    /**
     * Handles a drawn pattern during setup: too-short patterns are rejected, the first valid one
     * is stored and the next ones are compared with it.
     */
    public final void onPatternComplete(List<PatternLockView.Dot> pattern) {
        if (pattern.size() < sPatternMinLength) {
            // Example: three dots with nothing stored shows the four-dot hint; after a first
            // pattern is stored it shows the try-again text instead; attemptCount is unchanged
            // either way.
            if (attemptCount == 0) {
                patternView.setViewMode(2);
                descText.setText(R.string.privacy_pwd_connect_at_least_4_dots);
                shakeDesc();
                postVibrate(0);
            } else if (attemptCount >= 1) {
                descText.setText(R.string.privacy_pwd_wrong_try_again);
                patternView.setViewMode(2);
                shakeDesc();
                postVibrate(0);
            }
            // In the short-pattern, first-pattern and mismatch cases passwordSetRunnable is posted
            // after 400 ms; the saved case does not post it.
            handler.postDelayed(passwordSetRunnable, sValue);
        } else {
            attemptCount++;
            // The confirm page-view event is only logged here when the screen was opened with
            // target 0.
            if (attemptCount == 1) {
                if (originalTarget == sFromDelete) {
                    logConfirm();
                }
                tipText.setText(R.string.applock_draw_confim_title);
                descText.setText(R.string.applock_draw_confim_des);
                handler.postDelayed(passwordSetRunnable, sValue);
                // The first pattern is encoded with the grid view so the later pattern can be
                // compared as a string.
                firstPatternCode = PatternCodec.encode(patternView, pattern);
                resetView.setVisibility(View.VISIBLE);
                patternConfirming = true;
            } else if (attemptCount >= 2) {
                String secondPattern = PatternCodec.encode(patternView, pattern);
                // After a mismatch attemptCount stays at 2 or more, so every further pattern is
                // compared with the same first code.
                if (TextUtils.equals(secondPattern, firstPatternCode)) {
                    passwordType = sPassWordType;
                    AppLockPreferences.savePassword(AppLockPassWordSetActivity.this, PatternCodec.encode(patternView, pattern), passwordType);
                    AppLockPreferences.setGuidePasswordCompleted(AppLockPassWordSetActivity.this);
                    if (target == sFromStartActivity) {
                        Toast.makeText(this, R.string.reset_success, Toast.LENGTH_SHORT).show();
                        AppLockChooseActivity.launch(AppLockPassWordSetActivity.this, from);
                    } else {
                        if (from != null && from.equals("outlock")) {
                            EventBus.getDefault().post(new LockOutEvent());
                        } else {
                            ActivityStack.isActivityAlive(AppLockOutPassWordActivity.class);
                        }
                    }
                    // As with PIN setup, target 0 moves to the secret question, and any other
                    // setup target returns RESULT_OK and closes.
                    if (originalTarget == sFromDelete) {
                        showSecretProtection();
                    } else {
                        setOkResult();
                        finish();
                    }
                } else {
                    descText.setText(R.string.privacy_pwd_wrong_try_again);
                    patternView.setViewMode(2);
                    handler.postDelayed(passwordSetRunnable, sValue);
                    shakeDesc();
                    postVibrate(0);
                }
            }
        }
    }

    /**
     * Setup targets get the set-pattern or set-PIN title. Target 3 with a pattern reuses the
     * set-pattern title, and target 2 gets an empty string.
     */
    public final String getTipText() {
        String tipText = "";
        if (target == sFromDelete || target == sFromStartActivity) {
            if (passwordType == sPassWordType) {
                tipText = getString(R.string.applock_set_pattern);
            } else {
                tipText = getString(R.string.applock_set_pincode);
            }
        } else if (target == sFromRunning) {
            if (passwordType == sPassWordType) {
                tipText = getString(R.string.applock_set_pattern);
            } else {
                tipText = getString(R.string.applock_verfiy_pincode);
            }
        }
        return tipText;
    }

    /**
     * Shows the views for passwordType; any value other than 1 is stored as 0 and shows the
     * pattern grid, for example 5 becomes 0.
     */
    public final void refreshLockMode() {
        if (passwordType == sPinCodeType) {
            patternView.setVisibility(View.GONE);
            numberBoard.setVisibility(View.VISIBLE);
            lockModeText.setText(R.string.text_change_to_pattern);
            tipText.setText(getTipText());
            descText.setText(getDescription());
            pinView.setVisibility(View.VISIBLE);
            if (originalTarget == sFromDelete) {
            }
        } else {
            passwordType = sPassWordType;
            patternView.setVisibility(View.VISIBLE);
            numberBoard.setVisibility(View.GONE);
            pinView.setVisibility(View.GONE);
            lockModeText.setText(R.string.text_pin_pwd);
            tipText.setText(getTipText());
            descText.setText(getDescription());
            if (originalTarget == sFromDelete) {
            }
        }
    }

    /**
     * The target-only launches use request code 9 and turn off the transition animation; they
     * start the screen for a result.
     */
    public static void launch(Activity activity, int target) {
        Intent intent = new Intent(activity, AppLockPassWordSetActivity.class);
        intent.putExtra(sKeyTarget, target);
        activity.startActivityForResult(intent, 9);
        activity.overridePendingTransition(0, 0);
    }

    public static void launch(Activity activity, int target, String from) {
        Intent intent = new Intent(activity, AppLockPassWordSetActivity.class);
        intent.putExtra(sKeyTarget, target);
        intent.putExtra(sKeyFrom, from);
        activity.startActivityForResult(intent, 9);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * showForgetPassword uses this overload with request code 1, which onActivityResult handles.
     */
    public static void launch(Activity activity, int target, int requestCode, String from) {
        Intent intent = new Intent(activity, AppLockPassWordSetActivity.class);
        intent.putExtra(sKeyTarget, target);
        intent.putExtra(sKeyFrom, from);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Launches carrying a package use plain startActivity with no result; Android requires
     * NEW_TASK when the context is not an Activity.
     */
    public static void launch(Context context, String mPackageName, int target) {
        Intent intent = new Intent(context, AppLockPassWordSetActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(sKeyTarget, target);
        intent.putExtra(sKeyPackage, mPackageName);
        context.startActivity(intent);
    }

    public static void launch(Context context, String mPackageName, int target, String from) {
        Intent intent = new Intent(context, AppLockPassWordSetActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(sKeyTarget, target);
        intent.putExtra(sKeyPackage, mPackageName);
        intent.putExtra(sKeyFrom, from);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Request code 1 with RESULT_OK comes from the forgot-password reset. The type is reloaded and
     * the views and listener are rebuilt, since the new password may be of the other kind.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            passwordType = AppLockPreferences.getPasswordType(this);
            Toast.makeText(this, R.string.reset_success, Toast.LENGTH_SHORT).show();
            refreshLockMode();
            patternView.setTrackVisible(!AppLockPreferences.isHideTrack(this));
            patternView.setPatternListener(createListener());

        }
    }

    /**
     * The toolbar up arrow does the same as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
