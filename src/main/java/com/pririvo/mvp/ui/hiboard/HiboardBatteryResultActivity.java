/*
 * Runs a battery-optimization result screen in one of two ways. For the install and uninstall tip
 * referrers it plays a timed fake percentage count; for any other referrer it chains
 * BatteryManager's progress query, scan and optimize calls. The referrer comes from the FROM
 * intent extra. onCreate binds the views, reads the referrer and then picks doExtraWay or
 * initBattery. On the real path, an already-optimized state, an empty scan, or a query or scan
 * error leads to showOptimal, while found apps lead to optimize. showOptimal, showCompleted and
 * the optimize completion handler all finish in showResult, which fades in the close button and
 * later the result text through mHandler.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.battery.BatteryManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.pririvo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiboardBatteryResultActivity extends HiboardResultBaseActivity {

    /**
     * Referrer values compared against the FROM extra by isExtraWay and doExtraWay to choose the
     * fake counting path.
     */
    public static final String REFERRER_INSTALL_TIP = "install_tip";
    public static final String REFERRER_UNINSTALL_TIP = "uninstall_tip";
    /**
     * Extra key for the launch overload's extraInfo, which the uninstall path reads back as the
     * app name shown in the completion message.
     */
    public static final String KEY_EXTRA = "key_extra";

    public HiboardResultBatteryView mBatteryView;
    public TextView mDescText;
    public TextView mNumberText;
    public TextView mResultText;

    public ImageView mCloseImg;

    public Guideline mGuideline;

    /**
     * Bound to the looper of the thread that constructs the activity. All delayed UI work is
     * posted here so that onDestroy can drop every pending post in a single call.
     */
    public Handler mHandler = new Handler();

    /**
     * Set only on the fake counting paths and null otherwise. It is kept so onDestroy can stop a
     * count that is still running.
     */
    private ValueAnimator mCountAnimator;

    public BatteryManager mBatteryManager;
    public TimeController mOptTimeController = new TimeController.MoreTimeController(7, 50L, 1500L);

    public boolean mCleared = false;

    //是否需要弹出原生广告
    public boolean mNeedShowNative = false;
    public boolean mShowedNative = false;
    public boolean mWaitBackNative = false;

    public boolean mNeedShowInterstitial = false;
    public boolean mShowedInterstitial = false;

    /**
     * Stores the referrer under FROM, which sendPvEvent reads back in onCreate.
     */
    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, HiboardBatteryResultActivity.class);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }

    public static void launch(Context context, String from, String extraInfo) {
        Intent intent = new Intent(context, HiboardBatteryResultActivity.class);
        intent.putExtra("FROM", from);
        intent.putExtra(KEY_EXTRA, extraInfo);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_battery_result);

        // Views must be bound before initEvent and either path run, since both touch them
        // immediately.
        initViews();
        String referrer = sendPvEvent();
        initEvent();


        // A null referrer never matches either tip constant, so a missing or empty FROM extra
        // takes the real battery path.
        if (isExtraWay(referrer)) {
            doExtraWay(referrer);
        } else {
            initBattery();
        }
    }

    private void initViews() {
        mBatteryView = (HiboardResultBatteryView) findViewById(R.id.hiboard_result_battery_view);
        mDescText = (TextView) findViewById(R.id.text_hiboard_result_battery_desc);
        mNumberText = (TextView) findViewById(R.id.text_hiboard_result_battery_number);
        mResultText = (TextView) findViewById(R.id.text_hiboard_result_battery_result);
        mCloseImg = (ImageView) findViewById(R.id.img_hiboard_result_battery_close);
        mGuideline = (Guideline) findViewById(R.id.guide_line);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mCloseImg.setOnClickListener(v -> onBackPressed());
    }

    /**
     * A progress of exactly 100 shows the optimal state after 2000 ms. Any other value starts a
     * scan, and a query error shows the optimal state sooner, after 500 ms.
     */
    private void initBattery() {
        mBatteryManager = BatteryManager.getInstance(mContext);
        mBatteryManager.queryOptimizedProgress(mContext, new IDataResult<Integer>() {
            @Override
            public void onComplete(Context context) {

            }

            @Override
            public void onSuccess(Context context, Integer optimizedProgress) {
                if (optimizedProgress == 100) {
                    showOptimal(2000L);
                } else {
                    scanningBattery(context);
                }
            }

            @Override
            public void onError(Context context, int errorCode, String msg) {
                showOptimal(500L);
            }
        });
    }

    /**
     * 扫描电池，返回电池中需要优化的应用
     */
    private void scanningBattery(final Context context) {

        mBatteryManager.scan(context, new IScanListener<AppClearInfo, Long>() {
            @Override
            public void onScanStart(Context context) {

            }

            @Override
            public void onScanning(Context context, int scanningProgress, int totalSize, int index, Long processedTime, Long remainTime, AppClearInfo curModuleInfo) {
                // Fades the description and number texts to full opacity on each scan progress
                // callback. Repeat calls are harmless because the target alpha stays 1.
                mDescText.animate().alpha(1f).start();
                mNumberText.animate().alpha(1f).start();
            }

            @Override
            public void onScanOneStart(Context context, int scanningProgress, int totalSize, int index, Long remainTime, AppClearInfo curModuleInfo) {

            }

            @Override
            public void onScanned(Context context, int size, Long totalSize, List<AppClearInfo> modules) {
                // A null or empty module list means nothing needs optimizing, so it goes straight
                // to the optimal screen instead of calling optimize.
                if (modules != null && modules.size() != 0) {
                    optBattery(context, modules);
                } else {
                    showOptimal(2000L);
                }
            }
        }, new IDataResult<List<AppClearInfo>>() {
            @Override
            public void onComplete(Context context) {

            }

            @Override
            public void onSuccess(Context context, List<AppClearInfo> appClearInfos) {

            }

            @Override
            public void onError(Context context, int errorCode, String msg) {
                showOptimal(500L);
            }
        }, null);
    }

    /**
     * 优化耗电应用
     */
    private void optBattery(Context context, List<AppClearInfo> modules) {
        // mOptTimeController is handed to optimize alongside the found modules and the progress
        // listener.
        mBatteryManager.optimize(context, modules, new IExecListener<AppClearInfo, Long>() {
            @Override
            public void onStart(Context context, Long totalTime, Long processedTime) {

            }

            @Override
            public void onProgress(Context context, int index, int totalSize, int optimizedProgress, Long processedTime, Long remainTime, Long predictSavingTime, AppClearInfo curModuleInfo) {
                // Each progress step adds the current process name to the battery view and writes
                // the percent with no space, for example 42 becomes "42%". The fake paths write
                // "42 %" instead.
                mBatteryView.addClearingApp(curModuleInfo.getProcessName());
                String percent = optimizedProgress + "%";
                mNumberText.setText(percent);
            }

            @Override
            public void onComplete(Context context) {
                // Completion ends the battery view, fades the number and description out over 240
                // ms, and then runs the shared result reveal.
                mBatteryView.endBattery();

                endNumber();

                showResult();
            }

            @Override
            public void onSuccess(Context context, Long optimizedInfo, Long totalTime, Long savingTime) {
                String time = String.valueOf(totalTime);
                // Pluralizes the unit for values of 2 and up. For example, a totalTime of 3 gives
                // "3 mins", then a newline and the tip string, while 1 gives "1 min".
                if (totalTime >= 2) {
                    time += " mins\n";
                } else {
                    time += " min\n";
                }
                String tip = getString(R.string.hiboard_battery_result);
                time += tip;
                SpannableString resultText = new SpannableString(time);
                // The cast applies to the pixel size before scaling, so a 48 px result text gives
                // 48 * 5 / 8 = 30 px for the tip portion. The span runs from the tip's first
                // occurrence to the end of the string.
                int textSize = (int) mResultText.getTextSize() * 5 / 8;
                resultText.setSpan(new AbsoluteSizeSpan(textSize), time.indexOf(tip), time.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mResultText.setText(resultText);
            }

            public void onError(Context context, int errorCode, String msg) {

            }
        }, mOptTimeController);

    }

    /**
     * The close button fades to 0.8 alpha over 1000 ms. The result text fade is posted 1100 ms
     * later, so it starts after the button is fully shown.
     */
    private void showResult() {
        mCloseImg.setAlpha(0f);
        mCloseImg.setVisibility(View.VISIBLE);
        mCloseImg.animate().alpha(0.8f).setDuration(1000).start();

        mHandler.postDelayed(() -> {
            mShowResultAnim.run();
        }, 1100L);
    }

    /**
     * Unlike showOptimal, this keeps the description visible and replaces its text with the given
     * message, and it does not call endNumber.
     */
    private void showCompleted(String title, String message) {
        mResultText.setText(title);
        mBatteryView.endBattery();
        mNumberText.setText("");
        mDescText.setText(message);

        showResult();
    }

    /**
     * Every UI change is deferred by delayTime through mHandler, so onDestroy can remove it before
     * it fires. Both the number and description are cleared and faded out.
     */
    private void showOptimal(long delayTime) {
        mHandler.postDelayed(() -> {
            String title = getString(R.string.hiboard_battery_optimal);
            mResultText.setText(title);
            mBatteryView.endBattery();
            mNumberText.setText("");
            mDescText.setText("");

            endNumber();

            showResult();
        }, delayTime);
    }

    /**
     * Fades both the number and description from opaque to transparent over 240 ms, linearly and
     * together.
     */
    private void endNumber() {
        ValueAnimator endNumAnim = ValueAnimator.ofFloat(1f, 0f)
                .setDuration(240L);
        endNumAnim.setInterpolator(new LinearInterpolator());
        endNumAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mNumberText.setAlpha(value);
            mDescText.setAlpha(value);
        });
        endNumAnim.start();
    }

    /**
     * Fades the result text from 0 to 1 over 300 ms. It is exposed as a field so it can be posted
     * to mHandler by showResult.
     */
    public Runnable mShowResultAnim = new Runnable() {
        @Override
        public void run() {
            ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1)
                    .setDuration(300);
            alphaAnim.setInterpolator(new LinearInterpolator());
            alphaAnim.addUpdateListener(animation -> mResultText.setAlpha((Float) animation.getAnimatedValue()));
            alphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            alphaAnim.start();
        }
    };

    /**
     * Both count texts are made opaque up front because this path skips the scan callbacks that
     * would otherwise fade them in.
     */
    private void doExtraWay(String referrer) {
        mNumberText.setAlpha(1f);
        mDescText.setAlpha(1f);

        if (REFERRER_INSTALL_TIP.equals(referrer)) {
            mDescText.setText(R.string.install_app_scanning);

            // Counts 1 to 100 over 3500 ms with deceleration, so the numbers slow near the end.
            // Either the end or a cancel shows the install completion message.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(3500);
            valueAnimator.addUpdateListener(animation -> {
                int percent = (int) animation.getAnimatedValue();
                String text = percent + " %";
                mNumberText.setText(text);
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    showCompleted(getString(R.string.finish), getString(R.string.install_app_scan_complete));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showCompleted(getString(R.string.finish), getString(R.string.install_app_scan_complete));
                }
            });
            mCountAnimator = valueAnimator;
            valueAnimator.start();

        } else if (REFERRER_UNINSTALL_TIP.equals(referrer)) {
            // Read before the animation starts so the cancel and end callbacks can both build the
            // cleaned message from the same value.
            final String appName = getIntent().getStringExtra(KEY_EXTRA);

            mDescText.setText(R.string.uninstalled_dialog_cleaning);

            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                int percent = (int) animation.getAnimatedValue();
                String percentStr = percent + " %";
                mNumberText.setText(percentStr);
            });
            // The uninstall count runs longer, 4500 ms, than the install count, and it ends on the
            // boost-optimal title with the app name followed by the cleaned text.
            valueAnimator.setDuration(4500);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    showCompleted(getString(R.string.hiboard_boost_optimal), appName + " " + getString(R.string.cleaned));
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showCompleted(getString(R.string.hiboard_boost_optimal), appName + " " + getString(R.string.cleaned));
                }
            });
            mCountAnimator = valueAnimator;
            valueAnimator.start();
        }
    }

    /**
     * TextUtils.equals accepts null, so a missing referrer simply returns false.
     */
    public static boolean isExtraWay(String referrerString) {
        return TextUtils.equals(referrerString, REFERRER_INSTALL_TIP)
                || TextUtils.equals(referrerString, REFERRER_UNINSTALL_TIP);
    }

    /**
     * Returns the FROM extra, or null when the intent is missing or the extra is null or empty.
     * onCreate uses the result to choose the path.
     */
    private String sendPvEvent() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        String referrerString = intent.getStringExtra("FROM");
        if (TextUtils.isEmpty(referrerString)) {
            return null;
        }
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("from", referrerString);
        return referrerString;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before cancel, so cancelling here does not trigger
        // onAnimationCancel and its showCompleted call on a destroyed activity.
        if (mCountAnimator != null) {
            mCountAnimator.removeAllListeners();
            mCountAnimator.removeAllUpdateListeners();
            mCountAnimator.cancel();
        }
        // A null token removes every pending post, including delayed showOptimal work and the
        // scheduled mShowResultAnim.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
