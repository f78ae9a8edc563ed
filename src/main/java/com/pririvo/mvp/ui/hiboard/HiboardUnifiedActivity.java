/*
 * Runs one of several phone-maintenance flows (battery saver, CPU cooler, phone boost, deep
 * boost), chosen by the "FROM" intent extra. Each flow is a chain of Lottie animations, fragments
 * and tracking events that ends in FinishGuideActivity or is left open for a finish ad. onCreate
 * reads the extras, then initView binds views and calls dealWithScan, whose worker thread loads
 * app data and posts a message to MyHandler to start the next step. Animator listeners and
 * EventBus events (CleanInAppEvent, MessageEvent, FinishAdCloseEvent) drive the later steps. The
 * listeners share the fields from, items, currentPage and isClickToFinish.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.event.CleanInAppEvent;
import com.pririvo.app.event.FinishAdCloseEvent;
import com.pririvo.app.event.ProcessFinishEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.TargetTaskFetcher;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.entity.MessageEvent;
import com.pririvo.mvp.model.entity.TaskInfo;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.FinishGuideActivity;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.boostball.service.FloatingBallService;
import com.pririvo.mvp.ui.fragment.HibernatingFragment;
import com.pririvo.mvp.ui.fragment.ScanResultFragment;
import com.pririvo.mvp.ui.hiboard.utils.RecommonParseUtlis;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.mvp.ui.view.CleanAlphaIconView;
import com.pririvo.mvp.ui.view.EasyCubicInterpolator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParserException;

public class HiboardUnifiedActivity extends PermissionBaseActivity {

    //标题部分
    public TextView title;

    public ImageView back;

    //动画及动画下方文案
    public LottieAnimationView scanLottieAnimationView;
    /**
     * Animated text beside scanStateText while scanning; startLoadingAnim and stopLoadingAnim
     * bracket each scan phase.
     */
    public LoadPointTextView loadPointTextView;
    /**
     * Plays finish.json at the end of each flow; the end listener attached for that flow chooses
     * between the guide screen, leaving the screen open for an ad, or a plain finish.
     */
    public LottieAnimationView finishLottieAnimationView;
    public TextView scanStateText;
    public TextView finishStateText;
    /**
     * Caption under the cooler's clean animation; its text is set per flow in dealWithScan, it is
     * made visible in the cooler branch of onMessageEvent and hidden again in snowAnimation.
     */
    public TextView cleanStateText;

    //schedule 动画
    public ConstraintLayout mBgLayout;

    /**
     * Message.what codes posted by the worker threads once app data is loaded; MyHandler switches
     * on them to pick the next step.
     */
    public static final int BATTERY_SAVER_DATA_INIT = 1;
    public static final int BOOSTER_DATA_INIT = 2;
    public static final int CPU_COOLER_DATA_INIT = 0;

    /**
     * Values of the "FROM" extra that select a flow; from is compared against them in
     * dealWithScan, sendFunctionEvent, initView, onMessageEvent and onAdCloseEvent.
     */
    public static final String BATTERY_SAVER = "battery_saver";
    public static final String CPU_COOLER = "cpu_cooler";
    public static final String PHONE_BOOST = "phone_boost";

    /**
     * Deep boost shares the phone-boost case in dealWithScan but loads stoppable tasks instead of
     * killing processes, and it has no branch in sendFunctionEvent, so type stays -1 and function
     * stays null for it.
     */
    public static final String DEEP_BOOST = "deep_boost";

    /**
     * ARGB colours the boost background passes through, in this order, over 4500 ms.
     */
    public static final int BOOST_BG_RED = 0xFFE96565;
    public static final int BOOST_BG_YELLOW = 0xFFEEB854;
    public static final int BOOST_BG_GREEN = 0xFF68B85E;
    public static final int BOOST_BG_BLUE = 0xFF0178FF;

    /**
     * Intent extra key for needscan; false skips scanning and only plays the finish animation.
     */
    public static final String NEEDSCAN = "needscan";
    /**
     * Replaced in initIntent by the "FROM" extra; getStringExtra returns null when the extra is
     * absent, so this default does not survive a launch without it.
     */
    public String from = PHONE_BOOST;
    /**
     * Replaced in initIntent by the "come_from" extra, becoming null when that extra is absent;
     * sent as the scene or from value of most tracking events.
     */
    public String come_from = "result";

    /**
     * Receives the worker threads' result messages and their posted UI updates.
     */
    public Handler handler;

    /**
     * Filled on a worker thread by getTaskInfo or TargetTaskFetcher.getTaskCanbeStop, then read on
     * the main thread by MyHandler, onEvent and the battery icon view after the message or post
     * arrives.
     */
    public List<TaskInfo> items;

    //application count
    public TextView appCount;

    /**
     * Holds the cooler's app countdown; shown in onMessageEvent and hidden in snowAnimation.
     */
    public LinearLayout appCountLayout;
    /**
     * Fed with items by the battery worker's post and started when batteryCleanAnimation starts.
     */
    public CleanAlphaIconView cleanAlphaIconView;//清理进度
    public LottieAnimationView batteryCleanAnimation;
    public TextView batteryAppDesc;
    /**
     * Must hold a plain integer before batteryCleanAnimation starts, because the start listener
     * parses it with Integer.parseInt as the countdown's first value.
     */
    public TextView batteryOptimizeCount;

    public FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Reused by replaceFragment and removeFragment; each call begins a fresh transaction and
     * commits it right away.
     */
    public FragmentTransaction transaction;
    /**
     * Result list for cooler and deep boost; onMessageEvent reads its selected count and removes
     * it.
     */
    public ScanResultFragment scanResultFragment;
    /**
     * Created in onEvent with the chosen apps; removed in the deep-boost branch of onMessageEvent.
     */
    public HibernatingFragment hibernatingFragment;

    /**
     * Number of apps selected in the cooler result fragment; the starting value of the countdown
     * in timer.
     */
    public int selectedCount;

    /**
     * True unless the launch extra says otherwise; chooses between dealWithScan and the
     * finish-only path in initView.
     */
    public boolean needscan = true;

    /**
     * Minimum time in ms (4000) from the start of a data load to its result message, so the scan
     * animation runs at least this long; used by the cooler and deep-boost loaders and as the
     * battery loader's send-at-once threshold.
     */
    public static int SPACE_FOR_NEXT = 2000 + 2000;

    /**
     * Battery flow's target delay (3000 ms); the battery worker waits BATTERY_FOR_NEXT minus the
     * load time unless the load took at least SPACE_FOR_NEXT.
     */
    public static int BATTERY_FOR_NEXT = 2000 + 1000;

    /**
     * Set in onCreate; onEvent measures from it to give HibernatingFragment the rest of an 8000 ms
     * span.
     */
    public long startTime;

    /**
     * Taken from the "come_start_time" extra, or the time initIntent runs when that is missing or
     * not positive; passed to FinishGuideActivity and ProcessFinishEvent.
     */
    public long processStartTime;//功能处理开始的时间（埋点统计使用）
    /**
     * Updated at each step, e.g. "saver_scanning" then "saver_saving", so ProcessFinishEvent
     * reports the step the user left from.
     */
    public String currentPage;//当前使用的功能
    /**
     * Set in sendFunctionEvent to 2 for battery, 1 for boost and 4 for cooler; stays -1 for deep
     * boost or an unknown from.
     */
    public int type = -1; //确定是哪个功能
    /**
     * Set by the back button and onBackPressed; the finish-animation listeners read it to end
     * without launching the guide screen or waiting for an ad.
     */
    public boolean isClickToFinish = false; //点击了返回按钮的情况，跳过简单的app推荐界面

    /**
     * Same object as this; used inside listeners and lambdas where this would mean the listener.
     */
    public Context mContext;

    /**
     * From the "random_app_count" extra; when positive it replaces the icon view's item count as
     * the battery count shown.
     */
    public int randomBatteryAppCount;

    /**
     * Order matters: initIntent must set from and needscan before sendFunctionEvent and initView
     * read them, and handler must exist before initView calls dealWithScan, whose worker threads
     * post to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_unified);
        mContext = this;
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        initIntent();
        startTime = System.currentTimeMillis();
        // Created on the main thread, so this Handler binds to the main looper and both its
        // messages and its posted runnables run on the UI thread.
        handler = new MyHandler(this);
        sendFunctionEvent();
        initView();
        // Called once at start, before any finish listener checks canShowFinishAd at the end of
        // the flow.
        AmberAd.loadFinishAd(this);
    }

    /**
     * Reads the launch extras; needscan defaults to true and random_app_count to 0 when missing.
     */
    private void initIntent() {
        if (getIntent() != null) {
            come_from = getIntent().getStringExtra("come_from");
            from = getIntent().getStringExtra("FROM");
            needscan = getIntent().getBooleanExtra(NEEDSCAN, true);
            processStartTime = getIntent().getLongExtra("come_start_time", 0);
            randomBatteryAppCount = getIntent().getIntExtra("random_app_count",0);
            // A missing or non-positive start time falls back to now, e.g. an extra of 0 becomes
            // the current time in ms.
            if (processStartTime <= 0) {
                processStartTime = System.currentTimeMillis();
            }
        }
    }


    /**
     * Runs the step after each data load on the main thread; it reaches the activity through a
     * WeakReference and only passes the message to super once that reference has been cleared.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        public WeakReference<HiboardUnifiedActivity> mActivity;

        public MyHandler(HiboardUnifiedActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HiboardUnifiedActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Cooler: stop the scan visuals and show the loaded items in a
                    // ScanResultFragment created with 4, the same code type uses for the cooler.
                    case CPU_COOLER_DATA_INIT:
                        activity.scanLottieAnimationView.cancelAnimation();
                        activity.loadPointTextView.stopLoadingAnim();
                        activity.scanLottieAnimationView.setVisibility(View.GONE);
                        activity.scanStateText.setVisibility(View.GONE);
                        activity.currentPage = "cooler_scanresult";
                        activity.scanResultFragment = ScanResultFragment.newInstance(
                                4, come_from);
                        activity.scanResultFragment.setTaskInfoItems(activity.items, 4);
                        // The message may arrive after the user has left, so the fragment is
                        // committed only while the activity is not destroyed.
                        if (!activity.isDestroyed()) {
                            activity.replaceFragment(activity.scanResultFragment);
                        }
                        break;
                    // Battery: shrink the scan animation from scale 1 to 0 in 300 ms, then hide it
                    // and start batteryCleanAnimation, whose start listener in initView runs the
                    // icon view and the countdown.
                    case BATTERY_SAVER_DATA_INIT:
                        activity.scanLottieAnimationView.cancelAnimation();
                        activity.loadPointTextView.stopLoadingAnim();
                        activity.scanStateText.setVisibility(View.GONE);
                        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                        animator.setDuration(300);
                        animator.setInterpolator(
                                new EasyCubicInterpolator(0.3f, 0.74f, 0.74f, 1f));
                        animator.addUpdateListener(
                                new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        //设置缩放比例
                                        Float ratio = (Float) animation.getAnimatedValue();
                                        activity.scanLottieAnimationView.setScaleX(ratio);
                                        activity.scanLottieAnimationView.setScaleY(ratio);
                                    }
                                });
                        animator.addListener(
                                new AnimatorListenerAdapter() {
                                    // Cancel and end both hand over to batteryCleanAnimation, so
                                    // the next step still starts if the shrink is cancelled.
                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        super.onAnimationCancel(animation);
                                        activity.scanLottieAnimationView.setVisibility(View.GONE);
                                        activity.batteryCleanAnimation.setVisibility(View.VISIBLE);
                                        activity.batteryCleanAnimation.playAnimation();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        activity.scanLottieAnimationView.setVisibility(View.GONE);
                                        activity.batteryCleanAnimation.setVisibility(View.VISIBLE);
                                        activity.batteryCleanAnimation.playAnimation();
                                    }
                                });
                        animator.start();
                        break;

                    // Deep boost, sent by loadTask. With items and all permissions granted it
                    // shows a ScanResultFragment created with 3. Without permissions it goes
                    // straight to hibernation through onEvent with auto-clean. With no items it
                    // jumps to the finishing step through onMessageEvent(null).
                    case BOOSTER_DATA_INIT:
                        activity.scanLottieAnimationView.cancelAnimation();
                        activity.loadPointTextView.stopLoadingAnim();
                        activity.scanLottieAnimationView.setVisibility(View.GONE);
                        activity.scanStateText.setVisibility(View.GONE);

                        if (items != null && items.size() > 0) {
                            if (SystemUtils.isAllPermissionGranted(mContext)) {
                                activity.scanResultFragment =
                                        ScanResultFragment.newInstance(3, come_from);
                                activity.scanResultFragment.setTaskInfoItems(activity.items, 3);
                                if (!activity.isDestroyed()) {
                                    activity.replaceFragment(activity.scanResultFragment);
                                }
                            } else {
                                // Called directly rather than posted, so onEvent runs at once on
                                // this thread; true makes it pick up to 30 random items.
                                onEvent(new CleanInAppEvent(true));
                            }

                        } else {
                            // The null event is not read; onMessageEvent switches only on from, so
                            // for deep boost it removes any fragments and plays the finish
                            // animation.
                            onMessageEvent(null);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    private void dealWithScan() {
        // An empty or null from returns here, skipping everything below, including the floating
        // ball and notification refresh.
        if (TextUtils.isEmpty(from)) {
            return; //不符合加速条件
        }
        switch (from) {
            case BATTERY_SAVER:
                title.setText(R.string.hiboard_out_item_battery);
                scanStateText.setText(R.string.analyzing_battery_usage);
                loadPointTextView.startLoadingAnim();
                cleanStateText.setText(R.string.closing_battery);
                scanLottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
                // Anchors the scan animation between the back button and the bottom of the parent
                // with no top margin; the params are set back on the view so the change applies.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                        scanLottieAnimationView.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.topToBottom = R.id.iv_back;
                layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                scanLottieAnimationView.setLayoutParams(layoutParams);
                scanLottieAnimationView.playAnimation();
                scanLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                scanLottieAnimationView.setImageAssetsFolder("images/");
                scanLottieAnimationView.setAnimation("battery_scan_progress.json");
                // Enlarged to 1.2 while scanning; the shrink animator in MyHandler later drives
                // the scale from 1 to 0.
                scanLottieAnimationView.setScaleX(1.2f);
                scanLottieAnimationView.setScaleY(1.2f);
                // Loaded now but only played later from MyHandler's battery case.
                batteryCleanAnimation.setImageAssetsFolder("images/");
                batteryCleanAnimation.setAnimation("battery_clean_progress.json");
                TrackEvent.sendEvent(this, "saver_scanning_pv", "case", come_from);
                TrackEvent.sendEvent(this, "saver_scanning_pv2", "from", come_from);
                currentPage = "saver_scanning";
                // One-off single-thread executor; calling shutdown right after execute still lets
                // the queued task run, then the thread ends.
                ExecutorService saverExecutor = Executors.newSingleThreadExecutor();
                saverExecutor.execute(() -> {
                    long dataInitStart = System.currentTimeMillis();
                    // Loads launcher apps off the main thread; the results reach the UI only
                    // through handler below.
                    items = getTaskInfo(HiboardUnifiedActivity.this);
                    // Queued on the main thread ahead of the result message, so the icon view and
                    // count are set before the shrink starts.
                    handler.post(() -> {
                        cleanAlphaIconView.setBallIconRes(items);
                        // E.g. random_app_count 0 with getItemsCount() 12 shows 12;
                        // random_app_count 7 shows 7 whatever the icon count.
                        int appCount = randomBatteryAppCount<=0?cleanAlphaIconView.getItemsCount():randomBatteryAppCount;
                        batteryOptimizeCount.setText(String.valueOf(appCount));
                    });
                    long dataInitTime = System.currentTimeMillis() - dataInitStart;
                    Message msg = handler.obtainMessage();
                    msg.what = BATTERY_SAVER_DATA_INIT;
                    // E.g. a 1200 ms load sends the message after 3000 - 1200 = 1800 ms; a load of
                    // 4000 ms or more sends it at once.
                    if (dataInitTime >= SPACE_FOR_NEXT) {
                        handler.sendMessage(msg);
                    } else {
                        handler.sendMessageDelayed(msg, BATTERY_FOR_NEXT - dataInitTime);
                    }
                });
                saverExecutor.shutdown();
                // Reset to false in onDestroy; marks that this activity is running the battery
                // flow.
                CleanApplication.isHiBoardBatteryActivity = true;
                // End of the battery finish animation: hide the remaining title bar and text, then
                // either leave the screen open while canShowFinishAd is true (onAdCloseEvent
                // finishes it later) or launch the guide with code 2 and finish; after a back
                // press it just finishes.
                finishLottieAnimationView.addAnimatorListener(
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                finishStateText.setVisibility(View.GONE);
                                back.setVisibility(View.INVISIBLE);
                                title.setVisibility(View.INVISIBLE);
                                finishLottieAnimationView.setVisibility(View.GONE);
                                if (!isClickToFinish) {
                                    //广告显示的统计，按功能写
                                    if (AmberAd.canShowFinishAd(HiboardUnifiedActivity.this)) {
                                        TrackEvent.sendEvent(mContext, "battery_interstitial_show2", "from", come_from);
                                    } else {
                                        FinishGuideActivity.launch(HiboardUnifiedActivity.this, 2,
                                                "", come_from, processStartTime);
                                        finish();
                                    }
                                } else {
                                    finish();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });

                // Anchors the finish animation under the back button, like the scan animation
                // above.
                ConstraintLayout.LayoutParams finishLayoutParams =
                        (ConstraintLayout.LayoutParams) finishLottieAnimationView.getLayoutParams();
                finishLayoutParams.topMargin = 0;
                finishLayoutParams.topToBottom = R.id.iv_back;
                finishLayoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                finishLottieAnimationView.setLayoutParams(finishLayoutParams);
                // Sent during setup, before the saving step is shown on screen.
                TrackEvent.sendEvent(this, "saver_saving_pv");
                TrackEvent.sendEvent(this, "saver_saving_pv2", "from", come_from);
                currentPage = "saver_saving";
                break;

            // Cooler: loop cpu_cooler.json until MyHandler shows the results; the clean and finish
            // steps are set up later in onMessageEvent.
            case CPU_COOLER:
                title.setText(R.string.hiboard_out_item_cpu);
                scanStateText.setText(R.string.scanning_CPU);
                loadPointTextView.setVisibility(View.VISIBLE);
                loadPointTextView.startLoadingAnim();
                cleanStateText.setText(R.string.cpu_is_cooling_down);
                scanLottieAnimationView.setAnimation("cpu_cooler.json");
                scanLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
                scanLottieAnimationView.playAnimation();
                TrackEvent.sendEvent(this, "cooler_scanning_pv", "case", come_from);
                TrackEvent.sendEvent(this, "cooler_scanning_pv2", "from", come_from);
                currentPage = "cooler_scanning";
                ExecutorService coolerExecutor = Executors.newSingleThreadExecutor();
                coolerExecutor.execute(() -> {
                    long dataInitStart = System.currentTimeMillis();
                    items = getTaskInfo(HiboardUnifiedActivity.this);
                    long dataInitTime = System.currentTimeMillis() - dataInitStart;
                    Message msg = handler.obtainMessage();
                    msg.what = CPU_COOLER_DATA_INIT;
                    if (dataInitTime >= SPACE_FOR_NEXT) {
                        handler.sendMessage(msg);
                    } else {
                        // E.g. a 1500 ms load posts the message after 4000 - 1500 = 2500 ms, so
                        // the scan runs for at least 4 s.
                        handler.sendMessageDelayed(msg, SPACE_FOR_NEXT - dataInitTime);
                    }
                });
                coolerExecutor.shutdown();

                // Centres the finish animation vertically between the parent's top and bottom,
                // unlike the battery flow, which anchors it under the back button.
                ConstraintLayout.LayoutParams cooler_finishLayoutParams =
                        (ConstraintLayout.LayoutParams) finishLottieAnimationView.getLayoutParams();
                cooler_finishLayoutParams.topMargin = 0;
                cooler_finishLayoutParams.topToTop = ConstraintSet.PARENT_ID;
                cooler_finishLayoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                finishLottieAnimationView.setLayoutParams(cooler_finishLayoutParams);
                break;

            // Phone boost kills background processes and reaches the finish animation when the
            // single scan play ends; deep boost loads tasks and waits for MyHandler instead.
            case DEEP_BOOST:
            case PHONE_BOOST:
                if (PHONE_BOOST.equals(from)) {
                    title.setText(R.string.custom_screen_boost);
                } else {
                    title.setText(R.string.deep_boost);
                }
                scanStateText.setText(R.string.scaning_memory_occupying_apps);
                loadPointTextView.setVisibility(View.VISIBLE);
                loadPointTextView.startLoadingAnim();
                scanLottieAnimationView.setAnimation("phone_boost.json");
                scanLottieAnimationView.setImageAssetsFolder("phoneboost_animation_images/");
                // Phone boost only: once progress reaches 20%, e.g. fraction 0.25 gives 25, the
                // caption switches to memory_freeing; the equals check makes the switch happen
                // once instead of on every later frame.
                scanLottieAnimationView.addAnimatorUpdateListener(animation -> {
                    if (!DEEP_BOOST.equals(from)) {
                        int value = (int) (animation.getAnimatedFraction() * 100);
                        if (value >= 20 && !getResources().getString(R.string.memory_freeing).equals(
                                scanStateText.getText().toString())) {
                            scanStateText.setText(R.string.memory_freeing);
                            loadPointTextView.stopLoadingAnim();
                            loadPointTextView.setVisibility(View.GONE);
                        }
                    }
                });

                //背景色渐变 红-》黄-》绿-》蓝
                ObjectAnimator scheduleAnimator = ObjectAnimator.ofInt(
                        mBgLayout, "backgroundColor", BOOST_BG_RED, BOOST_BG_YELLOW, BOOST_BG_GREEN, BOOST_BG_BLUE);
                scheduleAnimator.setDuration(4500);
                scheduleAnimator.setEvaluator(new ArgbEvaluator());
                scheduleAnimator.setRepeatCount(0);
                scheduleAnimator.start();

                ConstraintLayout.LayoutParams scanTxtLayoutParams = (ConstraintLayout.LayoutParams)
                        scanStateText.getLayoutParams();
                // A negative 40 dp top margin pulls the caption up toward the animation.
                scanTxtLayoutParams.topMargin = -CleanToolUtils.dpToPx(40);
                scanStateText.setLayoutParams(scanTxtLayoutParams);

                if (PHONE_BOOST.equals(from)) {
                    clearRAM();
                } else {
                    loadTask(BOOSTER_DATA_INIT);
                }
                // No repeat count is set on this path, so the animation plays once and its end
                // fires the listener below.
                scanLottieAnimationView.playAnimation();
                TrackEvent.sendEvent(this, "boost_scanning_pv",
                        "case", come_from);
                TrackEvent.sendEvent(this, "boost_scanning_pv2",
                        "from", come_from);
                currentPage = "boost_scanning";
                TrackEvent.sendEvent(this, "boost_scanresult_pv");
                // For phone boost, the end of the scan swaps in finish.json; deep boost returns
                // early because its finish animation is started from onMessageEvent.
                scanLottieAnimationView.addAnimatorListener(
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (DEEP_BOOST.equals(from)) {
                                    return;
                                }

                                scanLottieAnimationView.setVisibility(View.GONE);
                                scanStateText.setVisibility(View.GONE);
                                finishLottieAnimationView.setAnimation("finish.json");
                                finishLottieAnimationView.playAnimation();
                                TrackEvent.sendEvent(HiboardUnifiedActivity.this, "boost_boosting_pv");
                                finishStateText.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });

                // Shared end step for both boosts: update the daily boost counter, then launch the
                // guide with code 1 and finish, or leave the screen open for the ad; after a back
                // press it just finishes.
                finishLottieAnimationView.addAnimatorListener(
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                finishStateText.setVisibility(View.GONE);
                                finishLottieAnimationView.setVisibility(View.GONE);
                                back.setVisibility(View.INVISIBLE);
                                title.setVisibility(View.INVISIBLE);

                                // On a new day, now is stored as the last boost time and the count
                                // resets to 1; otherwise the count grows and "boost_oneday" fires
                                // exactly when it reaches 3. The last boost time is written only
                                // on the first boost of a day.
                                if (CleanToolUtils.isNewDay(Preferences.getLastBoostTime(HiboardUnifiedActivity.this))) {
                                    Preferences.setLastBoostTime(HiboardUnifiedActivity.this, System.currentTimeMillis());
                                    Preferences.setBoostTimesOneday(HiboardUnifiedActivity.this, 1);
                                } else {
                                    int boostTimes = Preferences.getBoostTimesOneday(HiboardUnifiedActivity.this);
                                    boostTimes += 1;
                                    Preferences.setBoostTimesOneday(HiboardUnifiedActivity.this,
                                            boostTimes);
                                    if (boostTimes == 3) {
                                        TrackEvent.sendEvent(HiboardUnifiedActivity.this, "boost_oneday");
                                    }
                                }
                                if (!isClickToFinish) {
                                    //广告显示的统计，按功能写
                                    if (AmberAd.canShowFinishAd(HiboardUnifiedActivity.this)) {
                                        TrackEvent.sendEvent(mContext,
                                                "boost_interstitial_show2", "from",
                                                come_from);
                                    } else {
                                        FinishGuideActivity.launch(HiboardUnifiedActivity.this, 1, "",
                                                come_from, false, processStartTime);
                                        finish();
                                    }
                                } else {
                                    finish();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });

                ConstraintLayout.LayoutParams finish_boost_LayoutParams =
                        (ConstraintLayout.LayoutParams) finishLottieAnimationView.getLayoutParams();
                finish_boost_LayoutParams.topMargin = 0;
                finish_boost_LayoutParams.topToTop = ConstraintSet.PARENT_ID;
                finish_boost_LayoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
                finishLottieAnimationView.setLayoutParams(finish_boost_LayoutParams);
                break;
            default:
                break;
        }
        // Reached for any non-empty from, handled or not.
        FloatingBallService.updateBallUI(mContext);
        NotificationUiService.start(this, "update");

    }

    /**
     * 获取所有带启动入口的应用
     */
    public static List<TaskInfo> getTaskInfo(Context ctx) {

        // Builds one TaskInfo per launcher activity, so a package with two launcher activities
        // appears twice. A package that cannot be found when its info is looked up throws
        // NameNotFoundException and is skipped. Callers run this on a worker thread.
        List<TaskInfo> items = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);//找出所有应用程序的包名
        for (ResolveInfo ri : list) {
            String pkgName = ri.activityInfo.packageName;
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(pkgName, 0);
                Drawable icon = ai.loadIcon(pm);
                String appName = ai.loadLabel(pm).toString();
                TaskInfo info = new TaskInfo(icon, appName, pkgName);
                items.add(info);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * commitAllowingStateLoss lets the swap run even after the activity's state is saved, at the
     * cost that the change can be lost if that state is restored.
     */
    private void replaceFragment(Fragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Second cooler phase: plays frames 13 to 27 of the current clean animation once, then hides
     * the clean views and starts finish.json.
     */
    private void snowAnimation() {
        // Removes the fan listener added in onMessageEvent; otherwise the end of this run would
        // call snowAnimation again and loop forever.
        cleanLottieAnimationView.removeAllAnimatorListeners();
        cleanLottieAnimationView.setMaxFrame(27);
        cleanLottieAnimationView.setMinFrame(13);
        cleanLottieAnimationView.setRepeatCount(0);
        cleanLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cleanLottieAnimationView.setVisibility(View.GONE);
                appCountLayout.setVisibility(View.GONE);
                cleanStateText.setVisibility(View.GONE);
                finishLottieAnimationView.setAnimation("finish.json");
                finishLottieAnimationView.playAnimation();
                finishStateText.setVisibility(View.VISIBLE);
            }
        });
        cleanLottieAnimationView.playAnimation();
    }

    /**
     * Cooler's clean animation: cpu_fan.json first, then the snow frames.
     */
    public LottieAnimationView cleanLottieAnimationView;

    /**
     * Maps from to type and function, sends the per-function click event, then sends "use_click"
     * with scene and function; it runs before initView, so only initIntent has set any state by
     * then.
     */
    private void sendFunctionEvent() {
        HashMap<String, String> event = new HashMap<>();
        if (!TextUtils.isEmpty(from)) {
            switch (from) {
                case BATTERY_SAVER:
                    type = 2;
                    function = "battery";
                    TrackEvent.sendEvent(this, "saver_click2", "from", come_from);
                    break;
                case PHONE_BOOST:
                    type = 1;
                    function = "boost";
                    TrackEvent.sendEvent(this, "boost_click2", "from", come_from);
                    break;
                case CPU_COOLER:
                    type = 4;
                    function = "cpu";
                    TrackEvent.sendEvent(this, "cooler_click2", "from", come_from);
                    break;
                default:
                    break;
            }
        }
        event.put("scene", come_from);
        // function is null for deep boost or an unknown from, and that null is put in the map.
        event.put("function", function);
        TrackEvent.sendEvent(this, "use_click", event);
    }

    /**
     * Without a scan, the finish animation prepared in initView starts 300 ms after each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!needscan) {
            finishLottieAnimationView.postDelayed(
                    () -> {
                        finishLottieAnimationView.playAnimation();
                    }, 300);
        }
    }

    /**
     * Bind the views.
     */
    public void initView() {
        // Binds the views, then either starts dealWithScan or, without a scan, prepares the
        // finish-only path whose finish.json onResume plays.
        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tv_title);
        //schedule
        mBgLayout = findViewById(R.id.hiboard_bg_layout);

        scanStateText = findViewById(R.id.tv_scan_animation_bottom);
        loadPointTextView = findViewById(R.id.tv_load_point_txt);
        if (BATTERY_SAVER.equals(from)) {
            loadPointTextView.setVisibility(View.VISIBLE);
        }
        appCount = findViewById(R.id.tv_count_apps);
        cleanStateText = findViewById(R.id.tv_clean_animation_bottom);
        finishStateText = findViewById(R.id.tv_finish_animation_bottom);

        appCountLayout = findViewById(R.id.ll_appcount);
        scanLottieAnimationView = findViewById(R.id.lottie_animation_scan);
        cleanAlphaIconView = findViewById(R.id.clean_alpha_icon_view);
        batteryCleanAnimation = findViewById(R.id.lottie_battery_clean_animation);
        batteryOptimizeCount = findViewById(R.id.tv_battery_optimize_count);
        batteryAppDesc = findViewById(R.id.tv_battery_app_desc);
        // Battery clean step. On start it launches the icon view unless it is already running and
        // counts batteryOptimizeCount down to 0 over 2500 ms. On end it shows finish.json, whose
        // end listener is set in dealWithScan.
        batteryCleanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (cleanAlphaIconView != null && !cleanAlphaIconView.isRunning()) {
                    cleanAlphaIconView.setVisibility(View.VISIBLE);
                    // The start is posted, so it runs in a later main-thread pass after the
                    // visibility change.
                    cleanAlphaIconView.post(() -> {
                        cleanAlphaIconView.start();
                    });

                }
                // E.g. text "12" counts 12, 11, ... 0; the accelerating interpolator makes the
                // count drop faster toward 0.
                ValueAnimator animator = ValueAnimator.ofInt(Integer.parseInt(batteryOptimizeCount.getText().toString()), 0);
                animator.setDuration(2500);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        batteryOptimizeCount.setText(String.valueOf(value));

                    }
                });
                animator.setInterpolator(new AccelerateInterpolator(1.2f));
                batteryOptimizeCount.setVisibility(View.VISIBLE);
                batteryAppDesc.setVisibility(View.VISIBLE);
                animator.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                batteryOptimizeCount.setVisibility(View.GONE);
                batteryAppDesc.setVisibility(View.GONE);
                finishLottieAnimationView.setAnimation("finish.json");
                finishLottieAnimationView.playAnimation();
                finishStateText.setVisibility(View.VISIBLE);
            }
        });
        cleanLottieAnimationView = findViewById(R.id.lottie_animation_clean);
        finishLottieAnimationView = findViewById(R.id.lottie_animation_finish);
        finishStateText.setText(R.string.optimized);
        // Cleared before any listener can read it, so only a back press during this run can set
        // it.
        isClickToFinish = false;//每次启动首先赋值为false;

        // Marks a user exit, opens MainActivity once when isClickStartClean is set, reports the
        // current step through ProcessFinishEvent, then finishes.
        back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isClickToFinish = true;
                        if (CleanApplication.isClickStartClean) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("is_first_start_form", true);
                            startActivity(intent);
                            CleanApplication.isClickStartClean = false;
                        }
                        EventBus.getDefault().post(new ProcessFinishEvent(type, processStartTime, currentPage));
                        finish();
                    }
                });
        if (needscan) {
            dealWithScan();
        } else {
            // finishType uses the same codes as type: 1 boost, 2 battery, 4 cooler; deep boost
            // keeps 0.
            int finishType = 0;
            // from must not be null here, because a switch on a null String throws
            // NullPointerException.
            switch (from) {
                case DEEP_BOOST:
                    title.setText(R.string.deep_boost);
                    break;
                case PHONE_BOOST:
                    title.setText(R.string.custom_screen_boost);
                    scanStateText.setVisibility(View.GONE);
                    finishType = 1;
                    break;
                case BATTERY_SAVER:
                    title.setText(R.string.hiboard_out_item_battery);
                    scanStateText.setVisibility(View.GONE);
                    finishType = 2;
                    break;
                case CPU_COOLER:
                    title.setText(R.string.hiboard_out_item_cpu);
                    scanStateText.setVisibility(View.GONE);
                    finishType = 4;
                    break;
                default:
                    break;
            }
            scanLottieAnimationView.setVisibility(View.GONE);
            finishLottieAnimationView.setAnimation("finish.json");
            finishStateText.setVisibility(View.VISIBLE);
            int finalType = finishType;
            finishLottieAnimationView.addAnimatorListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finishStateText.setVisibility(View.GONE);
                            finishLottieAnimationView.setVisibility(View.GONE);
                            // After a back press the activity only finishes; otherwise it launches
                            // the guide first.
                            if (!isClickToFinish) {
                                FinishGuideActivity.launch(HiboardUnifiedActivity.this, finalType,
                                        "", come_from, processStartTime);
                            }
                            finish();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
    }

    /**
     * Kills background processes off the main thread, skipping any process whose name contains a
     * WHITE_LIST_KEYS entry or is in WHITE_LIST. Nothing is reported back; the phone-boost flow
     * moves on when its scan animation ends.
     */
    private void clearRAM() {
        ActivityManager mActivityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()->{
            boolean isServer;
            List<ActivityManager.RunningAppProcessInfo> actives = TargetTaskFetcher.getRunningAppProcessInfo(HiboardUnifiedActivity.this);
            for (ActivityManager.RunningAppProcessInfo info : actives) {
                isServer = false;
                // isServer is reset for each process, and a single substring match is enough to
                // skip the process.
                for (String wk : TargetTaskFetcher.WHITE_LIST_KEYS) {
                    if (info.processName.contains(wk)) {
                        isServer = true;
                        break;
                    }
                }
                if (!isServer && !TargetTaskFetcher.WHITE_LIST.contains(info.processName)) {
                    // An error for one process is ignored, so the loop goes on with the rest.
                    try {
                        mActivityMgr.killBackgroundProcesses(info.processName);
                    } catch (Exception e) {
                        //DO NOTHHING
                    }
                }
            }

        });
        executor.shutdown();

    }

    /**
     * Counts appCount down from selectedCount to 0 over 2000 ms, e.g. 5 selected shows 5, 4, ...
     * 0.
     */
    public void timer() {
        ValueAnimator animator = ValueAnimator.ofInt(selectedCount, 0);
        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        appCount.setText("" + value);
                    }
                });
        animator.setDuration(2000);
        animator.start();
    }

    /**
     * Clears the battery flag and unregisters from EventBus; the isRegistered check keeps
     * unregister from running when the activity is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CleanApplication.isHiBoardBatteryActivity = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds the list for HibernatingFragment: auto-clean shuffles items and takes at most 30,
     * manual mode takes the checked ones. A null or empty items list does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CleanInAppEvent event) {
        if (items != null && items.size() > 0) {
            List<TaskInfo> ids = new ArrayList<>();
            if (event.isAutoClean) {
                // Shuffles items in place, so any later reader of items sees the new order.
                Collections.shuffle(items);
                if (items.size() <= 30) {
                    ids.addAll(items);
                } else {
                    //如果大于30个，只拿取前30个
                    List<TaskInfo> ten = new ArrayList<>();
                    try {
                        // subList is a view over items; addAll copies its entries into ids.
                        ten = items.subList(0, 30);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ids.addAll(ten);
                }
            } else {
                for (TaskInfo item : items) {
                    if (item.isChecked()) {
                        ids.add(item);
                    }
                }
            }
            long currentTime = System.currentTimeMillis();
            long time = currentTime - startTime;
            // HibernatingFragment gets the rest of an 8000 ms span from startTime, e.g. 5000 ms
            // elapsed gives 3000 and 9000 ms elapsed gives 0.
            if (time - 8000 <= 0) {
                time = 8000 - time;
            } else {
                time = 0;
            }
            hibernatingFragment = new HibernatingFragment(ids);
            Bundle bundle = new Bundle();
            bundle.putLong("time", time);
            hibernatingFragment.setArguments(bundle);
            replaceFragment(hibernatingFragment);
        }
    }

    /**
     * Label sent with "use_click"; set in sendFunctionEvent.
     */
    public String function;

    /**
     * Does the same as the back button and does not call super, so the finish happens here.
     */
    @Override
    public void onBackPressed() {
        isClickToFinish = true;
        if (CleanApplication.isClickStartClean) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("is_first_start_form", true);
            startActivity(intent);
            CleanApplication.isClickStartClean = false;
        }
        EventBus.getDefault().post(new ProcessFinishEvent(type, processStartTime, currentPage));
        finish();

    }

    /**
     * Moves to the cleaning step. EventBus calls it on the main thread, and MyHandler calls it
     * directly with null, so event is never read. from must be non-null for the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (from) {
            // Cooler: take the selected count, remove the result fragment, then start the
            // countdown and the fan animation. The fan's end starts snowAnimation, snowAnimation's
            // end plays finish.json, and the finish listener below ends the flow with code 4.
            case CPU_COOLER:
                TrackEvent.sendEvent(this, "boost_boosting_pv");
                TrackEvent.sendEvent(this, "cooler_cooling_pv2", "from", come_from);
                currentPage = "cooler_cooling";
                selectedCount = scanResultFragment.getSelectedCount();
                removeFragment(scanResultFragment);
                timer();
                appCountLayout.setVisibility(View.VISIBLE);
                cleanStateText.setVisibility(View.VISIBLE);
                cleanLottieAnimationView.setAnimation("cpu_fan.json");
                cleanLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        snowAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                cleanLottieAnimationView.playAnimation();
                finishLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishStateText.setVisibility(View.GONE);
                        back.setVisibility(View.INVISIBLE);
                        title.setVisibility(View.INVISIBLE);
                        finishLottieAnimationView.setVisibility(View.GONE);
                        if (!isClickToFinish) {
                            if (AmberAd.canShowFinishAd(HiboardUnifiedActivity.this)) {
                                TrackEvent.sendEvent(mContext, "cooler_interstitial_show2", "from", come_from);
                            } else {
                                FinishGuideActivity.launch(HiboardUnifiedActivity.this, 4, "", come_from, processStartTime);
                                finish();
                            }

                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                TrackEvent.sendEvent(this, "cooler_saving_pv");
                break;
            // Battery has no step here; it advances through MyHandler and the listener set in
            // initView.
            case BATTERY_SAVER:
                break;
            // Deep boost: remove any result or hibernation fragment, then play finish.json, whose
            // end listener from dealWithScan ends the flow.
            case DEEP_BOOST:
                if (hibernatingFragment != null) {
                    removeFragment(hibernatingFragment);
                }
                if (scanResultFragment != null) {
                    removeFragment(scanResultFragment);
                }
                finishLottieAnimationView.setVisibility(View.VISIBLE);
                finishLottieAnimationView.setAnimation("finish.json");
                finishLottieAnimationView.playAnimation();
                break;
            default:
                TrackEvent.sendEvent(this, "boost_boosting_pv");
                break;
        }
    }

    /**
     * Commits with state loss allowed, like replaceFragment.
     */
    public void removeFragment(Fragment fragment) {
        transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Deep-boost loader. On a worker thread it fetches stoppable tasks and marks those in the
     * recommended-awake list. It then posts a message whose what is type, at least SPACE_FOR_NEXT
     * ms after the load began.
     */
    private void loadTask(int type) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            long dataInitStart = System.currentTimeMillis();
            items = TargetTaskFetcher.getTaskCanbeStop(HiboardUnifiedActivity.this);
            if (items != null && items.size() > 0) {
                List<TaskInfo> mRecommList = null;
                try {
                    mRecommList = RecommonParseUtlis.getRecommendAwakeBeans(mContext);
                    // 设置为需要唤醒的项目
                    if (mRecommList != null && mRecommList.size() > 0) {
                        // After the inner loop, an item's recommAwake is true if its package is in
                        // the list and false otherwise: each mismatch sets false until a match
                        // sets true and breaks.
                        for (TaskInfo info : items) {
                            for (TaskInfo recomm : mRecommList) {
                                if (recomm.getPackname().equals(info.getPackname())) {
                                    info.setRecommAwake(true);
                                    break;
                                } else {
                                    info.setRecommAwake(false);
                                }
                            }
                        }
                    }
                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();
                }

            }
            long dataInitTime = System.currentTimeMillis() - dataInitStart;
            Message msg = handler.obtainMessage();
            msg.what = type;
            // The message is sent even when items is null or empty; MyHandler then goes to
            // onMessageEvent.
            if (dataInitTime >= SPACE_FOR_NEXT) {
                handler.sendMessage(msg);
            } else {
                handler.sendMessageDelayed(msg, SPACE_FOR_NEXT - dataInitTime);
            }
        });
        executor.shutdown();
    }

    /**
     * Ends the flow after the finish ad closes: launches the guide with the code for the current
     * from (the boost call also passes true), then finishes. It has no thread mode, so EventBus
     * calls it on the posting thread.
     */
    @Subscribe
    public void onAdCloseEvent(FinishAdCloseEvent event) {//finish ad close catch
        // from must not be null here, or the switch throws NullPointerException.
        switch (from) {
            case PHONE_BOOST:
            case DEEP_BOOST:
                FinishGuideActivity.launch(this, 1, "", come_from, true, processStartTime);
                break;
            case BATTERY_SAVER:
                FinishGuideActivity.launch(this, 2, "", come_from, processStartTime);
                break;
            case CPU_COOLER:
                FinishGuideActivity.launch(this, 4, "", come_from, processStartTime);
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * Starts without extras, so from is null and dealWithScan returns at once;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, HiboardUnifiedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets the extras initIntent reads, except random_app_count, which therefore stays 0.
     */
    public static void launch(Context context, String from, boolean needScan, String come_from, long startTime) {
        Intent intent = new Intent(context, HiboardUnifiedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(HiboardUnifiedActivity.NEEDSCAN, needScan);
        intent.putExtra("FROM", from);
        intent.putExtra("come_from", come_from);
        intent.putExtra("come_start_time", startTime);
        context.startActivity(intent);
    }

}
