/*
 * Runs a memory boost screen. On creation it asks the memory manager for a score; any score other
 * than 100 leads to a scan, and a non-empty scan result leads, after a short delay, to a clean of
 * the scanned list that reports freed megabytes as it goes. One progress animator is retargeted by
 * the scan and clean callbacks and tints the root background, and the mIsScanning flag picks which
 * way the two colours blend. The ball view reports its end stages through the listener interface,
 * and these stages fade the figures out, fade the result text in and show the close button.
 * Pending handler callbacks and the progress animator are stopped in onDestroy.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.pririvo.R;

import java.util.HashMap;
import java.util.List;

/**
 * Registers itself in initEvent as the ball view's end-state listener, so the ball's animation
 * stages drive the text and close-button animations below.
 */
public class HiboardBoostResultActivity extends HiboardResultBaseActivity implements HiboardResultBoostView.OnBoostEndStateChangeListener {
    public HiboardResultBoostView mBoostView;
    public TextView mBoostingText;
    public TextView mNumberText;
    public TextView mResultText;
    public ImageView mCloseImg;
    public View mRootView;
    public ArgbEvaluator mArgbEvaluator;
    public ValueAnimator mProgressAnimator;
    /**
     * Set to true when the scan starts and to false on the first clean progress callback; the
     * progress animator's update listener reads it on every frame to choose the blend direction.
     */
    public Boolean mIsScanning;
    public MemoryManager mMemoryManager;
    public Handler mHandler = new Handler();
    /**
     * The same controller instance is passed to both scanAsync and executeAsync.
     */
    public TimeController mTimeController = new TimeController.MoreTimeController(15, 170, 1500);
    public Guideline mGuideline;

    /**
     * A score of exactly 100 shows the optimal text after 2 s without scanning, any other score
     * starts the scan, and an error shows the optimal text after 0.5 s.
     */
    private void initBoost() {
        mMemoryManager = MemoryManager.getInstance(mContext);
        mMemoryManager.computeScoreAsync(mContext, new IDataResult<Integer>() {
            @Override
            public void onSuccess(Context context, Integer integer) {
                // The Integer is unboxed here, so this compares values: 100 ends the flow, while
                // 99 goes on to scanningBoost.
                if (integer == 100) {
                    mHandler.postDelayed(() -> {
                        String result = getString(R.string.hiboard_boost_optimal);
                        mBoostView.endBoost();
                        mResultText.setText(result);
                    }, 2000);

                    return;
                }
                scanningBoost(context);
            }

            @Override
            public void onError(Context context, int i, String s) {
                mHandler.postDelayed(() -> {
                    String result = getString(R.string.hiboard_boost_optimal);
                    mBoostView.endBoost();
                    mResultText.setText(result);
                }, 500);
            }

            @Override
            public void onComplete(Context context) {

            }
        });
    }


    private void initEvent() {
        mBoostView.setOnBoostStateChangeListener(this);
        mCloseImg.setOnClickListener(view -> onBackPressed());
    }

