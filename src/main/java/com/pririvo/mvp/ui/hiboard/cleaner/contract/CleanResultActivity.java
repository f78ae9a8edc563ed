/*
 * Runs the cleaning screen. It reads a size from the launching intent and has JunkCleanMan delete
 * the prepared paths on a worker thread. A counter animates from zero up to that size, then a
 * result view is shown. Worker callbacks and the animation's end reach the UI through mHandler.
 * MSG_COMPLETED, queued 1500 ms after the result view appears, updates the daily clean counters.
 * It then either closes the screen for the "guide" flow, only tracks the finish ad and leaves the
 * hand-off to onAdCloseEvent, or opens FinishGuideActivity. The static comeFrom decides which of
 * these branches runs.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.event.DeepCleanFinishEvent;
import com.pririvo.app.event.FinishAdCloseEvent;
import com.pririvo.app.event.ProcessFinishEvent;
import com.pririvo.app.event.ShowPermissionFragmentEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.activity.FinishGuideActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.view.CleanView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

/**
 * Screen entered through the static launch helpers. It registers with EventBus for its whole
 * lifetime so it can react when the finish ad is closed.
 */
public class CleanResultActivity extends BaseActivity {

    public CleanView mCleanView;
    public TextView mTextSize;
    public TextView mTextUnit;
    public TextView mProgressText;
    public View mResultParent;
    public TextView mResultTex;

    public CardView mCardView;

    public View mNativeAdContainer;
    /**
     * Size read from the "size" extra, with -1 treated as 0. It sets the counter's end value and
     * the final result text.
     */
    public long mTotalSize;
    /**
     * Static, so each new instance's onCreate overwrites it, including with null when the intent
     * has no "COME_FROM" extra. The values "guide", "deep_clean" and "deep_clean_details" change
     * the flow.
     */
    public static String comeFrom;
    public static final int MSG_CHECK = 1;
    public static final int MSG_COMPLETED = 2;
    public static final int MSG_FINISH = 3;
    /**
     * Page name reported by the back-key tracking and by ProcessFinishEvent.
     */
    public String currentPage;
    /**
     * Taken from "come_start_time", defaulting to 0. The guide back-key tracking only fires when
     * this is positive.
     */
    public long processStartTime;

    /**
     * Built with no explicit Looper, so it uses the looper of the thread that creates the
     * activity, the main thread. This lets JunkCleanMan's worker-thread callbacks safely touch
     * views here.
     */
    public final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK:
                    // The object is the path passed to processCleanFile.
                    String path = (String) msg.obj;
                    String formatStr = getString(R.string.clean_format);
                    mProgressText.setText(String.format(formatStr, path));
                    break;

                case MSG_COMPLETED:

                    // Deep-clean sources skip the daily counters entirely.
                    if (TextUtils.equals(comeFrom, "deep_clean") || TextUtils.equals(comeFrom, "deep_clean_details")) {
                        //不需要统计什么
                    } else {
                        // The first completion on a new day stores the time and resets the count
                        // to 1. The stored time only changes on such a day.
                        if (CleanToolUtils.isNewDay(Preferences.getLastCleanTime(CleanResultActivity.this))) {
                            Preferences.setLastCleanTime(CleanResultActivity.this, System.currentTimeMillis());
                            Preferences.setCleanTimesOneday(CleanResultActivity.this, 1);//重置清理次数
                        } else { //当天
                            int timesOneday = Preferences.getCleanTimesOneday(CleanResultActivity.this);
                            // Pre-increment stores the new count. For example, a stored 2 becomes
                            // 3, which fires "clean_3oneday" once. Later counts such as 4 do not
                            // fire it.
                            Preferences.setCleanTimesOneday(CleanResultActivity.this, ++timesOneday);
                            if (timesOneday == 3) {
                                TrackEvent.sendEvent(CleanResultActivity.this, "clean_3oneday");
                            }
                        }
                    }
                    SizeFormatter.UnitSize unitSize = SizeFormatter.format(mTotalSize);
                    String sizeResult = unitSize.size + unitSize.unit;

