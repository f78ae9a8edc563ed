/*
 * Runs the big-file scan screen. A looping scan animation plays while a BigFilePresenter scans,
 * and the results then appear in a selectable list whose delete button shows the selected total.
 * The presenter reports back through the BigFileContract.View callbacks, and button taps are
 * forwarded to it. When cleaning starts, the selected rows slide off screen and cleanRunnable
 * opens the result screen, or leaves that to onResume when getActivityCount is zero.
 * mBigFileModels is shared by the adapter, the click handler, the slide animation and
 * getSelectedInfo, so all of them read the same selection flags.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.JunkCleanMan;
import com.pririvo.mvp.ui.toolkit.appmanager.AppManagerItemDecoration;

import app.cleaner.core.bigfile.BigFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BigFileActivity extends BaseActivity implements BigFileContract.View, View.OnClickListener {
    /**
     * Minimum time in milliseconds that the scan animation stays up, even when the scan ends
     * sooner.
     */
    public static final long ANIMATION_TIME = 2000;
    public BigFilePresenter mPresenter;
    public ProgressBar mLargeFileProgressbar;
    public RecyclerView mLargeFileRv;
    public TextView mLargeFileTv;

    public AppManagerItemDecoration itemDecoration;

    public BigFileAdapter mAdapter;
    /**
     * Scan results from onBigFilesScanFinished. The adapter is built on this same list, so a
     * selection toggled here is what both the row and getSelectedInfo see.
     */
    public List<BigFileModel> mBigFileModels;
    public LoadPointTextView mLoadPointTv;
    public ConstraintLayout mEmptyLayout;
    public LottieAnimationView mScanLottie;
    public ImageView mTypeImg;
    public ImageView mSortImg;
    public RelativeLayout mTypeLayout;
    public TextView mTypeTv;
    public ConstraintLayout mScanLayout;
    public TextView mScanTitle;
    public ImageView mScanBackImg;
    public TextView mScanningTv;

    /**
     * Byte total of the models selected when the delete button was last pressed. It is filled by
     * getSelectedInfo and reported to CleanResultActivity.
     */
    public long mTotalSize;
    /**
     * Set by cleanRunnable when no activity is counted, so that onResume launches the result
     * screen on return.
     */
    public boolean isHomedWhenCleanFinished;
    /**
     * Models the user toggled on. It feeds only the live size on the delete button; deletion reads
     * the selection flags on mBigFileModels.
     */
    public List<BigFileModel> selectedBigFiles = new ArrayList<>();
    public String from;

    /**
     * Paths from startClean, passed to JunkCleanMan.prepareCachePath when cleanRunnable runs.
     */
    public Set<String> paths;
    /**
     * Set when initView starts the scan, and used to hold the animation until ANIMATION_TIME has
     * passed.
     */
    public long startTime = 0;

    /**
     * Posted 1000 ms after startClean, so the row slide-out that starts at 200 ms has time to play
     * first.
     */
    public Runnable cleanRunnable = new Runnable() {
        @Override
        public void run() {
            JunkCleanMan.prepareCachePath(paths);

            // An activity count of zero means the result screen is not launched now but deferred
            // through isHomedWhenCleanFinished.
            if (CleanApplication.getInstance().getActivityCount() == 0) {
                isHomedWhenCleanFinished = true;
            } else {
                // Passes the current time here, while the deferred launch in onResume passes 0.
                CleanResultActivity.launch(BigFileActivity.this, mTotalSize, from, System.currentTimeMillis());
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_file);
        if (getIntent() != null) {
            // from stays null when the extra is absent, and it is forwarded as-is to events, the
            // presenter and the result screen.
            from = getIntent().getStringExtra("from");
        }

        TrackEvent.sendEvent(this, "big_file_list", "from", from);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHomedWhenCleanFinished) {
            CleanResultActivity.launch(this, mTotalSize, from, 0);
            // Cleared right after launching, so each finished clean opens the result screen once.
            isHomedWhenCleanFinished = false;
        }
    }

    private void initView() {
        mLargeFileRv = (RecyclerView)findViewById(R.id.largefile_rv);
        mLargeFileProgressbar = (ProgressBar)findViewById(R.id.largefile_progress);
        mLargeFileTv = (TextView)findViewById(R.id.tv_largefile_action);
        mLoadPointTv = (LoadPointTextView)findViewById(R.id.tv_load_point_txt);
        mScanningTv = (TextView)findViewById(R.id.scaning_tv);
        mScanningTv.setText(getString(R.string.scanning_large_files));
        mTypeLayout = (RelativeLayout)findViewById(R.id.type_layout);
        mTypeTv = (TextView)findViewById(R.id.type_tv);

        mLargeFileTv.setOnClickListener(this);

        mScanLayout = (ConstraintLayout)findViewById(R.id.big_file_scan_layout);
        mEmptyLayout = (ConstraintLayout)findViewById(R.id.large_file_empty_layout);
        mScanLottie = (LottieAnimationView)findViewById(R.id.lottie_bigfile_scan);
        mSortImg = (ImageView)findViewById(R.id.img_sort);
        mTypeImg = (ImageView)findViewById(R.id.img_type);
        mScanTitle = (TextView) findViewById(R.id.tv_scan_title);
        mScanTitle.setText(R.string.toolkit_large_file_cleaner);

        mScanBackImg = (ImageView) findViewById(R.id.iv_back);
        mScanBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToMain();
                finish();
            }
        });
        mSortImg.setOnClickListener(this);
        mTypeImg.setOnClickListener(this);
        // The scan animation loops until dismissLoadingLayout cancels it.
        mScanLottie.setAnimation("big_file_scan.json");
        mScanLottie.setImageAssetsFolder("bigfile/");
        mScanLottie.setVisibility(View.VISIBLE);
        mScanLottie.setRepeatCount(ValueAnimator.INFINITE);
        mScanLottie.playAnimation();

        mLoadPointTv.startLoadingAnim();
        // Created and started only after every view above is bound, because the View callbacks use
        // those fields.
        mPresenter = new BigFilePresenter(this, this, from);

        mPresenter.start();
        // The check means the first-use flag is written only once.
        if (!Preferences.hasUseBigFileFunction(this)) {
            Preferences.setHasUseBigFileFunction(this);
        }

        // Taken right after start(), and onBigFilesScanFinished measures the scan duration from
        // it.
        startTime = System.currentTimeMillis();
    }

    /**
     * Collects the selected models that carry a BigFileInfo, resetting and recomputing mTotalSize
     * from their sizes. It returns null and leaves mTotalSize unchanged for a null or empty list,
     * and returns an empty list when nothing is selected. Example: selected sizes 300 and 700 give
     * two models and mTotalSize 1000.
     */
    private List<BigFileModel> getSelectedInfo(List<BigFileModel> bigFileModels) {
        if (bigFileModels != null && bigFileModels.size() > 0) {

            mTotalSize = 0;
            List<BigFileModel> models = new ArrayList<>();
            for (BigFileModel model : bigFileModels) {
                if (model.isSelected()) {
                    BigFileInfo bigFile = model.getBigFile();
                    if (bigFile != null) {
                        mTotalSize += bigFile.getSize();
                        models.add(model);
                    }
                }
            }
            return models;
        }

        return null;
    }


    public static void launch(Context context, String from) {
        Intent intent = new Intent(context, BigFileActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * The list is built only from onBigFilesScanFinished, so nothing is done for each emitted
     * file.
     */
    @Override
    public void onBigFileEmitOne(BigFileInfo bigFile) {
    }

    /**
     * Keeps the scan animation up for at least ANIMATION_TIME from initView. A scan that took 500
     * ms posts showData after 1500 ms, and one that took 2500 ms shows at once. The Handler binds
     * to the calling thread's looper and showData touches views, so this is expected on the main
     * thread.
     */
    @Override
    public void onBigFilesScanFinished(List<BigFileModel> models) {
        mBigFileModels = models;

        long currentTime = System.currentTimeMillis();
        long scanTime = currentTime - startTime;
        if (scanTime >= ANIMATION_TIME) {
            showData();
        } else {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showData();
                }
            }, ANIMATION_TIME - scanTime);
        }
    }

    /**
     * Stops both loading animations, then fades the scan overlay out over 300 ms. The overlay is
     * set to GONE only when the fade ends, so it stops covering the list.
     */
    private void dismissLoadingLayout() {
        mScanLottie.cancelAnimation();
        mLoadPointTv.stopLoadingAnim();

        ObjectAnimator animator = ObjectAnimator.ofFloat(mScanLayout, "alpha", 1.0f, 0.0f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mScanLayout.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Both delayed blocks are posted on mLargeFileTv, so they run on the UI thread: the row
     * slide-out at 200 ms and cleanRunnable at 1000 ms.
     */
    @Override
    public void startClean(Set<String> paths) {
        this.paths = paths;

        TrackEvent.sendEvent(BigFileActivity.this, "big_file_cleaning", "from", from);
        mLargeFileTv.postDelayed(()-> {
            // Each visible child is paired with the model at its adapter position.
            int childCount = mLargeFileRv.getChildCount();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // If no scan result has arrived yet there is nothing to animate.
            if (mBigFileModels == null) {
                return;
            }
            for (int i = 0; i < childCount; i++) {
                View view =mLargeFileRv.getChildAt(i);
                int position = mLargeFileRv.getChildAdapterPosition(view);
                // Children being removed or not yet bound report position -1 and are skipped, as
                // is any position past the model list.
                if (position >= 0 && position < mBigFileModels.size() && mBigFileModels.get(position).isSelected()) {
                    // Staggers the start delay as 600*(1+decel^5). With 4 children, decel runs -1,
                    // -0.75, -0.5, -0.25, which gives delays of about 0, 457, 581 and 599 ms, so
                    // upper rows leave first.
                    float decel = -1.0f + (float)i / childCount;
                    view.animate()
                            .translationX(-screenWidth)
                            .setDuration(300)
                            .setStartDelay((int)(600 * (1.0f + decel * decel * decel * decel * decel)))
                            .start();
                }
            }
        }, 200);

        mLargeFileTv.postDelayed(cleanRunnable, 1000);
    }

    /**
     * Called by the presenter with a replacement list and, optionally, a type label. When isClean
     * is true, the local selection and the delete button's text and background are reset.
     */
    @Override
    public void onBigFileDataChanged(boolean isClean, String fileType, List<BigFileModel> models) {

        if (!TextUtils.isEmpty(fileType)) {
            mTypeTv.setText(fileType);
        }
        if (isClean) {
            selectedBigFiles.clear();
            mLargeFileTv.setText(getString(R.string.delete));
            mLargeFileTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
        }

        if (null != models && models.size() > 0) {
            // The adapter exists only if showData found results; otherwise only the empty layout
            // is toggled.
            if (mAdapter != null) {
                mAdapter.setList(models);
            }
            // The list controls are restored only when the empty layout had replaced them.
            if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                mEmptyLayout.setVisibility(View.GONE);
                mTypeLayout.setVisibility(View.VISIBLE);
                mSortImg.setVisibility(View.VISIBLE);
            }
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mSortImg.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loading overlay, then either binds the list with its tap handling or shows the
     * empty layout with the sort and type controls hidden.
     */
    private void showData() {
        dismissLoadingLayout();

        if (CleanToolUtils.isListAvailable(mBigFileModels)) {
            mAdapter = new BigFileAdapter(R.layout.item_bigfile, mBigFileModels);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                    // Ignores taps whose position is outside the current model list.
                    if (mBigFileModels == null || position >= mBigFileModels.size()) {
                        return;
                    }
                    BigFileModel bigFileModel = mBigFileModels.get(position);
                    // Flips the flag on the shared model, which getSelectedInfo reads later;
                    // selectedBigFiles mirrors it for the size label.
                    bigFileModel.setSelected(!bigFileModel.isSelected());

                    if (bigFileModel.isSelected()) {
                        // The contains checks keep selectedBigFiles free of duplicates.
                        if (!selectedBigFiles.contains(bigFileModel)) {
                            selectedBigFiles.add(bigFileModel);
                        }
                    } else {
                        if (selectedBigFiles.contains(bigFileModel)) {
                            selectedBigFiles.remove(bigFileModel);
                        }
                    }

                    // Rebinds only this row so its selection icon updates. The button background
                    // then shows whether anything is selected.
                    mAdapter.notifyItemChanged(position);
                    updateSelectedSize();
                    if (selectedBigFiles.size() == 0) {
                        mLargeFileTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
                    } else {
                        mLargeFileTv.setBackgroundResource(R.drawable.bg_finish_txt_shape);
                    }
                }
            });
            mLargeFileRv.setLayoutManager(new LinearLayoutManager(this));
            itemDecoration = new AppManagerItemDecoration(this);
            mLargeFileRv.addItemDecoration(itemDecoration);
            mLargeFileRv.setAdapter(mAdapter);
            mLargeFileProgressbar.setVisibility(View.GONE);
            mLargeFileTv.setVisibility(View.VISIBLE);
            mLargeFileTv.setText(getString(R.string.delete));
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mSortImg.setVisibility(View.GONE);
            mTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On a failed scan, the loading overlay is removed and only the empty layout is shown.
     */
    @Override
    public void initFailed() {
        dismissLoadingLayout();
        mEmptyLayout.setVisibility(View.VISIBLE);
        mSortImg.setVisibility(View.GONE);
        mTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Sums the sizes of selectedBigFiles, skipping models without a BigFileInfo, and appends the
     * formatted total to the delete label. Example: 400 and 600 give 1000 for
     * SizeFormatter.format. An empty selection or a zero total shows the plain label.
     */
    private void updateSelectedSize() {
        if (selectedBigFiles == null || selectedBigFiles.size() == 0) {
            mLargeFileTv.setText(getString(R.string.delete));
            return;
        }

        long size = 0;
        for (BigFileModel model : selectedBigFiles) {
            if (model.getBigFile() != null) {
                size += model.getBigFile().getSize();
            }
        }

        SizeFormatter.UnitSize formatSize = SizeFormatter.format(size);
        if (size > 0) {
            mLargeFileTv.setText(getString(R.string.delete) + " " + formatSize.size + formatSize.unit);
        } else {
            mLargeFileTv.setText(getString(R.string.delete));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_type:
                mPresenter.showFileType();
                break;
            case R.id.tv_largefile_action:
                // getSelectedInfo also refreshes mTotalSize here, which cleanRunnable reports
                // later.
                mPresenter.showConfimDialog(getSelectedInfo(mBigFileModels));
                break;
            case R.id.img_sort:
                mPresenter.sort();
                break;
            default:
        }

    }

    /**
     * Stops the scan each time the activity finishes, including through the back image.
     */
    @Override
    public void finish() {
        super.finish();
        mPresenter.stopScan();
    }

    @Override
    public void onBackPressed() {
        startToMain();
        super.onBackPressed();
    }

    /**
     * Acts only while CleanApplication.isClickStartClean is set, and clears the flag, so
     * MainActivity is started once per setting.
     */
    private void startToMain() {
        if (CleanApplication.isClickStartClean) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("is_first_start_form", true);
            startActivity(intent);
            CleanApplication.isClickStartClean = false;
        }
    }
}
