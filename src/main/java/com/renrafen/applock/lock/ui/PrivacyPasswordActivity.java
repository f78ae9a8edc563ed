/*
 * Runs a pattern-lock screen whose behaviour depends on an integer mode and an optional title,
 * read from the "INTENT_ACTION" and "title" extras that start writes. onCreate builds
 * PatternPrefs, reads the intent, sets up the toolbar, finds the views, attaches a listener chosen
 * by mode, then writes the prompt. That order matters because the later steps read actionMode,
 * passwordStorage and the views set by the earlier ones. onPatternDrawn asks for the pattern
 * twice: the first valid drawing is encoded and kept, and a matching second drawing is saved and
 * ends the activity with RESULT_OK.
 */
package com.renrafen.applock.lock.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.renrafen.applocker.R;
import com.renrafen.lib.tools.ToolUtils;

import app.lock.password.PatternCodec;
import app.lock.password.PatternListener;
import app.lock.password.PatternPrefs;
import app.lock.password.view.FinishClickListener;
import app.lock.password.view.ChangePatternListener;
import app.lock.password.view.NewPatternListener;
import app.lock.password.view.PasswordMenuClickListener;
import app.lock.password.view.ResetPatternRunnable;
import app.lock.password.view.VerifyPatternListener;

import java.util.List;

public class PrivacyPasswordActivity extends AppCompatActivity {

    public PatternLockView patternLockView;

    public TextView statusText;

    /**
     * Set to this at the start of onCreate, before setStatusBarColor uses it as the context; null
     * before that.
     */
    public PrivacyPasswordActivity activity;

    /**
     * Defaults to 0 when the intent or the extra is absent; a value outside 0–2 gets mode 0's
     * listener but an empty prompt, since initData has no default case.
     */
    public int actionMode = 0; // 0：绘制新密码，1、2：绘制原密码，2 时显示设置菜单

    /**
     * Created together with the activity, so it posts to the main thread's looper; it is used only
     * to delay resetRunnable.
     */
    public Handler handler = new Handler();

    public String title;

    public PatternListener patternListener;

    public ObjectAnimator shakeAnimator;

    /**
     * Counts patterns of four or more dots. This class only increments it, so after a mismatch
     * every later valid pattern is compared against the same firstPattern.
     */
    public int attemptCount = 0;

    public String firstPattern; // 设置图案时第一次画的，保存起来用作校验

    public PatternPrefs passwordStorage;

    /**
     * Posted with a 400 ms delay after every drawn pattern except one that confirms the password.
     */
    public Runnable resetRunnable = new ResetPatternRunnable(this);

    /**
     * Static accessors let the pattern listeners in app.lock.password.view reach the fields.
     */
    public static PatternLockView getPatternLockView(PrivacyPasswordActivity activity) {
        return activity.patternLockView;
    }

    public static PatternPrefs getPasswordStorage(PrivacyPasswordActivity activity) {
        return activity.passwordStorage;
    }

    public static TextView getStatusText(PrivacyPasswordActivity activity) {
        return activity.statusText;
    }

    public static Handler getHandler(PrivacyPasswordActivity activity) {
        return activity.handler;
    }

    public static Runnable getResetRunnable(PrivacyPasswordActivity activity) {
        return activity.resetRunnable;
    }

    /**
     * Must run after setContentView, or both lookups return null; haptic feedback is on only when
     * the system returns a vibrator service object.
     */
    public final void findView() {
        patternLockView = (PatternLockView) findViewById(R.id.plv_privacy_pwd_pattern_password);
        Object vibrator = getSystemService(Context.VIBRATOR_SERVICE);
        patternLockView.setEnableHapticFeedback(vibrator != null);
        statusText = (TextView) findViewById(R.id.tv_privacy_pwd_pattern_state);
    }

    public final PatternListener createDefaultListener() {
        return new NewPatternListener(this);
    }

    public final PatternListener createModifyPasswordListener() {
        return new VerifyPatternListener(this);
    }

