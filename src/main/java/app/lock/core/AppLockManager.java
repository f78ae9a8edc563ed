/*
 * Decides when a locked app must show the password screen and keeps the state that decision needs.
 * App switches arrive through onPackageOpened, which first closes out the previous session via
 * updateCurrentPackage and then asks needsLock. A successful unlock calls onAppUnlocked, which
 * stores a LockRecord for the package and makes it the current session. Locked names live in
 * LockDatabase and are mirrored in lockedPackages. init must run first, because it sets the
 * database, context, mode, delay and watcher.
 */
package app.lock.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renrafen.applock.AppLockOutPassWordActivity;
import com.renrafen.applock.service.AppLockService;
import com.renrafen.applocker.R;

import app.foreground.ForegroundAppWatcher;
import app.packages.PackageUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppLockManager {
    @SuppressLint("StaticFieldLeak")
    public static final AppLockManager instance = new AppLockManager();

    public Context context;
    public final Set<String> lockedPackages = new HashSet<>();
    public String ownPackageName;
    public boolean enabled;
    /**
     * The package unlocked most recently and still in front; needsLock never prompts for it. It is
     * reset when another package or this app comes forward.
     */
    public final LockRecord session = new LockRecord();
    /**
     * One record per package unlocked since it last relocked. A missing key means the next open
     * prompts, and needsLock removes the key once the delay has passed.
     */
    public final Map<String, LockRecord> lockTimes = new HashMap<>();
    /**
     * Mode 0 measures the delay from when the app was left; any other value uses the manager-wide
     * lastUnlockTime. Mode 1 also keeps the screen-off receiver registered.
     */
    public int mode;
    public LockDatabase database;
    public boolean screenOffRegistered = false;
    /**
     * Held in seconds and multiplied by 1000 before being compared with elapsedRealtime
     * differences, which are in milliseconds.
     */
    public long delay;
    public ForegroundAppWatcher notifier;
    /**
     * Starts at -1 and is written through the static setLastUnlockTime; needsLock compares it with
     * each record's creation time in modes other than 0.
     */
    public long lastUnlockTime = -1L;
    /**
     * Package behind the password screen that was launched last; cleared when it is unlocked, when
     * the app is left, or when a package opens without needing a lock.
     */
    public String currentPackage = null;
    public DeferredIntentLauncher listener = null;
    public final BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

    public static long setLastUnlockTime(AppLockManager manager, long time) {
        manager.lastUnlockTime = time;
        return time;
    }

    public static AppLockManager getInstance() {
        return instance;
    }

    /**
     * 初始化应用锁.
     */
    public AppLockManager init(Context context) {
        // Repeated calls return at once, so later setting changes must come through refreshMode
        // and refreshDelay.
        if (this.context != null) {
            return this;
        }
        if (context == null) {
            throw new IllegalArgumentException("The param of context must be not null.");
        }
        if (context instanceof Application) {
            // The context must be stored before LockDatabase is built, because its constructor
            // reads the context back from this singleton.
            this.context = context;
        }
        else {
            this.context = context.getApplicationContext();
        }
        this.database = new LockDatabase();
        this.ownPackageName = context.getPackageName();
        this.mode = AppLockPreferences.getLockMode(context); // 上锁模式
        int i = AppLockPreferences.getLockDelay(context);
        // The preference holds an index into the resource array, not the delay itself.
        this.delay = context.getResources().getIntArray(R.array.app_lock_delay_option_values)[i];  // 单位：秒
        this.notifier = new ForegroundAppWatcher(context);
        // This reload needs the database created above.
        this.reloadLockedPackages();

        // setEnabled starts or stops the watcher and the service, and writes the value back to
        // preferences.
        setEnabled(AppLockPreferences.isAppLockEnabled(context));

        PackageUtils.reportInstalledCount(context);
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 应用是否需要加锁.
     */
    public final boolean needsLock(String p) {
        // The cheap checks run first. An empty name, a disabled lock, the session's own package,
        // this app itself, or a package outside the locked set each mean no prompt.
        if (TextUtils.isEmpty(p)) {
            return false;
        }
        if (!this.enabled) {
            return false;
        }
        if (TextUtils.equals(this.session.getPackageName(), p)) {
            return false;
        }
        if (TextUtils.equals(p, this.ownPackageName)) {
            return false;
        }
        if (! lockedPackages.contains(p)) {
            return false;
        }

        // With no record, the package has not been unlocked since it last relocked, so it prompts;
        // a key mapped to null is dropped and also prompts.
        if (lockTimes.containsKey(p)) {
            LockRecord record = lockTimes.get(p);
            if (record == null) {
                lockTimes.remove(p);
                return true;
            }
        }
        else {
            return true;
        }
        // now lock is not null
        LockRecord lock = lockTimes.get(p);
        long time = SystemClock.elapsedRealtime();
        if (mode == 0) { // 应用退到后台
            // Example with delay 30: the app was left at 100000 ms and reopened at 131000 ms, so
            // 31000 > 30000, the record is removed and the app prompts. A negative stamp means the
            // app has not been left since its unlock, so there is no prompt.
            if (lock.getLastUnlockTime() < 0L) {
                return false;
            }
            if (time - lock.getLastUnlockTime() > delay * 1000L) {
                lockTimes.remove(p);
                return true;
            }
            return false;
        }
        // If the shared lastUnlockTime is older than this record, the package stays open.
        // Otherwise the same delay test runs against lastUnlockTime.
        if (lastUnlockTime < lock.getCreateTime()) {
            return false;
        }

        if (time - lastUnlockTime > delay * 1000L) {
            lockTimes.remove(p);
            return true;
        }
        return false;
    }

    /**
     * 重载
     */
    public final void reloadLockedPackages() {
        synchronized (this.lockedPackages) {
            // Clearing and refilling happen under the set's monitor, so other blocks synchronized
            // on it never see a half-filled set.
            this.lockedPackages.clear();
            Set<String> set = this.database.getLockedPackages();
            if (set != null) {
                this.lockedPackages.addAll(set);
            }
        }
    }

    /**
     * 批量添加锁定的包名.
     */
    public void setLockedPackages(Set<String> set) {
        this.database.addPackages(set);
        this.reloadLockedPackages();
    }

    /**
     * 返回所有锁定的包名.
     */
    public Set<String> getLockedPackages() {
        synchronized (this.lockedPackages) {
            // The backing set itself is returned, not a copy; the monitor covers only the return.
            return this.lockedPackages;
        }
    }

    /**
     * 用户主动解锁时通知.
     */
    public void onAppUnlocked(String packageName) {
        currentPackage = null;

        // A fresh record replaces any earlier one for this package.
        lockTimes.put(packageName, LockRecord.create(packageName));

        // Must run before the session is overwritten, because it compares against the previous
        // session's package to stamp that package's leave time.
        updateCurrentPackage(packageName);

        session.setPackageName(packageName);
        session.setCreateTime(SystemClock.elapsedRealtime());

        DeferredIntentLauncher listener = this.listener;
        // A pending DeferredIntentLauncher fires only when it targets the package just unlocked.
        if (listener != null && listener.isTargetingPackage(packageName)) {
            this.listener.launch();
        }
    }

    public void refreshMode() {
        this.mode = AppLockPreferences.getLockMode(context);

        // Entering mode 1 registers the receiver once; mode 0 unregisters it, and any other mode
        // leaves it as it is.
        if (this.mode == 1 && ! screenOffRegistered) {
            registerScreenOffReceiver();
        }
        else if (this.mode == 0) {
            unregisterScreenOffReceiver();
        }
    }

    public void onAppBackground() {
        currentPackage = null;

        // The leave time stamped below is what mode 0 in needsLock measures the delay from. A key
        // mapped to null is dropped instead of stamped.
        String packageName = this.session.getPackageName();
        // 记录上次退出的时间
        long now = SystemClock.elapsedRealtime();
        // 把本次和上次解锁时间记下来
        if (! TextUtils.isEmpty(packageName) && lockTimes.containsKey(packageName)) {
            LockRecord lock = lockTimes.get(packageName);
            if (lock != null) {
                lock.setLastUnlockTime(now);
            }
            else {
                lockTimes.remove(packageName);
            }
        }

        // With the session cleared, the package goes through needsLock again when it is next
        // opened.
        this.session.reset();
    }

    /**
     * 刷新延时时间.
     */
    public void refreshDelay() {
        int i = AppLockPreferences.getLockDelay(context);
        delay = context.getResources().getIntArray(R.array.app_lock_delay_option_values)[i];  // 单位：秒
    }

    public final void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenOffReceiver, filter);
        // The flag lets its callers avoid a second registration or unregistering a receiver that
        // is not registered, which Android rejects with an exception.
        this.screenOffRegistered = true;
    }

    public void refreshNotification() {
        this.notifier.scheduleCheck();
    }

    public final void unregisterScreenOffReceiver() {
        if (this.screenOffRegistered) {
            this.screenOffRegistered = false;
            context.unregisterReceiver(this.screenOffReceiver);
        }
    }

    /**
     * 启用或禁用应用锁.
     */
    public void setEnabled(boolean b) {
        enabled = b;

        AppLockStatistics.sendLockToggle(getContext(), enabled);

        // The screen-off receiver matters only in mode 1, so other modes leave it untouched here.
        if (mode == 1) {
            if (b && ! screenOffRegistered) {
                registerScreenOffReceiver();
            }
            else if (! b && screenOffRegistered) {
                unregisterScreenOffReceiver();
            }
        }

        // The service keeps the process, and so the watcher, alive while the lock is on.
        if (b) {
            this.notifier.requestWatch();
            ContextCompat.startForegroundService(context, new Intent(context, AppLockService.class));
        }
        else {
            this.notifier.scheduleStopWatch();
            context.stopService(new Intent(context, AppLockService.class));
        }
        AppLockPreferences.setAppLockEnabled(context, b);
    }

    /**
     * 返回启用状态.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * 更新本包名.
     */
    public final void updateCurrentPackage(String packageName) {
        // Bringing this app forward counts as leaving the session app, so it is handled as a
        // background event.
        if (TextUtils.equals(packageName, this.ownPackageName)) { // 自己的app
            onAppBackground();
            return;
        }

        String pkgName = session.getPackageName(); // 过去拿过的包名
        long now = SystemClock.elapsedRealtime();
        // Reopening the session package keeps the session. Any other package stamps the old
        // package's record with the current time before the session is cleared.
        if (! TextUtils.equals(packageName, pkgName)) { //当前不等于之前存的包
            session.reset(); // 清空
            if (! TextUtils.isEmpty(pkgName) && this.lockTimes.containsKey(pkgName)) {
                LockRecord lock = this.lockTimes.get(pkgName);
                if (lock != null) {
                    lock.setLastUnlockTime(now);
                }
                else {
                    this.lockTimes.remove(pkgName);
                }
            }
        }
    }

    /**
     * 通知用户打开了应用.
     */
    public void onPackageOpened(String packageName) {
        // Runs first so the previous session app's leave time is recorded before the prompt
        // decision.
        updateCurrentPackage(packageName);

        // 是否需要加锁
        if (needsLock(packageName)) {
            // Remembered until onAppUnlocked or a later switch clears it.
            currentPackage = packageName;
            AppLockOutPassWordActivity.start(getContext(), packageName, 2);
        }
        else {
            currentPackage = null;
        }
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    /**
     * 添加一个包名到锁中.
     */
    public void addLockedPackage(String packageName) {
        database.addPackage(packageName);
        // The whole set is reloaded from the database rather than edited in place.
        reloadLockedPackages();
    }

    public void removeLockedPackage(String packageName) {
        // Removal edits the in-memory set directly instead of reloading it.
        database.removePackage(packageName);
        synchronized (lockedPackages) {
            lockedPackages.remove(packageName);
        }
    }
}
