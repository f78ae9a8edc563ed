package com.renrafen.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.renrafen.applock.lock.ui.PatternLockView;
import com.renrafen.applocker.R;
import com.renrafen.lib.config.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.lock.core.AppLockManager;

/**
 * A fresh AppLockManager for each test, as a new process would have; and input for the app lock
 * screens as a user gives it: taps on the PIN keypad, strokes over the pattern dots.
 */
public abstract class AppLockTestCase {
    private static final int[] KEYS = {R.id.t9_key_0, R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3,
            R.id.t9_key_4, R.id.t9_key_5, R.id.t9_key_6, R.id.t9_key_7, R.id.t9_key_8, R.id.t9_key_9};

    protected Application app;

    @Before
    public void startProcess() throws InterruptedException {
        resetManager();
        app = RuntimeEnvironment.getApplication();
        // as CleanApplication does before it starts the app lock
        GlobalConfig.getInstance().init(app);
    }

    @After
    public void endProcess() throws InterruptedException {
        resetManager();
    }

    public static void typePin(View keypad, String digits) {
        for (char digit : digits.toCharArray()) {
            keypad.findViewById(KEYS[digit - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws one stroke through the dots with these ids (row * 3 + column) and lifts the finger.
     */
    public static void drawPattern(PatternLockView view, int... dots) {
        shadowOf(Looper.getMainLooper()).idle();
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time, action, view.getCenterX(dot % 3), view.getCenterY(dot / 3), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void resetManager() throws InterruptedException {
        AppLockManager manager = AppLockManager.getInstance();
        if (manager.notifier != null && manager.notifier.looper != null) {
            // The watcher thread ends its current poll before its fields go; else that poll may
            // meet a null handler, and Bugly's crash handler exits the whole test process.
            Thread watcher = manager.notifier.looper.getThread();
            manager.notifier.looper.quit();
            watcher.join(2000);
            manager.notifier.looper = null;
            manager.notifier.workerHandler = null;
        }
        manager.context = null;
        manager.enabled = false;
        manager.screenOffRegistered = false;
        manager.lastUnlockTime = -1;
        manager.lockedPackages.clear();
        manager.lockTimes.clear();
        manager.session.reset();
    }
}
