/*
 * Scans storage for junk, shows the results, and lets the user clean them, with all steps driven
 * by callbacks from JunkManager. While the scan runs, each app's junk is added as a row with a
 * spinner, and the row switches to its size once scanned. At the same time a progress bar fills
 * and the background shifts from blue to orange. When junk is found, a clean button slides in and
 * starts a three-second countdown that cleans automatically, unless the user taps first. Cleaning
 * removes rows bottom-up while the colour fades back to blue, then the cleaned size is shown. An
 * empty scan goes through MyHandler to an "optimal" result instead.
 */
package com.pririvo.mvp.ui.hiboard;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import com.renrafen.lib.systemcleaner.interf.IDataResult;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.cache.AppJunk;
import com.renrafen.lib.systemcleaner.module.cache.JunkManager;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.UnitConverter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.app.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiboardJunkResultActivity extends HiboardResultBaseActivity {

    /**
     * What MyHandler handles to show the no-junk result after an empty scan.
     */
    public static final int MSG_UPDATE_PROGRESS = 0x111;
    public static final String REFERRER_JUNK_DETECTED = "junk_detected";

    public TextView mNumberText;
    public TextView mResultText;
    public TextView mDescText;
    public TextView mMbText;
    public Button mClearBtn;
    public ImageView mCloseImg;
    public ProgressBar mProgressBar;
    public HiboardResultJunkView mHiboardResultJunkView;

    public JunkAdapter mAdapter;
    public CustomLinearLayoutManager mLayoutManager;

    /**
     * Backing list for the adapter: scan callbacks append to it, and clean progress removes from
     * it.
     */
    public List<AppJunk> mJunkList = new ArrayList<>();
    public MyHandler mHandler = new MyHandler();
    /**
     * Set on a successful clean to the formatted size plus "Mb\n"; nothing in this class reads it
     * back.
     */
    public String cleansize = "";

    /**
     * Total junk size from onScanned, shown in the first clean-button text.
     */
    public String mTotalUnit;
    /**
     * Running size during scan and clean; onTick reuses it in the countdown text.
     */
    public String mTotalClearUnit;

    public RecyclerView mRecyclerView;
    public ArgbEvaluator mArgbEvaluator;
    public Guideline mGuideline;
    public ValueAnimator mProgressAnimator;
    public View mRootBackground;
    public CountDownTimer mTimer;
    /**
     * Passed to scanAsync; mOptTimeController goes to executeAsync.
     */
    public TimeController mScanTimeController = new TimeController.MoreTimeController(30, 80, 800);
    public TimeController mOptTimeController = new TimeController.MoreTimeController(30, 130, 300);


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initEvent, because initEvent attaches listeners to mClearBtn.
        // The progress animator reads mRootBackground and mProgressBar only when it runs, so
        // creating it before the views exist is harmless.
        setContentView(R.layout.activity_hiboard_junk_result);
        setSystemBar();
        initProgressAnimator();
        initViews();
        initEvent();
        // Starts the scan last, once the adapter, views and timer its callbacks touch are ready.
        initJunkClean();


    }

    private void initProgressAnimator() {
        mProgressAnimator = new ValueAnimator();
        mProgressAnimator.setDuration(1000);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        // Starts with an empty 0-to-0 int range; each scan callback replaces it with the current
        // value and a new target.
        mProgressAnimator.setIntValues(0, 0);
        mProgressAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            // Maps progress 0..100 to a blend from blue to orange; for example, progress 50 gives
            // fraction 0.5, halfway between the two colours.
            makeViewToColorByFraction(mRootBackground, value / 100f, "#00499F", "#C94918");
            mProgressBar.setProgress(value);
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showResult() {
        // The close icon fades to 0.8 over 1000 ms. The result text waits 1100 ms, so it appears
        // just after that fade ends.
        mCloseImg.setAlpha(0f);
        mCloseImg.setVisibility(View.VISIBLE);
        mCloseImg.animate().alpha(0.8f).setDuration(1000L).start();
        mHandler.postDelayed(() -> {
            // Skips the animation if the activity is already closing when the delayed post fires.
            if (isFinishing()) {
                return;
            }
            mShowResultAnim.run();
        }, 1100);

    }

    public Runnable mShowResultAnim = new Runnable() {
        @Override
        public void run() {

            // Fades the result text in from invisible over 300 ms.
            ValueAnimator textAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(300L);
            textAnim.setInterpolator(new LinearInterpolator());
            textAnim.addUpdateListener(animation -> mResultText.setAlpha((Float) animation.getAnimatedValue()));
            textAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);


                }
            });
            textAnim.start();
        }
    };

    private void endNumber() {
        // Fades the size number, description and unit labels out together over 240 ms to clear
        // space for the result text.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0F).setDuration(240L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            mNumberText.setAlpha(value);
            mDescText.setAlpha(value);
            mMbText.setAlpha(value);
        });
        valueAnimator.start();
    }


    private void initViews() {
        mRecyclerView = findViewById(R.id.hiboard_result_junk_rv);
        mAdapter = new JunkAdapter(R.layout.item_hiboard_result_junk, mJunkList);
        mAdapter.setAdapterAnimation(view -> {
            // Each new row slides in from the left by the full root-view width, over 100 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -(view.getRootView().getWidth()), 0);
            animator.setDuration(100);
            animator.setInterpolator(new AccelerateInterpolator());
            return new Animator[]{animator};
        });
        mLayoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mNumberText = findViewById(R.id.text_hiboard_result_junk_number);
        mClearBtn = findViewById(R.id.btn_hiboard_result_junk_clean);
        mRootBackground = findViewById(R.id.junk_result_root_background);

        // 进度条
        mProgressBar = findViewById(R.id.text_hiboard_result_junk_progress);
        mCloseImg = findViewById(R.id.img_hiboard_result_junk_close);
        mResultText = findViewById(R.id.text_hiboard_result_junk_result);
        mDescText = findViewById(R.id.text_hiboard_result_junk_junk_desc);
        mMbText = findViewById(R.id.text_hiboard_result_junk_mb);
        mHiboardResultJunkView = findViewById(R.id.hiboard_result_junk_view);

        mGuideline = findViewById(R.id.guide_line);


    }

    private void initEvent() {
        mClearBtn.setOnClickListener(v -> {
            // A manual tap; false makes sendExecuteCleanEvent record it as "manul".
            prepareClean(false);

        });

        mCloseImg.setOnClickListener(v -> onBackPressed());

        // Three-second countdown with one-second ticks, started only from showClearButton.
        mTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left using integer division; for example, 2400 ms left shows
                // "2".
                String btn = getString(R.string.clean) + "(" + mTotalClearUnit + "Mb)  " + millisUntilFinished / 1000;
                mClearBtn.setText(btn);
            }

            @Override
            public void onFinish() {
                mClearBtn.setText(R.string.cleaning);
                mClearBtn.setEnabled(false);
                // The countdown ran out without a tap, so the clean is started automatically.
                prepareClean(true);
            }
        };

    }

    private void prepareClean(boolean auto) {
        // Disabling the button first also stops the end listener in showClearButton from starting
        // the countdown after a clean has begun.
        mClearBtn.setEnabled(false);
        mClearBtn.animate().alpha(0f).setDuration(300).start();

        mProgressBar.animate().alpha(0f).setDuration(300).start();

        // Locks the list so the user cannot scroll while rows are being removed.
        mLayoutManager.setScrollEnabled(false);
        // Stops the countdown so a manual tap cannot be followed by a second, automatic clean.
        mTimer.cancel();
        executeClean();

        sendExecuteCleanEvent(true, auto);
    }


    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, HiboardJunkResultActivity.class);
        // The caller's source is stored under the "FROM" extra.
        intent.putExtra("FROM", from);
        context.startActivity(intent);
    }


    private class JunkAdapter extends BaseQuickAdapter<AppJunk, BaseViewHolder> {

        public JunkAdapter(int layoutResId, @Nullable List<AppJunk> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, AppJunk item) {
            helper.setImageDrawable(R.id.img_item_hiboard_result_junk, item.getIcon());
            helper.setText(R.id.text_item_hiboard_result_junk_name, item.getName());

            // Untagged items get only an icon and name; a tag of true means still scanning
            // (spinner), and false means done (size shown).
            if (item.getTag() == null) {
                return;
            }
            View progress = helper.getView(R.id.pro_item_hiboard_result_junk_progress);
            View number = helper.getView(R.id.text_item_hiboard_result_junk_number);
            if ((boolean) item.getTag()) {
                progress.setVisibility(View.VISIBLE);
                number.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);
                number.setVisibility(View.VISIBLE);
                // Formats the byte count with a divisor argument of 1024 * 1024, which matches the
                // "Mb" suffix.
                String junkSize = UnitConverter.formatSize(item.getSize(), 1, 1024 * 1024) + "Mb";
                helper.setText(R.id.text_item_hiboard_result_junk_number, junkSize);
            }

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initJunkClean() {
        // Without both storage permissions the scan never starts, so no rows, progress or button
        // appear.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        JunkManager.getInstance(mContext).scanAsync(mContext, new IScanListener<AppJunk, Long>() {
            @Override
            public void onScanStart(Context context) {

            }

            @Override
            public void onScanOneStart(Context context, int what, int index, int size, Long total, AppJunk data) {
                // Tagged true so the new row shows a spinner, then the list scrolls to keep the
                // newest row in view.
                data.setTag(true);
                mAdapter.addData(data);
                mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            }

            @Override
            public void onScanned(Context context, int what, Long total, List<AppJunk> list) {
                mTotalUnit = UnitConverter.formatSize(total, 1, 1024 * 1024);
            }

            @Override
            public void onScanning(Context context, int what, int size, int progress, Long total, Long current, AppJunk data) {
                // Marks the item as done and refreshes its row if it is in the adapter; indexOf
                // returns -1 for items that were never added, and those are skipped.
                data.setTag(false);
                int i = mAdapter.getData().indexOf(data);
                if (i >= 0) {
                    mAdapter.notifyItemChanged(i);
                }

                // Cancels and restarts from the current animated value so the bar and colour move
                // on smoothly from where they were, rather than jumping.
                mProgressAnimator.cancel();
                mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), progress);
                mProgressAnimator.start();

                mTotalClearUnit = UnitConverter.formatSize(current, 1, 1024 * 1024);
                mNumberText.setText(mTotalClearUnit);
            }
        }, new IDataResult<List<AppJunk>>() {
            @Override
            public void onSuccess(Context context, List<AppJunk> data) {
                // A null or empty result goes straight to the no-junk result through the handler.
                if (data == null || data.size() == 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 0);
                    sendExecuteCleanEvent(false, true);
                } else {

                    mProgressAnimator.cancel();
                    // Finishes the bar and colour at 100, fully orange, before the clean button
                    // appears.
                    mProgressAnimator.setIntValues((int) mProgressAnimator.getAnimatedValue(), 100);
                    mProgressAnimator.start();

                    // The trailing 3 matches the first second of the countdown that
                    // showClearButton starts.
                    String sCleanBtn = getString(R.string.clean) + "(" + mTotalUnit + "Mb)  " + 3;
                    mClearBtn.setText(sCleanBtn);
                    showClearButton();

                }
            }

            @Override
            public void onError(Context context, int code, String msg) {
            }

            @Override
            public void onComplete(Context context) {
            }
        }, mScanTimeController);
    }


    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        @SuppressLint("RestrictedApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // No-junk path: fill the bar and show the optimal text at once. After 310 ms,
                    // just past the 300 ms bar fade, run the same ending sequence used after a
                    // clean.
                    mProgressBar.setProgress(100);
                    mResultText.setText(R.string.hiboard_junk_optimal);
                    postDelayed(() -> {
                        mProgressBar.animate().alpha(0f).setDuration(300).start();
                        mRootBackground.setBackgroundColor(Color.parseColor("#00499F"));

                        // Animates the list background from white to blue, using ARGB
                        // interpolation so the colour passes smoothly through its channels.
                        ObjectAnimator animator = ObjectAnimator.ofInt(mRecyclerView, "backgroundColor", Color.parseColor("#FFFFFF"), Color.parseColor("#00499F"));
                        animator.setDuration(300);
                        animator.setEvaluator(new ArgbEvaluator());
                        animator.start();

                        mHiboardResultJunkView.endJunk();
                        endNumber();
                        showResult();

                    }, 310);
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void executeClean() {
        // Works on a reversed copy, so items are cleaned from the bottom of the list upward and
        // the list handed to the clean run is separate from mJunkList.
        List<AppJunk> copyList = new ArrayList<>(mJunkList);
        Collections.reverse(copyList);
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        JunkManager.getInstance(mContext).executeAsync(mContext, copyList, new IExecListener<AppJunk, Long>() {
            @Override
            public void onStart(Context context, Long sum, Long progress) {
                // Marks the last row as done so it shows its size instead of a spinner when
                // cleaning begins; an empty adapter is skipped.
                int lastItemIndex = mAdapter.getData().size() - 1;
                if (lastItemIndex >= 0) {
                    AppJunk last = mAdapter.getItem(lastItemIndex);
                    if (last != null) {
                        last.setTag(false);
                        mAdapter.notifyItemChanged(lastItemIndex);
                    }
                }

            }

            @Override
            public void onProgress(Context context, int what, int size, int pr, Long sum, Long progress, Long average, AppJunk item) {
                // Runs the scan colour in reverse: pr 25 gives fraction 0.25, a quarter of the way
                // from orange back to blue.
                makeViewToColorByFraction(mRootBackground, pr / 100f, "#C94918", "#00499F");

                mTotalClearUnit = UnitConverter.formatSize(progress, 1, 1024 * 1024);
                mNumberText.setText(mTotalClearUnit);

                // Removes each cleaned item's row; items not found are ignored.
                int index = mAdapter.getData().indexOf(item);
                if (index >= 0) {
                    mAdapter.remove(index);
                }
            }

            @Override
            public void onSuccess(Context context, Long what, Long size, Long totalSize) {
                String msg = UnitConverter.formatSize(size, 1, 1024 * 1024) + "Mb\n";
                cleansize = msg;
                msg += getString(R.string.hiboard_junk_cleaned);
                SpannableString spannableString = new SpannableString(msg);
                // The smaller span starts where the "cleaned" label begins and runs to the end.
                // The text size is cast to int before multiplying, so 41.5 px becomes 41 * 5 / 8 =
                // 25 px.
                int lastIndex = msg.indexOf(getString(R.string.hiboard_junk_cleaned));
                spannableString.setSpan(new AbsoluteSizeSpan((int) mResultText.getTextSize() * 5 / 8), lastIndex, msg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mResultText.setText(spannableString);

            }

            @Override
            public void onError(Context context, int code, String what) {
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onComplete(Context context) {
                // Guards the delayed ending in case the handler is gone.
                if (mHandler == null) {
                    return;
                }
                // Waits 310 ms before the ending sequence: blue background, list colour change,
                // junk-view end, number fade-out and result reveal.
                mHandler.postDelayed(() -> {

                    mRootBackground.setBackgroundColor(Color.parseColor("#00499F"));

                    ObjectAnimator animator = ObjectAnimator.ofInt(mRecyclerView, "backgroundColor", Color.parseColor("#FFFFFF"), Color.parseColor("#00499F"));
                    animator.setDuration(300);
                    animator.setEvaluator(new ArgbEvaluator());
                    animator.start();

                    mHiboardResultJunkView.endJunk();
                    endNumber();
                    showResult();

                }, 310);
            }
        }, mOptTimeController);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops all pending posts, so delayed lambdas never touch views
        // after the activity is destroyed.
        mTimer.cancel();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showClearButton() {
        // A 5 dp gap, converted to pixels with the system display metrics.
        int extra = Utilities.pxFromDp(5, Resources.getSystem().getDisplayMetrics());
        // The button height is read when this runs, so the button must already be laid out for the
        // slide distance to be right.
        int btnHeight = mClearBtn.getHeight();

        AnimatorSet set = new AnimatorSet();
        // Slides the button up from its height plus the gap below its resting place, fading it in
        // over 500 ms.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mClearBtn, "translationY", btnHeight + extra, 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mClearBtn, "alpha", 0, 1);
        set.playTogether(anim1, anim2);
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        anim1.addUpdateListener(animation -> {
            // Bottom padding grows as the button rises, equal to height + gap - translationY. For
            // example, with height 120, gap 15 and translationY 67.5 (cast to 67), the padding is
            // 68. This keeps the last row clear of the button.
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                    mRecyclerView.getPaddingTop(),
                    mRecyclerView.getPaddingRight(),
                    btnHeight + extra - (int) mClearBtn.getTranslationY());
            // Jumps to the last row on every frame so it stays visible while the padding grows.
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        });

        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The countdown starts only once the button has fully arrived and no clean has begun.
                if (mClearBtn.isEnabled()) {
                    mTimer.start();
                }
            }
        });
    }

    /**
     * 全透明
     */
    private void setSystemBar() {
        // Lets content draw behind a transparent status bar and keeps the navigation bar black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //清除透明状态栏和导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置透明状态栏
            window.setStatusBarColor(Color.TRANSPARENT);
            //设置导航栏颜色
            window.setNavigationBarColor(Color.BLACK);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private class CustomLinearLayoutManager extends LinearLayoutManager {

        /**
         * Starts true; prepareClean sets it to false once a clean begins.
         */
        public boolean isScrollEnabled = true;

        public CustomLinearLayoutManager(Context context, int orientation,
                                         boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollHorizontally() {
            // Both scroll directions follow the flag, so when it is false the RecyclerView refuses
            // all scrolling.
            return isScrollEnabled && super.canScrollHorizontally();
        }

        @Override
        public boolean canScrollVertically() {
            return isScrollEnabled && super.canScrollVertically();
        }

        public void setScrollEnabled(boolean enabled) {
            isScrollEnabled = enabled;
        }
    }

    @SuppressLint("RestrictedApi")
    private void makeViewToColorByFraction(View v, float fraction, String color1, String color2) {
        // Creates the evaluator on first use and reuses it for every later frame.
        if (mArgbEvaluator == null) {
            mArgbEvaluator = new ArgbEvaluator();
        }
        // Blends the two parsed colours by the fraction: 0 gives color1 and 1 gives color2.
        v.setBackgroundColor((int) mArgbEvaluator.evaluate(fraction, Color.parseColor(color1), Color.parseColor(color2)));
    }

    private void sendExecuteCleanEvent(boolean hasJunk, boolean auto) {
        final Map<String, String> data = new HashMap<>();
        // The "from" value is "auto" or "manul" when junk exists, and "no_junk" after an empty
        // scan.
        if (hasJunk) {
            data.put("from", auto ? "auto" : "manul");
        } else {
            data.put("from", "no_junk");
        }
    }
}
