/*
 * Runs a quick app security scan screen. onCreate starts the scan through CloudScanManager with a
 * listener whose callbacks become main-thread Handler messages, so progress steps arrive on a
 * throttled schedule and update the percentage, the current package name and a list of flagged
 * apps. A Lottie view plays frame ranges in turn (intro, waiting loop, scanning loop, end). Its
 * repeat callbacks read flags set by progress and completion handling (needToEnd, needToYellow,
 * needToRed) to fade the background color or finish. With flagged apps a result list appears whose
 * rows can be whitelisted or uninstalled; otherwise the end animation plays and the screen moves
 * to FinishGuideActivity or leaves that to a FinishAdCloseEvent.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import arch.talent.supports.recycler.decoration.LinearDecoration;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.event.FinishAdCloseEvent;
import com.pririvo.app.event.ProcessFinishEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.Utilities;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.FinishGuideActivity;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.lorlebex.sdk.cloudscan.CloudScanListener;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleCloudScanActivity extends AppCompatActivity {

    /**
     * Handler message codes. MSG_SHOT carries one progress step (arg1 current, arg2 total, obj the
     * AppInfo) and MSG_COMPLETED carries the result list. MSG_END launches the finish guide unless
     * the user left with back.
     */
    public static final int MSG_SHOT = 0;
    public static final int MSG_COMPLETED = 1;
    public static final int MSG_END = 2;
    /**
     * Minimum spacing in milliseconds between displayed progress steps, used by the throttle in
     * onScanProgress and by the completion delay.
     */
    public static final long sScanStepDuration = 200;
    /**
     * Values of scanState; onBackPressed only cancels the scan while it is SCANING.
     */
    public static final int NO_SCAN = 0;
    public static final int SCANING = 1;
    /**
     * Static, so it is shared by every instance; onCreate resets it to false and the back paths
     * set it true to stop the guide screen from being launched after the end animation.
     */
    public static boolean isClickToFinish = false;
    /**
     * Static and only assigned when the launch intent has extras, so without extras it keeps the
     * value from an earlier launch.
     */
    public static String come_from;

    private Context mContext;
    private ValueAnimator valueAnimator;
    private ProgressBar mProgressBarVirus;
    private ProgressBar mProgressBarInit;
    private ConstraintLayout initProgressLayout;
    private ConstraintLayout virusProgressLayout;
    private LottieAnimationView progressBgAnimation;
    private LottieAnimationView progressBgAnimationInit;
    private TextView textPercent;
    private TextView progressText;
    private ActionBar actionBar;
    private ColorDrawable colorDrawable;
    private LottieAnimationView finishAnimation;
    private View scanLayout;
    private View scaningView;
    private View scanResultView;
    private TextView scanInfoView;
    private CloudScanManager cloudScanManager;
    private TextView resultTitleView;
    private TextView resultDesView;
    private TextView resultScaningView;
    private RecyclerView appListView;
    private View findAV;
    private View progressLayout;
    private TextView safeTextView;
    private TextView finishView;
    private LottieAnimationView animationView;
    /**
     * Flagged apps in the order they were scanned. The adapter is handed this same list, so
     * removals here and in the adapter affect one list.
     */
    private List<AppResultInfo> resList = new ArrayList<>();
    private String currentPage;
    /**
     * Stays false when the intent has no extras, which sends onCreate down the no-scan path.
     */
    private boolean needscan;
    private long processStartTime;
    private final Set<String> whiteAppList = new HashSet<>();
    private AppListAdapter adapter;
    private int safeColor;
    private int puaColor;
    private int malwareColor;
    /**
     * Score thresholds: 8 and up is malware, 6 or 7 is PUA, and anything below 6 is never added to
     * resList.
     */
    private final int LEVEL_MALWARE = 8;
    private final int LEVEL_PUA = 6;
    private final int LEVEL_BENIGN = 0;
    /**
     * Only ever rises (benign, then PUA, then malware), so each color change is requested at most
     * once per scan.
     */
    private int currentLevel = LEVEL_BENIGN;
    private int scanState;
    private boolean scanCancel;
    private boolean mHadScanCompleted = false;
    /**
     * Runs on the main looper so all view updates from scan callbacks happen on the UI thread; the
     * callback returns true to mark each message as handled.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), message -> {
        switch (message.what) {
            case MSG_SHOT: {
                // Queued progress steps can arrive after a cancel because they are scheduled up to
                // about two seconds ahead, so they are dropped here.
                if (!scanCancel) {
                    onScanProgress(message.arg1, message.arg2, (AppInfo) message.obj);
                }
                break;
            }
            case MSG_COMPLETED: {
                onScanCompleted((List<AppInfo>) message.obj);
                break;
            }
            case MSG_END:
                if (!isClickToFinish) {
                    FinishGuideActivity.launch(SimpleCloudScanActivity.this, 3, "",come_from, processStartTime);
                }
                finish();
                break;
        }
        return true;
    });

    /**
     * Uptime slot of the most recently scheduled progress step; advanced by the throttle and used
     * to place the completion message after all queued steps.
     */
    private long mStartTime = 0;

    private CloudScanListener listener = new CloudScanListener() {
        @Override
        public void onScanCanceled() {
            scanCancel = true;
        }

        @Override
        public void onScanError(int code) {
            scanState = NO_SCAN;
            scanInfoView.setText("");
            startToErrorEndAnimation();
        }

        @Override
        public void onScanFinished(List<AppInfo> result) {
            scanState = NO_SCAN;
            Message msg = mHandler.obtainMessage(MSG_COMPLETED, result);
            // Scheduled 2200 ms after the current slot. The last queued step runs at the previous
            // slot plus 2200, which is the current slot plus 2000, so completion always runs after
            // every queued step.
            mHandler.sendMessageAtTime(msg, mStartTime + sScanStepDuration + 2000);
        }

        @Override
        public void onScanInterrupt() {
            scanCancel = true;
        }

        @Override
        public void onScanProgress(int curr, int total, AppInfo info) {
            long now = SystemClock.uptimeMillis();
            if (!scanCancel) {
                Message msg = mHandler.obtainMessage(MSG_SHOT, info);
                msg.arg1 = curr;
                msg.arg2 = total;
                // Throttle: at most one step per 200 ms. If the last step was long enough ago and
                // no step is still queued, it is shown at once. Otherwise it is queued 2200 ms
                // after the current slot, and the slot moves 200 ms forward. Example:
                // mStartTime=1000, calls at 1050 and 1100 run at 3200 and 3400, and mStartTime
                // ends at 1400.
                if (now - mStartTime >= sScanStepDuration && !mHandler.hasMessages(MSG_SHOT)) {
                    mStartTime = now;
                    msg.sendToTarget();
                } else {
                    mHandler.sendMessageAtTime(msg, mStartTime + sScanStepDuration + 2000);
                    mStartTime += sScanStepDuration;
                }
            }
        }

        @Override
        public void onScanReady(int count, List<PkgInfo> pkgs) {
            // Only the first-ever scan shows the init progress bar, so the handoff to the virus
            // progress layout only happens then.
            if (Preferences.getSecurityCounts(mContext) == 0) {
                // end() jumps the running 0-to-850 animator from firstTimeAnimation to its final
                // value before the new animator takes over.
                if (valueAnimator != null && valueAnimator.isRunning()) {
                    valueAnimator.end();
                }
                // Continues the init bar from the 850 that firstTimeAnimation targets up to 1000
                // in one second.
                valueAnimator = ValueAnimator.ofInt(850, 1000);
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.addUpdateListener(valueAnimator -> {
                    int value = (int) valueAnimator.getAnimatedValue();
                    mProgressBarInit.setProgress(value);
                });
                valueAnimator.setDuration(1000);
                valueAnimator.start();
                // Waits for that one-second fill, then slides the init layout out and the virus
                // progress layout in; the init layout is hidden only when its out-animation ends.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        virusProgressLayout.setVisibility(View.VISIBLE);
                        Animation out = AnimationUtils.loadAnimation(SimpleCloudScanActivity.this, R.anim.progresslayout_down_up_out);
                        out.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                initProgressLayout.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        Animation in = AnimationUtils.loadAnimation(SimpleCloudScanActivity.this, R.anim.progresslayout_down_up_in);
                        initProgressLayout.startAnimation(out);
                        virusProgressLayout.startAnimation(in);
                        // If the intro is still running, this cancel reaches firstTimeAnimation's
                        // cancel listener; once initWaitScanAnimation has removed that listener,
                        // the explicit endWaitAnimation call below is what leads on to the
                        // scanning loop.
                        animationView.cancelAnimation();

                        endWaitAnimation();
                    }
                }, 1000);
            }
        }

        @Override
        public void onScanStarted() {
            // A new scan clears the cancel flag and earlier results, and sets the throttle clock
            // so the first progress step is shown at once only after 200 ms.
            scanCancel = false;
            if (scanState != SCANING) {
                scanState = SCANING;
            }
            resList.clear();
            scanInfoView.setText(getString(R.string.av_scanning_start));
            mStartTime = SystemClock.uptimeMillis();
        }
    };


    /**
     * Loads the three state colors before anything uses them; setActionBarBg here paints the bars
     * in the safe color from the start.
     */
    private void initToolsBar() {

        safeColor = getResourcesColor(R.color.btn_pressed);
        puaColor = getResourcesColor(R.color.av_pua);
        malwareColor = getResourcesColor(R.color.av_malware);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        ImageView mBack = mToolbar.findViewById(R.id.iv_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the exit as user-initiated so the end animation and MSG_END do not launch
                // the finish guide.
                isClickToFinish = true;
                // When the flow began from a clean click, the main screen is reopened once and the
                // static flag cleared so later exits skip it.
                if (CleanApplication.isClickStartClean) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("is_first_start_form", true);
                    startActivity(intent);
                    CleanApplication.isClickStartClean = false;
                }
                EventBus.getDefault().post(new ProcessFinishEvent(3, processStartTime, currentPage));
                finish();
            }
        });
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        ActionBar bar = actionBar;
        setActionBarBg(safeColor);
    }

    private int getResourcesColor(int resourcesColorId) {
        return getResources().getColor(resourcesColorId);
    }

    private void initViews() {
        textPercent = findViewById(R.id.tv_percent);
        finishAnimation = findViewById(R.id.lottie_finish);

        initProgressLayout = findViewById(R.id.layout_progress_init);
        virusProgressLayout = findViewById(R.id.layout_progress);
        progressBgAnimation = findViewById(R.id.lottie_progress_bg);
        progressBgAnimationInit = findViewById(R.id.lottie_progress_bg_init);
        mProgressBarVirus = findViewById(R.id.progressBar_virus);
        mProgressBarInit = findViewById(R.id.progressBar_virus_init);

        safeTextView = findViewById(R.id.tv_finish);
        scanLayout = findViewById(R.id.scan_layout);
        scaningView = findViewById(R.id.scaning_layout);
        scanResultView = findViewById(R.id.scan_result_layout);
        progressText = findViewById(R.id.progress_text);
        scanInfoView = findViewById(R.id.scan_info);
        appListView = findViewById(R.id.app_list);
        resultTitleView = findViewById(R.id.result_title);
        resultDesView = findViewById(R.id.result_des);
        resultScaningView = findViewById(R.id.result_scaning);
        findAV = findViewById(R.id.find_av);
        progressLayout = findViewById(R.id.progress_layout);
        finishView = findViewById(R.id.finish);
        animationView = findViewById(R.id.av_scan);
    }

    /**
     * Copies the stored whitelist into memory; a null set leaves it empty.
     */
    private void initWhiteAppList() {
        whiteAppList.clear();
        Set<String> memoryCache = CloudSharePreferenceFiles.getWhiteList(this);
        if (memoryCache != null) whiteAppList.addAll(memoryCache);
    }

    private void onScanCompleted(List<AppInfo> result) {
        onScanFinished(result);
    }

    /**
     * Decides the final view from resList, built during progress, not from result; result only
     * supplies the total count shown in the description and may be null.
     */
    public void onScanFinished(List<AppInfo> result) {
        TrackEvent.sendEvent(mContext, "anti_virus");
        if (result == null) {
            result = new ArrayList<>();
        }
        scanInfoView.setText("");
        // With flagged apps the result list fades in. With none, needToEnd is set and the next
        // repeat of the scanning loop in startSafeAnimation starts the end animation.
        if (resList.size() > 0) {
            TrackEvent.sendEvent(SimpleCloudScanActivity.this,"security_virus_show2",
                    "from", come_from);
            currentPage = "security_virus_show";
            showScanResultView();

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            appListView.setLayoutManager(layoutManager);
            adapter = new AppListAdapter();
            adapter.setDatas(resList);
            appListView.setAdapter(adapter);
            // 8 dp gaps and an 8 dp header drawn in color 0, which is fully transparent.
            int dividerHeight = Utilities.pxFromDp(8, mContext.getResources().getDisplayMetrics());
            appListView.addItemDecoration(new LinearDecoration.Builder(1).size(dividerHeight).color(0).header(0, dividerHeight).build());
            resultTitleView.setText(getString(R.string.av_result_title, resList.size()));
            // Title shows the number of flagged apps and the description the number of apps
            // scanned, for example 2 flagged out of 40.
            resultDesView.setText(getString(R.string.av_result_des, result.size()));
            TrackEvent.sendEvent(mContext, "scan_virus");
        } else {
            needToEnd = true;
        }

        TrackEvent.sendEvent(SimpleCloudScanActivity.this,"security_scanresult_pv",
                "count", String.valueOf(resList.size()));

        currentPage = "security_scanresult";
        TrackEvent.sendEvent(SimpleCloudScanActivity.this,"security_scanresult_pv2",
                "from", come_from);
    }


    public void onScanProgress(int curr, int total, AppInfo info) {
        // Multiplies before dividing so integer math gives a whole percentage: curr 7 of total 20
        // gives 700 / 20 = 35, where 7 / 20 * 100 would give 0.
        int progress = curr * 100 / total;
        progressText.setText("" + progress);
        mProgressBarVirus.setProgress(progress);

        String pkgName = info.getPackageName();
        // Items with a package name are checked against the thresholds; items without one only
        // have their APK path shown.
        if (!TextUtils.isEmpty(pkgName)) {
            scanInfoView.setText(pkgName);
            int level = info.getScore();
            if (level >= LEVEL_PUA) {
                // A whitelisted app is neither listed nor allowed to raise the level.
                if (whiteAppList.contains(pkgName)) return;
                AppResultInfo item = new AppResultInfo(pkgName, level);
                resList.add(item);
                updateScaningResult();

                // Malware jumps straight to red and returns, so yellow is not requested in the
                // same step. Example: a score of 7 sets yellow, a later 9 sets red, and a later 6
                // changes nothing because currentLevel is already 8.
                if (level >= LEVEL_MALWARE && currentLevel < LEVEL_MALWARE) {
                    currentLevel = LEVEL_MALWARE;
                    needToRed = true;
                    return;
                }

                if (currentLevel < LEVEL_PUA) {
                    currentLevel = LEVEL_PUA;
                    needToYellow = true;
                }
            }
        } else {
            String virusFilePath = info.getApkPath();
            if (!TextUtils.isEmpty(virusFilePath)) {
                scanInfoView.setText(virusFilePath);
            }
        }
    }

    /**
     * Requests from scan handling to the animation; the scanning loop reads and clears each on a
     * repeat.
     */
    private boolean needToEnd = false;
    private boolean needToYellow = false;
    private boolean needToRed = false;
    /**
     * Set once the PUA fade has run, so a later red fade starts from the PUA color instead of the
     * safe color.
     */
    private boolean shownYellow = false;

    public void updateScaningResult() {
        findAV.setVisibility(View.VISIBLE);
        resultScaningView.setVisibility(View.VISIBLE);
        resultScaningView.setText(getString(R.string.av_result_scaning, resList.size()));
    }

    private boolean mAppReceiverTag = false;
    /**
     * Ignores removals until the result list exists, since the adapter is only created when
     * flagged apps were found.
     */
    private BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                String dataString = intent.getDataString();
                if (!TextUtils.isEmpty(dataString)) {
                    // strip the "package:" prefix
                    dataString = dataString.substring(8);
                    // Removes only the first matching entry and stops iterating at once, which
                    // keeps the for-each loop from throwing ConcurrentModificationException after
                    // a removal.
                    for (AppResultInfo item : resList) {
                        if (dataString.equals(item.getPackageName())) {
                            resList.remove(item);
                            break;
                        }
                    }
                    adapter.setDatas(resList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The tag keeps the receiver from being registered twice and from being unregistered when it
     * is not registered, which would throw.
     */
    public void registerAppReceicer() {
        if (!mAppReceiverTag) {
            mAppReceiverTag = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            registerReceiver(appReceiver, filter);
        }
    }

    public void unregisterAppReceicer() {
        if (mAppReceiverTag) {
            mAppReceiverTag = false;
            unregisterReceiver(appReceiver);
        }
    }

    /**
     * Hides the scanning widgets and plays the finish animation once; listeners from the scanning
     * loop are removed first so their flags cannot fire again.
     */
    public void startToEndAnimation() {
        animationView.cancelAnimation();
        animationView.removeAllAnimatorListeners();
        progressText.setVisibility(View.INVISIBLE);
        textPercent.setVisibility(View.INVISIBLE);
        animationView.setVisibility(View.INVISIBLE);
        finishAnimation.setVisibility(View.VISIBLE);
        virusProgressLayout.setVisibility(View.GONE);
        resultScaningView.setVisibility(View.GONE);

        safeTextView.setVisibility(View.VISIBLE);
        finishAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mHadScanCompleted = true;
                if (!isClickToFinish) {
                    // When a finish ad can be shown, only a tracking event is sent and the
                    // activity stays open; onAdCloseEvent then launches the guide and finishes.
                    if (AmberAd.canShowFinishAd(SimpleCloudScanActivity.this)) {
                        TrackEvent.sendEvent(mContext, "security_interstitial_show2",
                                "from", come_from);
                    } else {
                        FinishGuideActivity.launch(SimpleCloudScanActivity.this, 3, "",
                                come_from, processStartTime);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        finishAnimation.playAnimation();
    }

    /**
     * An error ends the scan the same way as a clean finish.
     */
    public void startToErrorEndAnimation() {
        startToEndAnimation();
    }

    /**
     * Loops frames 82 to 125 indefinitely. Each repeat handles at most one pending flag, checked
     * in the order end, yellow, red.
     */
    public void startSafeAnimation() {

        currentPage = "security_scanning";
        TrackEvent.sendEvent(SimpleCloudScanActivity.this,"security_scanning_pv2",
                "from", come_from);

        progressText.setVisibility(View.VISIBLE);
        textPercent.setVisibility(View.VISIBLE);
        scanInfoView.setVisibility(View.VISIBLE);
        animationView.setMaxFrame(125);
        animationView.setMinFrame(82);
        animationView.setRepeatCount(-1);

        animationView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Ending wins over color changes, and startToEndAnimation removes this listener so
                // no later flag is handled.
                if (needToEnd) {
                    needToEnd = false;
                    startToEndAnimation();
                    return;
                }

                // If yellow and red are both pending, yellow runs on this repeat and red on the
                // next, and shownYellow makes the red fade start from the PUA color.
                if (needToYellow) {
                    needToYellow = false;
                    startToYellowAnimation();
                    resultScaningView.setVisibility(View.VISIBLE);
                    resultScaningView.setText(getString(R.string.av_result_scaning, resList.size()));
                    return;
                }

                if (needToRed) {
                    needToRed = false;
                    startToRedAnimation();
                    resultScaningView.setVisibility(View.VISIBLE);
                    resultScaningView.setText(getString(R.string.av_result_scaning, resList.size()));
                }
            }
        });
        animationView.playAnimation();

        TrackEvent.sendEvent(SimpleCloudScanActivity.this,"security_scanning_pv",
                "case", come_from);
    }

    public void startToYellowAnimation() {
        shownYellow = true;
        changeBg(safeColor, puaColor);
    }

    /**
     * Loops the yellow frames 161 to 210 and, on a repeat while needToRed is set, moves to the
     * yellow-to-red transition.
     */
    public void startYellowAnimation() {
        animationView.cancelAnimation();
        animationView.removeAllAnimatorListeners();
        animationView.setMaxFrame(210);
        animationView.setMinFrame(161);
        animationView.setRepeatCount(-1);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (needToRed) {
                    startYellowToRedAnimation();
                }
            }
        });
        animationView.playAnimation();
    }

    /**
     * Plays the transition frames 210 to 259 once while the background fades from PUA to malware
     * color, then starts the red loop.
     */
    public void startYellowToRedAnimation() {
        changeBg(puaColor,malwareColor);
        animationView.cancelAnimation();
        animationView.removeAllAnimatorListeners();
        animationView.setMaxFrame(259);
        animationView.setMinFrame(210);
        animationView.setRepeatCount(0);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startRedAnimation();
            }
        });
        animationView.playAnimation();
    }

    /**
     * Plays intro frames 0 to 25, then the waiting loop. On the first-ever scan it also fills the
     * init bar toward 850 over 20 seconds after a one-second delay, and onScanReady later takes it
     * to 1000.
     */
    public void firstTimeAnimation() {
        final int firstTimeProgressHigh = 850;
        currentPage = "security_initial";
        TrackEvent.sendEvent(SimpleCloudScanActivity.this,"security_initial_pv2",
                "from", come_from);
        if (Preferences.getSecurityCounts(mContext) == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    valueAnimator = ValueAnimator.ofInt(0, firstTimeProgressHigh);
                    valueAnimator.addUpdateListener(valueAnimator -> {
                        int value = (int) valueAnimator.getAnimatedValue();
                        mProgressBarInit.setProgress(value);
                    });
                    valueAnimator.setDuration(20000);
                    valueAnimator.start();
                }
            }, 1000);
        }
        animationView.setMaxFrame(25);
        animationView.setMinFrame(0);
        // Cancelling the intro skips the waiting loop and goes straight to endWaitAnimation;
        // finishing it normally starts the waiting loop.
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                endWaitAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                initWaitScanAnimation();
            }
        });
        animationView.playAnimation();

    }

    /**
     * Repeats frames 25 to 73 until onScanReady cancels it; removing listeners first keeps that
     * cancel from also triggering the intro's cancel handler.
     */
    public void initWaitScanAnimation() {
        animationView.setMaxFrame(73);
        animationView.setMinFrame(25);
        animationView.removeAllAnimatorListeners();
        animationView.setRepeatCount(-1);
        animationView.playAnimation();

    }

    /**
     * Plays frames 74 to 81 once, then hands over to the scanning loop.
     */
    public void endWaitAnimation() {
        animationView.setMaxFrame(81);
        animationView.setMinFrame(74);
        animationView.removeAllAnimatorListeners();
        animationView.setRepeatCount(0);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startSafeAnimation();
            }
        });
        animationView.playAnimation();
    }

    /**
     * Loops the red frames 259 to 308 until the end animation replaces it.
     */
    public void startRedAnimation() {
        animationView.cancelAnimation();
        animationView.removeAllAnimatorListeners();
        animationView.setMaxFrame(308);
        animationView.setMinFrame(259);
        animationView.setRepeatCount(-1);
        animationView.playAnimation();
    }

    /**
     * Fades to the malware color from whichever color is showing now.
     */
    public void startToRedAnimation() {
        changeBg(shownYellow ? puaColor : safeColor, malwareColor);
    }

    @SuppressLint("RestrictedApi")
    private void changeBg(int oldColor, int newColor) {
        // An int animator with ArgbEvaluator interpolates each color channel separately over 1.6
        // s, and every frame paints both the scan layout and the status and action bars.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldColor, newColor);
        valueAnimator.setEvaluator(ArgbEvaluator.getInstance());
        valueAnimator.setDuration(1600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int intValue = (int) animation.getAnimatedValue();
                scanLayout.setBackgroundColor(intValue);
                setActionBarBg(intValue);
            }
        });
        valueAnimator.start();
    }

    /**
     * Status bar color can only be set from API 21; the action bar is painted on all versions.
     */
    private void setActionBarBg(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        ActionBar aBar = actionBar;
        if (aBar != null) {
            // Round-trips the color through a hex string; an opaque color such as 0xFF2196F3
            // becomes "#ff2196f3", which parseColor reads back as the same ARGB value.
            String colorHex = Integer.toHexString(color);
            colorHex = "#" + colorHex;
            int colorInt = Color.parseColor(colorHex);
            // One ColorDrawable is reused for every animation frame rather than allocating one per
            // update.
            if (colorDrawable == null) {
                colorDrawable = new ColorDrawable();
            }
            colorDrawable.setColor(colorInt);
            aBar.setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Crossfades the scanning view out and the result view in over 800 ms.
     */
    private void showScanResultView() {
        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(800);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            scaningView.setAlpha(1.0f - value);
            scanResultView.setAlpha(value);
            // The first frame makes the result view visible at alpha 0, and the last frame removes
            // the scanning view from layout.
            if (value == 0.0f) {
                scanResultView.setVisibility(View.VISIBLE);
            }
            if (value == 1.0f) {
                scaningView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Holds a reference to resList rather than its own copy, so removals made by the activity show
     * up after notifyDataSetChanged.
     */
    class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.VH> {
        private List<AppResultInfo> appInfoList;

        public void setDatas(List<AppResultInfo> apps) {
            this.appInfoList = apps;
        }

        @Override
        public int getItemCount() {
            return appInfoList != null ? appInfoList.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            AppResultInfo item = appInfoList.get(position);
            final String ariPkg = item.getPackageName();
            holder.iconView.setImageDrawable(item.getAppIcon());
            holder.titleView.setText(item.getAppName());
            setLevel(holder.levelView, item.getScore());
            // Tapping a row offers to trust the app: OK adds it to the whitelist and drops the row.
            holder.itemView.setOnClickListener(v -> showConfimDialog(item, (dialog, which) -> {
                // Saved both to storage and to the in-memory set, so this scan and later ones skip
                // the app.
                CloudSharePreferenceFiles.addWhiteApp(mContext, ariPkg);
                whiteAppList.add(ariPkg);
                resList.remove(item);
                notifyDataSetChanged();
            }));
            // Opens the system uninstall screen; the row disappears only when appReceiver sees the
            // package-removed broadcast.
            holder.uninstallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // uninstall application
                    Intent localIntent = new Intent(Intent.ACTION_DELETE);
                    localIntent.setData(Uri.parse("package:" + ariPkg));
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(localIntent);
                }
            });
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_app_cloudscan_result, parent, false);
            return new VH(view);
        }

        class VH extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView levelView;
            View uninstallView;

            public VH(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.icon);
                titleView = itemView.findViewById(R.id.title);
                levelView = itemView.findViewById(R.id.level);
                uninstallView = itemView.findViewById(R.id.uninstall);
            }
        }

        /**
         * Example: score 7 shows the suspicious label and colors, 9 the dangerous ones; below 6
         * the label is hidden.
         */
        private void setLevel(TextView view, int level) {
            if (level < LEVEL_PUA) {
                view.setVisibility(View.GONE);
            } else if (level < LEVEL_MALWARE) {
                view.setText(getString(R.string.av_level_suspicious));
                view.setTextColor(getResourcesColor(R.color.av_level_suspicious));
                view.setBackgroundResource(R.drawable.av_level_suspicious_bg);
            } else {
                view.setText(getString(R.string.av_level_dangerous));
                view.setTextColor(getResourcesColor(R.color.av_level_dangerous));
                view.setBackgroundResource(R.drawable.av_level_dangerous_bg);
            }
        }
    }

    /**
     * Not cancelable by tapping outside; only OK runs the listener, and Cancel just dismisses.
     */
    public void showConfimDialog(AppResultInfo info, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(mContext).setIcon(info.getAppIcon()).setTitle(info.getAppName()).setMessage(R.string.av_add_whitelist_msg).setCancelable(false).setPositiveButton(R.string.ok, listener).setNegativeButton(R.string.cancel, null).create().show();
    }

    private void sleepTime(long sleepTime) {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_scan);
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            come_from = bundle.getString("come_from", "");
            needscan = bundle.getBoolean("needscan", true);
            processStartTime = bundle.getLong("come_start_time", 0);
        }
        TrackEvent.sendEvent(SimpleCloudScanActivity.this,"security_click2",
                "from", come_from);
        mContext = this;
        isClickToFinish = false;
        initToolsBar();
        initViews();
        initWhiteAppList();
        registerAppReceicer();
        cloudScanManager = CloudScanManager.getInstance(getApplicationContext());
        if (needscan) {
            // The scan starts first; on the first-ever scan the intro and init bar play, otherwise
            // the virus progress layout shows at once and the scanning loop starts.
            cloudScanManager.startQuickScan(listener);
            if (Preferences.getSecurityCounts(mContext) == 0) {
                firstTimeAnimation();
            } else {
                virusProgressLayout.setVisibility(View.VISIBLE);
                initProgressLayout.setVisibility(View.GONE);
                startSafeAnimation();
            }
        } else {
            // Without a scan, an empty list with resList still empty sets needToEnd; no scanning
            // loop runs to consume that flag, so the end animation is started directly.
            onScanCompleted(new AbstractList<AppInfo>() {
                @Override
                public int size() {
                    return 0;
                }

                @Override
                public AppInfo get(int index) {
                    return null;
                }
            });
            startToEndAnimation();
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("scene", come_from);
        hashMap.put("function", "security");
        TrackEvent.sendEvent(mContext, "use_click", hashMap);

        // Loads the finish ad early so it can be ready when the end animation completes.
        AmberAd.loadFinishAd(this);
    }

    @Override
    public void onDestroy() {
        // Stops pending scan work, queued progress and completion messages, delayed layout swaps
        // and the init animator, so none of them touch views after destruction.
        cloudScanManager.cancelPreparedRunnables();
        mHandler.removeCallbacksAndMessages(null);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        unregisterAppReceicer();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cloud_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_white_list) {
            startActivity(new Intent(mContext, WhiteListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        isClickToFinish = true;
        if (CleanApplication.isClickStartClean) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("is_first_start_form", true);
            startActivity(intent);
            CleanApplication.isClickStartClean = false;
        }
        // Cancels only a running scan, then marks it stopped and cancelled so any queued progress
        // messages are ignored.
        if (scanState == SCANING) {
            cloudScanManager.cancelScan();
        }
        if (scanState == SCANING) {
            scanState = NO_SCAN;
            scanCancel = true;
            animationView.cancelAnimation();
        }
        EventBus.getDefault().post(new ProcessFinishEvent(3, processStartTime, currentPage));
        super.onBackPressed();
    }


    @Subscribe
    public void onAdCloseEvent(FinishAdCloseEvent event) {
        FinishGuideActivity.launch(SimpleCloudScanActivity.this,3, "",come_from, processStartTime);
        finish();
    }
}
