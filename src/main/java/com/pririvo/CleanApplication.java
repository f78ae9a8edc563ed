/*
 * Sets up the process in two phases. In attachBaseContext it starts SDKContext. In onCreate it
 * records itself in static fields, then sets up crash reporting and upgrades, a keep-alive
 * notification service, stored test values, privacy settings, four analytics backends and ads. It
 * then registers listeners that keep static state current: the resumed-minus-paused activity
 * count, RemindActivity visibility, and screen on/off with the time of the last screen-on. It also
 * reacts to package installs and removals and reports retention milestones. Other code reads this
 * state through static getters, so their values are only meaningful after onCreate has run.
 */
package com.pririvo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.renrafen.lib.app.AppsManager;
import com.renrafen.lib.app.Callback;
import com.renrafen.lib.app.PackageFilter;
import com.renrafen.lib.applive.AppLiveManager;
import com.renrafen.lib.appusage.AppUseInfo;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.report.ReportGuideEventCallbackAdapter;
import com.renrafen.lib.report.ReportManger;
import com.renrafen.lib.screen.OnScreenStatusListener;
import com.renrafen.lib.screen.ScreenStatusManager;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.ecs.EcsEvent;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.firebase.extra.DefaultEventController;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.tt.TTAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.unified.UnifiedAdPlatformCreator;
import com.pririvo.app.ActivityLifecycleCallbacksImpl;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.event.AppUninstallEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.ForegroundCheckManger;
import com.pririvo.app.utils.Utilities;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.receiver.BatteryListener;
import com.pririvo.mvp.service.TimeTickerReceiver;
import com.pririvo.mvp.service.UnInstallService;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.notification.NotificationContract;
import com.pririvo.mvp.ui.notification.NotificationPresenter;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.mvp.ui.report.WeatherReportContentView;
import com.pririvo.mvp.ui.scan.ScanInstallAppActivity;
import com.pririvo.statistical.CleanStatistical;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import app.lock.core.AppLockManager;

import java.util.Random;

public class CleanApplication extends MultiDexApplication  {
    /**
     * Set in onCreate and null before it. getContext and getNotificationPresenter depend on it.
     */
    public static CleanApplication sContext;
    public static boolean isStartActivitylive = false;
    public static boolean isMainActivitylive = false;
    public static CleanApplication cleanApplication;
    public static boolean isClickStartClean = false;
    /**
     * Starts as true and is only changed by the screen listener registered in onCreate.
     */
    public static boolean isScreenOpen = true;
    /**
     * Wall-clock milliseconds of the latest screen-on event, or 0 until the first one after
     * onCreate.
     */
    public static long lastOpenScreenTime;
    public static boolean isHiBoardBatteryActivity = false;
    public static boolean isRemindActivityShow = false;
    /**
     * False only while RemindActivity is between its resume and its next pause or destroy.
     */
    public static boolean mRemindActivityIsNotShow = true;

    public static long getLastOpenScreenTime() {
        return lastOpenScreenTime;
    }

    public static Context getContext() {
        return sContext;
    }
    /**
     * Returns the instance the system created, stored in onCreate. Only before that does it build
     * a new, unattached one.
     */
    public static CleanApplication getInstance(){
        if(cleanApplication == null){
            cleanApplication = new CleanApplication();
        }
        return  cleanApplication;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SDKContext.getInstance().init(CleanApplication.this, null ,null);
        SDKContext.getInstance().startWork();

    }

    /**
     * Static counter: incremented on each resume and decremented on each pause. It is reset to 0
     * in onCreate.
     */
    public static int mActivityCount;
    /**
     * Created together with the application object. The battery listener and
     * getNotificationPresenter share this same presenter.
     */
    public final NotificationContract.Presenter mPresenter = new NotificationPresenter();

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.getInstance().init(this);
        // The static references are assigned before the init steps below, so the callbacks
        // registered afterwards, such as the package listener, find a non-null getContext().
        sContext = this;
        cleanApplication = this;
        initBugly();
        initLiveService(this);
        initTestGroup();
        initPrivacyPolicy();
        initUMAnalytics();
        initFirebaseAnalytics();
        initFacebookAnalytics();
        initECSAnalytics();
        // Started only after initFacebookAnalytics has set the app id and registered the event
        // with StatisticalManager.
        FacebookEvent.getInstance().start();
        CleanToolUtils.updateUserProperty(this);
        updateInstalledDays();
        initAd();

        mActivityCount = 0;