    /**
     * Fades the result text from alpha 0 to 1 over 300 ms; onBoostReallyEnd posts it 1.3 s after
     * the figures start to fade out.
     */
    public Runnable mShowResultAnim = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f).setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation ->
                    mResultText.setAlpha((float) animation.getAnimatedValue()));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });

            animator.start();
        }
    };

    /**
     * Animated values are read as percentages from 0 to 100. For example, a value of 40 gives a
     * fraction of 0.4, which places the background 40% of the way from the first colour to the
     * second while scanning. After scanning, the two colours are swapped, so the same value of 40
     * sits 40% of the way back.
     */
    private void initProgressAnimator() {
        mProgressAnimator = new ValueAnimator();
        mProgressAnimator.setDuration(1000);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        // Int values are set here so that the Integer cast in the listener and the (int) casts in
        // the callbacks match the animator's value type before any retargeting.
        mProgressAnimator.setIntValues(0, 0);
        mProgressAnimator.addUpdateListener(animation -> {
            float fraction = ((Integer) animation.getAnimatedValue()) / 100f;
            String start = "#00499F";
            String end = "#e1501b";
            // Once scanning is over the background fades back the other way
            if (!mIsScanning) {
                String ch = end;
                end = start;
                start = ch;
            }
            makeViewToColorByFraction(mRootView, fraction, start, end);
        });
    }

    private void initViews() {
        mBoostView = findViewById(R.id.hiboard_result_boost_ball_view);
        mBoostingText = findViewById(R.id.text_hiboard_result_boost_boosting);
        mNumberText = findViewById(R.id.text_hiboard_result_boost_number);
        mResultText = findViewById(R.id.text_hiboard_result_boost_result);
        mCloseImg = findViewById(R.id.img_hiboard_result_boost_close);
        mRootView = findViewById(R.id.cons_hiboard_boast_root_view);
        mGuideline = findViewById(R.id.guide_line);
    }


    /**
     * The evaluator is created lazily and reused. Both hex strings are parsed on every frame and
     * blended channel by channel at the given fraction.
     */
    private void makeViewToColorByFraction(View view, float fraction, String current, String next) {
        if (mArgbEvaluator == null) {
            mArgbEvaluator = new ArgbEvaluator();
        }

        view.setBackgroundColor((Integer) mArgbEvaluator.evaluate(fraction, Color.parseColor(current), Color.parseColor(next)));
    }


    /**
     * Starts the clean. onStart shows the total memory figure, onProgress retargets the progress
     * animator toward each reported percentage, onSuccess runs it to 100, and onComplete ends the
     * ball animation, which starts the listener callbacks.
     */
    private void optBoost(final Context context,
                          List<AppClearInfo> cleanInfolist) {
        mMemoryManager.executeAsync(context, cleanInfolist, new IExecListener<AppClearInfo, Long>() {

            @Override
            public void onStart(Context context, Long freedKbAll, Long memoryKbAll) {
                String number;
                String text = getString(R.string.hiboard_boost_freed);
                mBoostingText.setText(R.string.hiboard_boost_boosting);
                // Integer division converts KB to MB and drops the remainder; for example,
                // 3,500,000 KB becomes 3417 Mb.
                number = (memoryKbAll / 1024) + "Mb \n" + text;
                SpannableString stringBuilder = new SpannableString(number);
                // The cast applies to the text size before the multiplication, so a 48.0 px size
                // gives 48 * 5 / 8 = 30 px. That smaller size covers the text from the start of
                // the freed label to the end of the string.
                stringBuilder.setSpan(new AbsoluteSizeSpan((int) mResultText.getTextSize() * 5 / 8),
                        number.indexOf(text), number.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                mResultText.setText(stringBuilder);
                String number1 = (memoryKbAll / 1024) + "Mb";

                mNumberText.setText(number1);

                AnimatorSet textAnim = new AnimatorSet();
                // Both figures shrink to nothing and grow back within 500 ms, which masks the
                // change of their text.
                textAnim.playTogether(ObjectAnimator.ofFloat(mNumberText, "scaleX", 1.0f, 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(mNumberText, "scaleY", 1.0f, 0.0f, 1.0f));
                textAnim.setDuration(500);
                textAnim.setInterpolator(new LinearInterpolator());
                textAnim.start();
                AnimatorSet textAnim2 = new AnimatorSet();
                textAnim2.playTogether(ObjectAnimator.ofFloat(mBoostingText, "scaleX", 1.0f, 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(mBoostingText, "scaleY", 1.0f, 0.0f, 1.0f));
                textAnim2.setDuration(500);
                textAnim2.setInterpolator(new LinearInterpolator());
                textAnim2.start();
            }

            @Override
            public void onProgress(Context context, int curtCount, int totalCount, int precentage,
                                   Long freedKb, Long freedKbAll, Long memoryKbAll, AppClearInfo item) {

                String numberStr = (freedKbAll / 1024) + "Mb";
                mNumberText.setText(numberStr);

                // Cancelling first lets the next run start from the value reached so far instead
                // of finishing the old target.
                mProgressAnimator.cancel();

                // The first clean callback after scanning flips the flag, so the blend reverses
                // and the animator restarts from 0 over 1 s.
                if (mIsScanning) {
                    mIsScanning = false;
                    mProgressAnimator.setIntValues(0, precentage);
                    mProgressAnimator.setDuration(1000);
                } else {
                    // Later callbacks continue from the current value; for example, a value of 30
                    // followed by a report of 55 animates from 30 to 55.
                    mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), precentage);
                }

                mProgressAnimator.start();
            }


            @Override
            public void onSuccess(Context context, Long freedKbAll, Long memoryKbAll, Long usePercent) {
                mProgressAnimator.cancel();
                mProgressAnimator.setDuration(500);
                // The last stretch to 100 takes 500 ms, starting from wherever the animator
                // stopped.
                mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), 100);
                mProgressAnimator.start();
            }

            @Override
            public void onComplete(Context context) {
                mBoostView.endBoost();
            }

            public void onError(Context context, int i, String s) {

            }
        }, mTimeController);
    }


    /**
     * On scan start, the flag is set and the duration reset before any onScanning retargets the
     * animator. Each scan step shows the freed megabytes and moves the animator toward the
     * reported percentage.
     */
    private void scanningBoost(Context context) {
        mMemoryManager.scanAsync(context, new IScanListener<AppClearInfo, Long>() {

            @Override
            public void onScanStart(Context context) {
                String scanning = getString(R.string.hiboard_boost_scanning);
                mBoostingText.setText(scanning);
                mProgressAnimator.setDuration(1000);
                mIsScanning = true;
            }

            @Override
            public void onScanOneStart(Context context, int percentage, int allCount, int size,
                                       Long freedKbAll, AppClearInfo item) {

            }

            @Override
            public void onScanning(Context context, int curtCount, int totalCount, int precentage,
                                   Long freedKb, Long freedKbAll, AppClearInfo item) {
                String numberStr = (freedKbAll / 1024) + "Mb";
                mNumberText.setText(numberStr);
                mProgressAnimator.cancel();
                mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), precentage);
                mProgressAnimator.start();
            }

            @Override
            public void onScanned(Context context, int size, Long freedKbAll, List<AppClearInfo> result) {
                // A null or empty result has nothing to clean, so the optimal text is shown after
                // 0.5 s and the clean is never started.
                if (result == null || result.size() == 0) {
                    mHandler.postDelayed(() -> {
                        String resultStr = getString(R.string.hiboard_boost_optimal);
                        mBoostView.endBoost();
                        mResultText.setText(resultStr);
                    }, 500);
                    return;
                }
                // The animator runs to 100 over 1 s, but the clean is posted after only 600 ms.
                // The clean's first progress callback can therefore cancel this run and restart it
                // from 0.
                mProgressAnimator.cancel();
                mProgressAnimator.setDuration(1000);
                mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), 100);
                mProgressAnimator.start();
                mHandler.postDelayed(() -> optBoost(context, result), 600);
            }
        }, null, mTimeController);
    }


    /**
     * Returns the FROM extra, or null when there is no intent or the extra is empty. onCreate
     * ignores the return value.
     */
    private String sendPvEvent() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        String from = intent.getStringExtra("FROM");
        if (TextUtils.isEmpty(from)) {
            return null;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        return from;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Fades in the status and number texts as the ball starts preparing.
     */
    @Override
    public void onBoostPrepareStart() {
        mBoostingText.animate().alpha(1.0f).start();
        mNumberText.animate().alpha(1.0f).start();
    }

    @Override
    public void onBoostReallyStart() {

    }

    @Override
    public void onBoostReallyEnd() {
        // Over 240 ms the number and status texts fade to 0. Only the status text is then made
        // INVISIBLE; the number text stays VISIBLE at alpha 0.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f)
                .setDuration(240);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mNumberText.setAlpha(value);
            mBoostingText.setAlpha(value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mBoostingText.setVisibility(View.INVISIBLE);
            }
        });

        animator.start();
        // The 1.3 s delay lets the ball animation move on before the result text fades in.
        mHandler.postDelayed(() -> {
            mShowResultAnim.run();
        }, 1300);
    }

    @Override
    public void onEndScaleStart() {
        // Alpha is set to 0 before the view is made visible, so the close button does not flash at
        // full opacity before fading to 0.8 over 1 s.
        mCloseImg.setAlpha(0f);
        mCloseImg.setVisibility(View.VISIBLE);
        mCloseImg.animate().alpha(0.8f).setDuration(1000).start();
    }

    @Override
    public void onEndScaleEnd() {
        mBoostView.showFinalEndOk();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiborad_boost_result);
        // The progress animator must exist before initBoost, because the scan callbacks cancel and
        // retarget it. The views must be bound before initEvent and initBoost touch them.
        initProgressAnimator();
        initViews();
        sendPvEvent();
        initEvent();
        initBoost();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Removes every pending runnable (optimal text, delayed optBoost, result fade), so none of
        // them updates views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Puts the source label under FROM, which sendPvEvent reads back in onCreate.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, HiboardBoostResultActivity.class);
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }

}