                    // The guide flow records the clean and closes without a result page. No finish
                    // ad was loaded for it in onCreate.
                    if ("guide".equals(comeFrom)) {
                        Preferences.setCleanTime(context);
                        Preferences.setCleanCounts(context);
                        finish();
                    } else {
                        // When the ad can show, only a tracking event is sent and the activity
                        // stays open. onAdCloseEvent performs the hand-off later.
                        if (AmberAd.canShowFinishAd(CleanResultActivity.this)) {
                            TrackEvent.sendEvent(context, "clean_interstitial_show2", "from", comeFrom);
                        } else {
                            FinishGuideActivity.launch(context, 0, sizeResult, comeFrom, false, processStartTime);
                            finish();
                        }
                    }
                    // Posted on every completion branch, including the guide branch after
                    // finish().
                    EventBus.getDefault().post(new DeepCleanFinishEvent());

                    break;

                case MSG_FINISH:
                    // Sent when the worker finishes. The animation's end also hides this view, so
                    // either order leaves it gone.
                    mProgressText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    public Context context;

    /**
     * Starts this screen in a new task with the size, source and start time, then always finishes
     * the caller.
     */
    public static void launch(Activity activity, long totalCacheSize, String comeFrom, long startTime) {
        Intent intent = new Intent(activity, CleanResultActivity.class);
        intent.putExtra("size", totalCacheSize);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("COME_FROM", comeFrom);
        intent.putExtra("come_start_time", startTime);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Same as the launch above, except the caller is finished only when needFinish is true.
     */
    public static void launch(Activity activity, long totalCacheSize, String comeFrom, long startTime, boolean needFinish) {
        Intent intent = new Intent(activity, CleanResultActivity.class);
        intent.putExtra("size", totalCacheSize);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("COME_FROM", comeFrom);
        intent.putExtra("come_start_time", startTime);
        activity.startActivity(intent);
        if (needFinish) {
            activity.finish();
        }
    }

    /**
     * Sends no extras, so mTotalSize becomes 0 and the result shows at once. comeFrom is also
     * overwritten with null, and the transition animation is suppressed.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CleanResultActivity.class));
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Sends no "COME_FROM" or start time, so comeFrom becomes null and processStartTime 0. The
     * caller is left running.
     */
    public static void launch_noscan(Activity activity, long totalCacheSize, String comeFrom) {
        Intent intent = new Intent(activity, CleanResultActivity.class);
        intent.putExtra("size", totalCacheSize);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Sends no extras, so this behaves like the zero-size path.
     */
    public static void launchByDelieir(Context context) {
        context.startActivity(new Intent(context, CleanResultActivity.class));
    }

    @Override
    public void finish() {
        // Posted on every exit that goes through finish(), including the home button, the guide
        // branch and the ad hand-off.
        EventBus.getDefault().post(new ShowPermissionFragmentEvent());
        super.finish();
    }

    /**
     * Delivered through the EventBus registration made in onCreate. It repeats MSG_COMPLETED's
     * hand-off, passing true where that branch passes false.
     */
    @Subscribe
    public void onAdCloseEvent(FinishAdCloseEvent event) {
        SizeFormatter.UnitSize unitSize = SizeFormatter.format(mTotalSize);
        String sizeResult = unitSize.size + unitSize.unit;

        FinishGuideActivity.launch(context, 0, sizeResult, comeFrom, true, processStartTime);

        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_result);
        // Registered before any completion can occur, so the ad-close event cannot be missed. It
        // is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        currentPage = "clean_cleaning";
        if (getIntent() != null) {
            comeFrom = getIntent().getStringExtra("COME_FROM");
            processStartTime = getIntent().getLongExtra("come_start_time", 0);
        }

        setSupportActionBar();
        setUpComponents();
        // Assigned after setUpComponents. The handler only reads it in MSG_COMPLETED, which is
        // queued at least 1500 ms later.
        context = this;
        if ("guide".equals(comeFrom)) {
            TrackEvent.sendEvent(this, "guide_pv6_cleaning");
        } else {
            // Loaded here so that canShowFinishAd can be checked when cleaning completes.
            AmberAd.loadFinishAd(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the activity never closes from this key here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("guide".equals(comeFrom)) {
                if (processStartTime > 0) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("page", currentPage);
                    // Elapsed whole seconds. For example, a start 12 700 ms earlier gives "12".
                    hashMap.put("duration", String.valueOf((int) ((System.currentTimeMillis() - processStartTime) / 1000)));
                    TrackEvent.sendEvent(this, "clean_page_destroy", hashMap);
                }
            } else {
                // Outside the guide flow, the back action is delegated to ProcessFinishEvent
                // subscribers.
                EventBus.getDefault().post(new ProcessFinishEvent(0, processStartTime, currentPage));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setSupportActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.custom_screen_clean);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab == null) return;
        // Hides the up arrow, so the home branch of onOptionsItemSelected only runs if something
        // else re-enables it.
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
    }

    public void setUpComponents() {
        mCleanView = findViewById(R.id.cleanView);
        mTextSize = findViewById(R.id.sizeDisplay);
        mTextUnit = findViewById(R.id.unitDisplay);
        mProgressText = findViewById(R.id.progressDisplay);

        mResultParent = findViewById(R.id.resultParent);
        mResultTex = findViewById(R.id.result);

        mNativeAdContainer = findViewById(R.id.ll_native_ad_container);
        mCardView = findViewById(R.id.ll_native_ad_container_cardview);

        Intent intent = getIntent();
        mTotalSize = intent.getLongExtra("size", 0);
        // -1 is folded into 0, so it takes the immediate-result branch below.
        if (mTotalSize == -1) {
            mTotalSize = 0;
        }
        if (mTotalSize > 0) {
            // Queued on the view so the clean animation starts after onCreate returns.
            mCleanView.post(() -> mCleanView.start());
            // Deletes whatever JunkCleanMan.prepareCachePath stored, independent of mTotalSize.
            // Both callbacks only post to mHandler because they may run off the main thread.
            JunkCleanMan.clean(new JunkCleanMan.CleanDispatcher() {
                @Override
                public void processCleanFile(String path) {
                    mHandler.obtainMessage(MSG_CHECK, path).sendToTarget();
                }

                @Override
                public void onCleanCompleted() {
                    mHandler.obtainMessage(MSG_FINISH).sendToTarget();
                }
            });

            // Linear interpolation over longs. For example, at fraction 0.5 with a total of 2 000
            // 000 it yields 1 000 000.
            ValueAnimator animator = ValueAnimator.ofObject((TypeEvaluator<Long>) (fraction, startValue, endValue) ->
                            (long) (startValue + fraction * (endValue - startValue)),
                    0l, mTotalSize);

            // A 400 ms delay plus 3000 ms of animation puts the result view at about 3.4 s and
            // MSG_COMPLETED at about 4.9 s.
            animator.setStartDelay(400);
            animator.setDuration(3000);
            animator.addUpdateListener(animtor -> {
                Long cuSize = (Long) animtor.getAnimatedValue();
                SizeFormatter.UnitSize unitSize = SizeFormatter.format(cuSize);
                mTextSize.setText(unitSize.size);
                mTextUnit.setText(unitSize.unit);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressText.setVisibility(View.GONE);
                    mCleanView.setVisibility(View.GONE);
                    mTextSize.setVisibility(View.GONE);
                    mTextUnit.setVisibility(View.GONE);
                    mResultParent.setVisibility(View.VISIBLE);

                    LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_clean_finish);
                    lottieAnimationView.playAnimation();

                    SizeFormatter.UnitSize unitSize = SizeFormatter.format(mTotalSize);
                    String result = getString(R.string.clean_result_format, unitSize.size + unitSize.unit);
                    mResultTex.setText(Html.fromHtml(result));
                    // Leaves the result and Lottie animation on screen for 1500 ms before the
                    // completion branch runs.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_COMPLETED), 1500);

                }
            });
            animator.start();
        } else {
            // With nothing to clean, JunkCleanMan.clean is not called. The same result view
            // appears without the counter animation.
            mProgressText.setVisibility(View.GONE);
            mCleanView.setVisibility(View.GONE);
            mTextSize.setVisibility(View.GONE);
            mTextUnit.setVisibility(View.GONE);
            mResultParent.setVisibility(View.VISIBLE);
            LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_clean_finish);
            lottieAnimationView.playAnimation();
            SizeFormatter.UnitSize unitSize = SizeFormatter.format(mTotalSize);
            String result = getString(R.string.clean_result_format, unitSize.size + unitSize.unit);
            mResultTex.setText(Html.fromHtml(result));
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_COMPLETED), 1500);
        }
    }
}