    /**
     * With no intent the defaults stay: mode 0 and a null title, which setupToolbar then skips.
     */
    public final void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        actionMode = intent.getIntExtra("INTENT_ACTION", 0);
        title = intent.getStringExtra("title");
    }

    /**
     * Reads passwordStorage and the views, so it must follow the PatternPrefs creation and
     * findView; trace visibility follows the stored show-pattern setting.
     */
    public final void initData() {
        String text = "";
        switch (actionMode) {
            case 0:
                text = getString(R.string.privacy_pwd_draw_new_pwd); // 绘制新密码
                break;
            case 1:
                text = getString(R.string.privacy_pwd_draw_original_pwd); // 绘制原密码
                break;
            case 2:
                text = getString(R.string.privacy_pwd_draw_original_pwd); // 绘制原密码
                break;
        }
        statusText.setText(text);

        patternLockView.setTrackVisible(passwordStorage.isShowPattern());
    }

    /**
     * The listener is kept in a field so onDestroy can remove the same instance.
     */
    public final void initEvent() {
        patternListener = createListener();
        patternLockView.addPatternLockListener(patternListener);
    }

    /**
     * Mode 1 gets a ChangePatternListener and mode 2 a VerifyPatternListener. Unknown modes fall
     * back to mode 0's NewPatternListener.
     */
    public final PatternListener createListener() {
        switch (actionMode) {
            case 0:
                return createDefaultListener();
            case 1:
                return createVerifyPasswordListener();
            case 2:
                return createModifyPasswordListener();
            default:
                return createDefaultListener();
        }
    }

    public final PatternListener createVerifyPasswordListener() {
        return new ChangePatternListener(this);
    }

    public final void setStatusBarColor() {
        int statusBarColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        ToolUtils.setStatusBarColor(activity, statusBarColor);
    }

    /**
     * A title is applied only when non-empty, so otherwise the toolbar keeps its default; the
     * settings menu and its click handler are added only in mode 2.
     */
    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));

        if (!TextUtils.isEmpty(title)) { // 标题
            toolbar.setTitle(title);
        }

        if (actionMode == 2) {
            toolbar.inflateMenu(R.menu.menu_privacy_setting);
            toolbar.setOnMenuItemClickListener(new PasswordMenuClickListener(this));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        passwordStorage = new PatternPrefs(this);
        setStatusBarColor();
        setContentView(R.layout.activity_privacy_password);
        readIntent();
        setupToolbar();
        findView();
        initEvent();
        initData();
    }

    /**
     * patternListener is non-null only after initEvent, which runs after findView has set
     * patternLockView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (patternListener != null) {
            patternLockView.removePatternLockListener(patternListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports RESULT_CANCELED to the caller before the default back handling finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Example: a 3-dot pattern shows the at-least-4-dots hint on the first try, or try-again once
     * a pattern has been accepted; either way it shakes, resets after 400 ms and is not counted. A
     * 5-dot pattern sets attemptCount to 1, stores its encoding and asks for a redraw. A matching
     * second drawing is saved and finishes with RESULT_OK; a different one shows try-again, shakes
     * and resets, and firstPattern stays unchanged.
     */
    public final void onPatternDrawn(List<PatternLockView.Dot> pattern) {
        if (pattern.size() < 4) { // 画点不足4个
            if (attemptCount == 0) {
                patternLockView.setViewMode(2);
                statusText.setText(R.string.privacy_pwd_connect_at_least_4_dots);
                startShakeAnimation();
            } else if (attemptCount >= 1) {
                statusText.setText(R.string.privacy_pwd_wrong_try_again);
                patternLockView.setViewMode(2);
                startShakeAnimation();
            }
            handler.postDelayed(resetRunnable, 400L);
            return;
        }

        attemptCount++;

        if (attemptCount == 1) {
            statusText.setText(R.string.privacy_pwd_draw_again);
            handler.postDelayed(resetRunnable, 400L);
            firstPattern = PatternCodec.encode(patternLockView, pattern);
            switch (actionMode) {
                case 0:
                    break;
                case 2:
                    break;
            }
        } else if (attemptCount >= 2) {
            if (TextUtils.equals(PatternCodec.encode(patternLockView, pattern), firstPattern)) {
                passwordStorage.setPassword(PatternCodec.encode(patternLockView, pattern));
                setResult(RESULT_OK);
                onVerified();
                finish();
            } else {
                statusText.setText(R.string.privacy_pwd_wrong_try_again);
                patternLockView.setViewMode(2);
                handler.postDelayed(resetRunnable, 400L);
                startShakeAnimation();
            }
        }
    }

    public final void onVerified() {
    }

    /**
     * The animator is built on first use and reused after that; end() jumps a running shake to its
     * final frame, so start() begins again from zero offset. Each pass moves the status text 120
     * px each way over 180 ms, and two reversed repeats make three passes, about 540 ms.
     */
    public final void startShakeAnimation() {
        if (shakeAnimator == null) {
            shakeAnimator = ObjectAnimator.ofFloat(statusText, "translationX", 0, -120, 0, 120, 0);
            shakeAnimator.setInterpolator(new LinearInterpolator());
            shakeAnimator.setDuration(180);
            shakeAnimator.setRepeatCount(2);
            shakeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        } else {
            shakeAnimator.end();
        }
        shakeAnimator.start();
    }

    /**
     * 启动当前界面
     *
     * @param actionMode 当前模式
     * @param title      当前标题
     */
    public static void start(Context activity, int actionMode, String title) {
        // The extra keys must match the ones readIntent reads.
        Intent intent = new Intent(activity, PrivacyPasswordActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("INTENT_ACTION", actionMode);
        activity.startActivity(intent);
    }
}
