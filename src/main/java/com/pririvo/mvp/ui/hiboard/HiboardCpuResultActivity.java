/*
 * Runs a CPU cooling screen. The CPU manager's score either shows the optimal message after a
 * delay or starts a scan; a non-empty scan result goes straight to the clean. The clean's progress
 * shows a temperature figure, and its success writes the minimum temperature into the result text.
 * The optimal path and clean completion both end the CPU view, fade out the snow view and the
 * figures, show the close button and, 1.1 s later, fade in the result text. Two flags let
 * startShowNativeAd move the guideline at most once.
 */
package com.pririvo.mvp.ui.hiboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.cpu.CpuManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.snow.SnowView;

import java.util.List;

public class HiboardCpuResultActivity extends HiboardResultBaseActivity {
    public HiboardResultCpuView mCpuView;
    public TextView mDescText;
    public TextView mNumberText;
    public TextView mResultText;
    public ImageView mCloseImg;
    public SnowView mSnowView;
    public Handler mHandler = new Handler();
    public CpuManager mCpuManager;
    /**
     * Used only by executeAsync; scanAsync is given null in its place.
     */
    public TimeController mOptTimeController =
            new TimeController.MoreTimeController(15, 170, 1500);
    public Guideline mGuideline;

    public boolean mNeedShowNative = false;
    public boolean mShowedNative = false;

    /**
     * As in the boost screen, a score of exactly 100 shows the optimal message after 2 s, other
     * scores scan, and an error shows the message after 0.5 s.
     */
    private void initCpu() {
        mCpuManager = CpuManager.getInstance(mContext);
        mCpuManager.computeScoreAsync(mContext, new IDataResult<Integer>() {
            @Override
            public void onSuccess(Context context, Integer integer) {
                if (integer == 100) {
                    showOptimal(2000);
                    return;
                }
                scanningCpu(context);
            }

            @Override
            public void onError(Context context, int i, String s) {
                showOptimal(500);
            }

            @Override
            public void onComplete(Context context) {

            }
        });
    }


    /**
     * Fades the number and description texts from 1 to 0 over 240 ms. Both views stay VISIBLE at
     * alpha 0.
     */
    private void endNumber() {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0f)
                .setDuration(240);
        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mNumberText.setAlpha(value);
            mDescText.setAlpha(value);
        });
        animator.start();
    }


    private void initEvent() {
        mCloseImg.setOnClickListener(view -> {
            finish();
        });
    }


    /**
     * Fades the result text from 0 to 1 over 300 ms; showResult posts it 1.1 s after the close
     * button starts to appear.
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

    private void initViews() {
        mCpuView = findViewById(R.id.hiboard_result_cpu_view);
        mSnowView = findViewById(R.id.hiboard_result_cpu_snow_view);
        mDescText = findViewById(R.id.text_hiboard_result_cpu_desc);
        mNumberText = findViewById(R.id.text_hiboard_result_cpu_number);
        mResultText = findViewById(R.id.text_hiboard_result_cpu_result);
        mCloseImg = findViewById(R.id.img_hiboard_result_cpu_close);
        mGuideline = findViewById(R.id.guide_line);
    }


    /**
     * Runs the clean on the scanned list. Progress updates the number text, success builds the
     * two-size result text, and completion starts the shared ending through endNumber and
     * showResult.
     */
    private void optCpu(final Context context,
                        List<AppClearInfo> cleanInfolist) {
        mCpuManager.executeAsync(context, cleanInfolist, new IExecListener<AppClearInfo, Double>() {
            @Override
            public void onStart(Context context, Double allTemp, Double freedTemp) {

            }

            @Override
            public void onProgress(Context context, int curtCount, int totalCount,
                                   int precentage, Double freedTemp, Double allTemp,
                                   Double minTemp, AppClearInfo item) {
                // The Double is turned into text with its default formatting; for example, 3.5
                // becomes "3.5℃".
                String numStr = freedTemp + "℃";
                mNumberText.setText(numStr);
            }

            @Override
            public void onSuccess(Context context, Double allTemp, Double freedTemp, Double minTemp) {
                String result = getString(R.string.hiboard_cpu_result);
                String numbers = minTemp + "℃\n";
                String resultStr = numbers + result;
                SpannableString stringBuilder = new SpannableString(resultStr);
                // As in the boost screen, the text size is cast to int before taking 5/8, and the
                // smaller size covers the text from the result label to the end of the string.
                stringBuilder.setSpan(new AbsoluteSizeSpan((int) mResultText.getTextSize() * 5 / 8),
                        resultStr.indexOf(result), resultStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                mResultText.setText(stringBuilder);
            }

            @Override
            public void onComplete(Context context) {
                mCpuView.endCpu();
                mSnowView.endWithFadeOut(800);
                endNumber();
                showResult();
            }

            public void onError(Context context, int i, String s) {

            }
        }, mOptTimeController);
    }


    private void scanningCpu(Context context) {
        mCpuManager.scanAsync(context, new IScanListener<AppClearInfo, Double>() {

            @Override
            public void onScanStart(Context context) {

            }

            @Override
            public void onScanOneStart(Context context, int percentage, int allCount, int size,
                                       Double allTemp, AppClearInfo item) {

            }

            @Override
            public void onScanning(Context context, int curtCount, int totalCount,
                                   int precentage, Double freedTemp, Double allTemp, AppClearInfo item) {
                // Every scan step starts a fresh fade to 1.0; once both texts are fully opaque,
                // later calls change nothing visible.
                mDescText.animate().alpha(1.0f).start();
                mNumberText.animate().alpha(1.0f).start();
            }

            @Override
            public void onScanned(Context context, int size, Double allTemp, List<AppClearInfo> result) {
                if (result == null || result.size() == 0) {
                    showOptimal(2000);
                    return;
                }
                // Unlike the boost screen, the clean starts at once with no delay after the scan.
                optCpu(context, result);
            }
        }, null, null);
    }


    /**
     * After the delay, the number and description are cleared and the optimal message is put in
     * the result text. It then ends the same way as a completed clean.
     */
    private void showOptimal(long delay) {
        mHandler.postDelayed(() -> {
            mCpuView.endCpu();
            mSnowView.endWithFadeOut(800);
            mResultText.setText(R.string.hiboard_cpu_optimal);
            mNumberText.setText("");
            mDescText.setText("");
            endNumber();
            showResult();
        }, delay);
    }


    private void showResult() {
        mCloseImg.setAlpha(0f);
        mCloseImg.setVisibility(View.VISIBLE);
        mCloseImg.animate().alpha(0.8f).setDuration(1000).start();
        // Sets the same finish action that initEvent already registered.
        mCloseImg.setOnClickListener(view -> finish());

        mHandler.postDelayed(() -> mShowResultAnim.run(), 1100);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiboard_cpu_result);
        initViews();
        initEvent();
        initCpu();
    }

    /**
     * The synchronized method and its two flags allow the guideline to move at most once, and only
     * after mNeedShowNative has been set to true. Over 500 ms the guide percent falls from 1.0 to
     * 0.5, moving the guideline from the parent's bottom edge to its middle.
     */
    private synchronized void startShowNativeAd() {
        if (mShowedNative || !mNeedShowNative) {
            return;
        }
        mShowedNative = true;
        mNeedShowNative = false;
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.5f).setDuration(500);
        animator.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            // The layout params are edited and set back on every frame, so that each new guide
            // percent triggers a layout pass.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mGuideline.getLayoutParams();
            params.guidePercent = percent;
            mGuideline.setLayoutParams(params);
        });
        animator.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