        // Android pauses the old activity before resuming the new one. So when going from A to B,
        // the count goes 1 → 0 → 1 and is briefly 0 while the app is still in front.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl(){

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // Compares exact class names, so a subclass of RemindActivity does not change the
                // flag.
                if (activity.getClass().getName().equals(RemindActivity.class.getName())){
                    // Also cleared on destroy, so the flag ends up true even when the destroy is
                    // handled without a matching pause here.
                    mRemindActivityIsNotShow = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                mActivityCount --;
                if (activity.getClass().getName().equals(RemindActivity.class.getName())){
                    mRemindActivityIsNotShow = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                mActivityCount ++;
                if (activity.getClass().getName().equals(RemindActivity.class.getName())){
                    mRemindActivityIsNotShow = false;
                }
            }

        });
        ScreenStatusManager.getInstance().addListener(new OnScreenStatusListener() {
            @Override
            public void onScreenOff(Context context) {
                isScreenOpen = false;
            }

            @Override
            public void onScreenOn(Context context) {
                // Taken before isScreenOpen is set, so any reader that sees the screen as open
                // also finds an up-to-date timestamp.
                lastOpenScreenTime = System.currentTimeMillis();
                isScreenOpen = true;
            }
        });
        // Only the power-connected event does anything; it forwards to mPresenter.
        initBatteryListener(mPresenter);
        //Listen for the time change
        TimeTickerReceiver mTimeTickerReceiver = new TimeTickerReceiver();
        // ACTION_TIME_TICK is sent once a minute and only to receivers registered at runtime,
        // which is why it is registered here rather than in the manifest.
        registerReceiver(mTimeTickerReceiver,new IntentFilter(Intent.ACTION_TIME_TICK));


        AppsManager.getInstance().addCallback(new Callback() {
            @Override
            public void onAppAdd(@NonNull String pkg, @Nullable PackageInfo info) {
                // A package counts as new only if its firstInstallTime is later than the stored
                // install time. For example, stored 1000 and firstInstallTime 900 means return,
                // while 1100 means it is reported. With null info the check is skipped and the
                // event always fires.
                if (info != null) {
                    long time = Utilities.getInstallTime(sContext);
                    if (info.firstInstallTime <= time) {
                        // skip packages installed no later than the stored install time
                        return;
                    }
                }
                TrackEvent.sendEvent(CleanApplication.getContext(), "app_installed");
                // Runs after the event is sent and opens the scan screen for the added package.
                ScanInstallAppActivity.launch(CleanApplication.getContext(), pkg);
            }

            @Override
            public void onAppRemove(@NonNull String pkg, @Nullable PackageInfo info) {
                // Posted in every orientation, before the portrait check, so EventBus subscribers
                // see every removal.
                AppUninstallEvent uninstallEvent = new AppUninstallEvent();
                uninstallEvent.pkgName = pkg;
                EventBus.getDefault().post(uninstallEvent);
                // In landscape the uninstall notice is skipped: no service call, no tracked event
                // and no cooldown update.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    // in portrait, hand the uninstall over to UnInstallService
                    Context context = CleanApplication.getContext();
                    Intent serviceIntent = new Intent(context, UnInstallService.class);
                    serviceIntent.putExtra("IS_UNINSTALL_ACTION",true);
                    // The extra is left out for an empty name, so UnInstallService then finds no
                    // remove_pkg value.
                    if(!TextUtils.isEmpty(pkg)){
                        serviceIntent.putExtra("remove_pkg",pkg);
                    }
                    NotificationUiService.deliverService(context,serviceIntent);
                    TrackEvent.sendEvent(context, "notice_uninstall");
                    // Records the time of this notice in milliseconds for the uninstall cooldown.
                    Preferences.updateUninstallCdTime(context, System.currentTimeMillis());
                }
            }

            @Override
            public void onAppUpdate(@NonNull String pkg, @Nullable PackageInfo info) {

            }
        }, new PackageFilter() {
            @Override
            public boolean isFilter(String pkg, PackageInfo info) {
                return true;
            }
        });
        //start Retention activity
        startDayActiveReport();

        //加锁
        AppLockManager.getInstance().init(this);
        initReport();

        ForegroundCheckManger.init(this);
    }


    /**
     * True whenever at least one activity is resumed. Because of the brief 0 between a pause and
     * the next resume, a call made during an activity switch can return false. Each call logs the
     * result.
     */
    public boolean isAppForeground(){
        Log.d("AppForeground", "isAppForeground: ="+(mActivityCount!=0));
        return mActivityCount != 0;

    }

    // app active action
    private void startDayActiveReport() {
        // 28,800,000 ms is eight hours. The sign convention is the one AppUseInfo uses.
        AppUseInfo.getInstance().setDefaultZoneOffset(-28800000L);
        AppUseInfo.getInstance().registerActiveDayChange(new AppUseInfo.ActiveDayChangeListener() {
            @Override
            public void onChange(String event, long todayValue, long from, long range, long firstActiveTime, long lastActiveTime, long version) {
                // The else-if chain sends at most one milestone per callback, and the stored flags
                // keep each of the 2, 8 and 31 events to a single send.
                if (from == 2 && !Preferences.isSend2ActiveEvent(sContext)) {
                    Preferences.setHasSend2ActiveEvent(sContext, true);
                    TrackEvent.sendEvent(getApplicationContext(), "universal_active_2days");
                } else if (from == 8 && !Preferences.isSend8ActiveEvent(sContext)) {
                    Preferences.setHasSend8ActiveEvent(sContext, true);
                    TrackEvent.sendEvent(getApplicationContext(), "universal_active_8days");
                } else if (from == 31 && !Preferences.isSend31ActiveEvent(sContext)) {
                    Preferences.setHasSend31ActiveEvent(sContext, true);
                    TrackEvent.sendEvent(getApplicationContext(), "universal_active_31days");
                }
                //update permission status and send event
                if (todayValue != from) {
                    CleanStatistical.PermissionEvent.permissionStatus();
                }
            }
        });
        // 15 is in the controller list but has no branch above, so from == 15 can only trigger the
        // permission check.
        AppUseInfo.getInstance().setActiveReportController(new int[]{2, 8, 15, 31});
        // Started only after the listener and controller are in place, so the first report already
        // goes through them.
        AppUseInfo.getInstance().startWork("daily_active");
        AppUseInfo.getInstance().sendReferrer();
    }

    private void initFirebaseAnalytics() {
        FirebaseEvent firebaseEvent = FirebaseEvent.getInstance();
        DefaultEventController defaultEventController = new DefaultEventController() {
            @Override
            public boolean needSend(Context context, String id) {
                // Every event id is sent to Firebase, with no filtering.
                return true;
            }
        };
        firebaseEvent.setEventController(defaultEventController);
        StatisticalManager.getInstance().addEventAble(firebaseEvent);
    }

    private void initUMAnalytics() {
        // The Umeng app key is read from resources, and the package name is passed as the channel
        // argument.
        String id = getResources().getString(R.string.umeng_id);
        UmengEvent umengEvent = UmengEvent.getInstance();
        umengEvent.init(this, getPackageName(), id);
        StatisticalManager.getInstance().addEventAble(umengEvent);
        MobclickAgent.setDebugMode(true);
    }

    private void initFacebookAnalytics() {
        FacebookEvent facebookEvent = FacebookEvent.getInstance();
        facebookEvent.setAppId(getString(R.string.facebook_app_id));
        StatisticalManager.getInstance().addEventAble(facebookEvent);
    }

    private void initECSAnalytics() {
        EcsEvent ecsEvent = EcsEvent.getInstance();
        StatisticalManager.getInstance().addEventAble(ecsEvent);
    }

    private void initBugly() {
        // Assigned before Bugly.init so the upgrade dialog already has this listener. Only the
        // dialog's creation is tracked; the other lifecycle hooks do nothing.
        Beta.upgradeDialogLifecycleListener = new UILifecycleListener<UpgradeInfo>() {
            @Override
            public void onCreate(Context context, View view, UpgradeInfo upgradeInfo) {
                TrackEvent.sendEvent(context, "upgrade_pop");
            }

            @Override
            public void onStart(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onResume(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onPause(Context context, View view, UpgradeInfo upgradeInfo) {
            }

            @Override
            public void onStop(Context context, View view, UpgradeInfo upgradeInfo) {

            }

            @Override
            public void onDestroy(Context context, View view, UpgradeInfo upgradeInfo) {

            }
        };
        Bugly.init(this, this.getString(R.string.bugly_id), false);
    }

    private void initLiveService(Context context) {
        // The service is started with the "show" argument first, then the same class is handed to
        // AppLiveManager before it starts.
        NotificationUiService.start(getApplicationContext(), "show");

        AppLiveManager.getInstance()
                .setLiveServices(NotificationUiService.class);
        AppLiveManager.getInstance().start();
    }

    private void initTestGroup() {
        // A read of 0 or more means a stored value exists. The four retired values are deleted
        // whenever found.
        if(Preferences.getFirstOpenRandomValue(this) >= 0) {
            Preferences.removeFirstOpenRandomValue(this);
        }
        if(Preferences.getTest2Of1RandomValue(this) >= 0) {
            Preferences.removeTest2Of1RandomValue(this);
        }
        if(Preferences.getTest2Of2RandomValue(this) >= 0) {
            Preferences.removeTest2Of2RandomValue(this);
        }
        if(Preferences.getTest2Of3RandomValue(this) >= 0) {
            Preferences.removeTest2Of3RandomValue(this);
        }
        // Assigned only once, on the first run that finds no stored value. nextInt(2) gives 0 or
        // 1, which then stays fixed.
        if(Preferences.getTestFeedInfoRandomValue(this) < 0) {
            Preferences.saveTestFeedInfoRandomValue(this,new Random().nextInt(2));
        }
    }

    private void initPrivacyPolicy() {
        // The builder calls are chained on the PrivacyManager singleton, so every setter applies
        // to the same instance.
        PrivacyManager.getInstance().setPrivacyLevel(this, 2)
                .setIconRes(R.mipmap.app_icon).setNameRes(R.string.app_name).setPrivacyVersion( 1)
                .setPrivacyUrl(getString(R.string.privacy_url)).setTermsOfUse(getString(R.string.terms_url));
    }

    private void initReport() {
        ReportManger.InitialConfig config = new ReportManger.InitialConfig.Builder()
                .appId(getString(R.string.app_name))
                // e.g. R.mipmap.ic_launcher
                .reportType(R.mipmap.app_icon)
                .guideEventCallback(new ReportGuideEventCallbackAdapter() {
                    // super runs first, then one event is tracked each time the report guide
                    // stops.
                    @Override
                    public void onReportGuideOnStop(Activity context, int reportType, int orientation) {
                        super.onReportGuideOnStop(context, reportType, orientation);
                        TrackEvent.sendEvent(sContext, "daily_close_or_home");
                    }
                })
                .contentView(new WeatherReportContentView(this))
                .build();
        ReportManger.getInstance().init(config);
    }

    private void initAd() {
        // The two ad app ids are passed to AmberAd before AmberAdSdk is configured.
        AmberAd.init(getString(R.string.chuanshanjia_ad_app_id), getString(R.string.youlianghui_ad_app_id));

        // The config registers two platform creators, TT and Unified, before initSDK.
        AmberAdSdk.InitialConfig config = new AmberAdSdk.InitialConfig.Builder(this.getString(R.string.ads_appid), true)
                        .addAdPlatform(new TTAdPlatformCreator())
                        .addAdPlatform(new UnifiedAdPlatformCreator())
                        .build();
        AmberAdSdk.getInstance().initSDK(config);
    }

    private void updateInstalledDays() {
        // On first activation it sends the first_open event, stores the install time, and sets the
        // day code to 0.
        if (Preferences.IsFirstActive(this)) {
            TrackEvent.sendSensitivityEvent(this, "first_open");
            Preferences.setFirstActive(this);
            Preferences.setInstalledTime(this);
            Preferences.updateLastCheckoutTime(this);
            Preferences.updateDayCode(this,0);
        } else {
            long firstOpenTime = Preferences.getInstalledTime(this);
            long currentTime = System.currentTimeMillis() / 1000;
            // Current time is in seconds, and integer division gives whole days. For example, a
            // stored value of 1,000,000 and a current value of 1,200,000 differ by 200,000, and
            // 200,000 / 86,400 = 2.
            int dayCode = (int) ((currentTime - firstOpenTime ) / (60 * 60 * 24));
            Preferences.updateDayCode(this,dayCode);
        }
    }

    public int getActivityCount(){
        return mActivityCount;
    }

    public static boolean isIsScreenOpen() {
        return isScreenOpen;
    }

    private void initBatteryListener(final NotificationContract.Presenter presenter) {
        BatteryListener batteryListener = new BatteryListener(this);
        // The listener is registered on an object that holds no reference outside this method.
        batteryListener.register(new BatteryListener.BatteryStateListener() {
            @Override
            public void onStatePowerConnected() {
                presenter.onChargingConnected(getContext());
            }

            @Override
            public void onStatePowerDisconnected() {

            }

            @Override
            public void onStateOkay() {

            }

            @Override
            public void onStateLow() {

            }

            @Override
            public void onStateChanged() {

            }
        });

    }

    @Nullable
    public static NotificationContract.Presenter getNotificationPresenter() {
        // Returns null before onCreate has stored the instance.
        if (sContext == null)
            return null;
        return sContext.mPresenter;
    }

    public boolean ismRemindActivityIsNotShow() {
        return mRemindActivityIsNotShow;
    }
}
