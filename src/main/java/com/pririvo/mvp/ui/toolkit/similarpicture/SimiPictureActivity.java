/*
 * Runs the similar-photo screen. It scans through the presenter while an animation plays for at
 * least ANIMATION_TIME, then shows either the groups or an empty layout. Selection totals live in
 * mTotalSize and mSelectedCount, which presenter callbacks overwrite and per-photo check changes
 * adjust. Tapping the action button gathers the selected photos for the presenter's confirmation.
 * The presenter's later startClean call hands the paths to JunkCleanMan and opens the result
 * screen. If no activity is counted at that moment, the result screen is deferred until onResume.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.LoadPointTextView;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.JunkCleanMan;

import app.cleaner.core.similar.PhotoInfo;
import app.cleaner.core.similar.SimilarItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SimiPictureActivity extends BaseActivity implements SimiPictureContract.View,
        View.OnClickListener, SimiPictureAdapter.OnItemCheckChangedListener {
    /**
     * The minimum time, in milliseconds, that the scanning layout stays up, measured from
     * startTime.
     */
    public final static long ANIMATION_TIME = 2000;
    public SimiPicturePresenter picturePresenter;
    public List<SimilarItem> picSimilarInfos;
    public RecyclerView mRv;
    public SimiPictureAdapter simiPictureAdapter;
    /**
     * The running count of selected photos. It drives the singular or plural unit label.
     */
    public long mSelectedCount;
    public TextView mTitltTv, mScanTitle, mEmptyTitleTv;
    public TextView mSelectedCountTv;
    public TextView mSelectedUnitTv;
    public TextView mSimiActionTv;
    public TextView mScanningTv;
    /**
     * The running size of the selected photos. It is rebuilt by getSelectedInfo, replaced by
     * onTotalSizeChanged and adjusted by onCheckedChanged.
     */
    public long mTotalSize;
    public Set<String> path;
    public SwitchCompat mBestSwitch;
    public ImageView mScanBackImg;
    public ConstraintLayout mScanLayout, mEmptyLayout;
    public LottieAnimationView mScanLottie;
    public LoadPointTextView mLoadPointTv;
    public long startTime;
    public ImageView mBackImg;
    public RelativeLayout mEmptyBackLayout;
    /**
     * The entry source from the launch intent, passed to tracking events, the presenter and the
     * result screen.
     */
    public String from;
    /**
     * Set when cleaning finishes while no activity is counted, so that onResume can open the
     * result screen later.
     */
    public boolean isHomedWhenCleanFinished;

    public static void launch(Context activity, String from) {
        Intent intent = new Intent(activity, SimiPictureActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    private void initView() {
        mRv = findViewById(R.id.simi_rv);
        mScanLayout = findViewById(R.id.big_file_scan_layout);
        mEmptyLayout = findViewById(R.id.simi_photo_empty_layout);
        mScanLottie = findViewById(R.id.lottie_bigfile_scan);
        mLoadPointTv = findViewById(R.id.tv_load_point_txt);
        mScanningTv = findViewById(R.id.scaning_tv);
        mScanningTv.setText(getString(R.string.scanning_similar_photos));
        mBestSwitch = findViewById(R.id.switchcompat_keep_the_best);
        mBestSwitch.setChecked(true);
        // The switch is checked before this listener is attached, so the initial state does not
        // reach the presenter. Each toggle forwards the captured value after 200 ms, and only once
        // data has loaded.
        mBestSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                mBestSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (picSimilarInfos != null) {
                            picturePresenter.onSwitchChanged(isChecked, picSimilarInfos);
                        }
                    }
                }, 200);
            }
        });
        mSimiActionTv = findViewById(R.id.tv_simi_picture_action);
        mSimiActionTv.setOnClickListener(this);
        mScanTitle = findViewById(R.id.tv_scan_title);
        mSelectedCountTv = findViewById(R.id.selectedCountTv);
        mSelectedUnitTv = findViewById(R.id.selectedTip_tv);
        mEmptyTitleTv = findViewById(R.id.tv_title_name);
        mTitltTv = findViewById(R.id.tv_title);
        mScanTitle.setText(R.string.toolkit_duplicate_photos);
        mTitltTv.setText(R.string.toolkit_duplicate_photos);
        mEmptyTitleTv.setText(R.string.toolkit_duplicate_photos);
        mScanBackImg = findViewById(R.id.iv_back);
        mBackImg = findViewById(R.id.iv_simi_photo_back);
        mEmptyBackLayout = findViewById(R.id.back_layout);
        mScanBackImg.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mEmptyBackLayout.setOnClickListener(this);

        // The scan animation loops indefinitely. It reads its images from the bigfile/ assets
        // folder.
        mScanLottie.setAnimation("big_file_scan.json");
        mScanLottie.setImageAssetsFolder("bigfile/");
        mScanLottie.setVisibility(View.VISIBLE);
        mScanLottie.setRepeatCount(LottieDrawable.INFINITE);
        mScanLottie.playAnimation();
        mLoadPointTv.startLoadingAnim();

        if (!Preferences.hasUseSimiPhotoFunction(this)) {
            Preferences.setHasUseSimiPhotoFunction(this);
        }

        // The baseline that onDataLoaded uses to keep the animation up for the full
        // ANIMATION_TIME.
        startTime = System.currentTimeMillis();
    }

    /**
     * Example: data arriving 500 ms after startTime is shown 1500 ms later. Data arriving after
     * 2500 ms is shown at once.
     */
    @Override
    public void onDataLoaded(List<SimilarItem> photoInfos) {
        picSimilarInfos = photoInfos;
        long duration = System.currentTimeMillis() - startTime;
        if (duration >= ANIMATION_TIME) {
            showData();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showData();
                }
            }, ANIMATION_TIME - duration);
        }
    }

    /**
     * Only the non-empty branch makes the action button visible and attaches the adapter. A null
     * or empty result shows the empty layout instead.
     */
    private void showData() {
        dismissLoadingLayout();
        if (picSimilarInfos != null && picSimilarInfos.size() > 0) {
            mSimiActionTv.setVisibility(View.VISIBLE);
            simiPictureAdapter = new SimiPictureAdapter(SimiPictureActivity.this, picSimilarInfos);
            simiPictureAdapter.setOnItemCheckChangedListener(SimiPictureActivity.this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(SimiPictureActivity.this);
            SimilarItemDecoration itemDecoration = new SimilarItemDecoration(SimiPictureActivity.this);
            mRv.addItemDecoration(itemDecoration);
            mRv.setLayoutManager(layoutManager);
            mRv.setAdapter(simiPictureAdapter);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the scan layout from opaque to transparent over 300 ms and only then sets it to GONE.
     * The loading dots stop immediately.
     */
    private void dismissLoadingLayout() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mScanLayout, "alpha", 1, 0);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mScanLayout.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
        mLoadPointTv.stopLoadingAnim();
    }

    /**
     * Recomputes mTotalSize from scratch by summing the selected photos across all groups.
     * Example: selected photos of 100 and 250 give 350 and a list of two. It returns null for a
     * null or empty group list, and otherwise a list that may be empty. The button text is only
     * refreshed when the total is positive.
     */
    private List<PhotoInfo> getSelectedInfo(List<SimilarItem> picSimilarInfos) {
        List<PhotoInfo> similarPhotoInfos = null;
        if (picSimilarInfos != null && picSimilarInfos.size() > 0) {
            mTotalSize = 0;
            similarPhotoInfos = new ArrayList<>();
            for (SimilarItem similarItem : picSimilarInfos) {
                List<PhotoInfo> photoInfos = similarItem.getPhotos();
                if (photoInfos != null && photoInfos.size() > 0) {
                    for (PhotoInfo photo : photoInfos) {
                        if (photo.isSelected()) {
                            mTotalSize += photo.getSize();
                            similarPhotoInfos.add(photo);
                        }
                    }
                }
            }
            if (mTotalSize <= 0) {
                mSimiActionTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
            } else {
                mSimiActionTv.setBackgroundResource(R.drawable.bg_finish_txt_shape);
                setSelectedSize(mTotalSize);
            }
        }
        return similarPhotoInfos;
    }

    @Override
    public void onClick(View v) {
        // All three back controls behave the same way. They may route to the main screen, and then
        // they finish this one.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_simi_photo_back:
            case R.id.back_layout:
                startToMain();
                finish();
                break;
            case R.id.tv_simi_picture_action:
                // The result may be null or empty; it is passed to the presenter unchanged.
                List<PhotoInfo> picSimilarInfos = getSelectedInfo(this.picSimilarInfos);
                picturePresenter.showConfimDialog(picSimilarInfos);
                break;
        }
    }

    /**
     * Opens MainActivity only while the application-wide flag is set. The flag is then cleared, so
     * this happens at most once per flag set.
     */
    private void startToMain() {
        if (CleanApplication.isClickStartClean) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("is_first_start_form", true);
            startActivity(intent);
            CleanApplication.isClickStartClean = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the one triggered by the default back handling, so
        // leaving the screen always stops the scan.
        picturePresenter.stopScan();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simi_picture);
        // from is read before the tracking event and the presenter are created, because both use
        // it.
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
        }
        TrackEvent.sendEvent(this, "duplicate_photos_pv", "from", from);
        // initView runs before the presenter starts, so the views and startTime exist before any
        // onDataLoaded call.
        initView();
        picturePresenter = new SimiPicturePresenter(this, this, from);
        picturePresenter.start();
    }

    @Override
    public void onBackPressed() {
        startToMain();
        super.onBackPressed();
    }

    /**
     * The paths are stored for cleanRunnable. Posting to the button's queue runs it on the UI
     * thread after the current work finishes. The result screen receives mTotalSize, not this
     * method's totalSize argument.
     */
    @Override
    public void startClean(Set<String> paths, long totalSize) {
        path = paths;
        TrackEvent.sendEvent(this, "duplicate_photos_cleaning", "from", from);
        mSimiActionTv.post(cleanRunnable);
    }

    @Override
    public void onTotalSizeChanged(long totalSize, long selectedCount) {
        mTotalSize = totalSize;
        mSelectedCount = selectedCount;
        // A zero or negative total disables the action button and switches it to the unselected
        // background.
        if (mTotalSize <= 0) {
            mSimiActionTv.setBackgroundResource(R.drawable.bg_txt_shape_unselected);
            mSimiActionTv.setClickable(false);
        } else {
            mSimiActionTv.setClickable(true);
            mSimiActionTv.setBackgroundResource(R.drawable.bg_finish_txt_shape);
        }
        String unit;
        // A count of 0 or 1 uses the singular file_unit and anything higher uses files_unit.
        // Example: 3 selected gives the plural. Both are upper-cased and followed by a space.
        if (mSelectedCount <= 1) {
            unit = CleanToolUtils.upperCase(getString(R.string.file_unit)) + " ";
        } else {
            unit = CleanToolUtils.upperCase(getString(R.string.files_unit)) + " ";
        }
        mSelectedUnitTv.setText(unit);
        mSelectedCountTv.setText(String.valueOf(mSelectedCount));
        setSelectedSize(mTotalSize);
    }


    /**
     * Adjusts the totals by a single photo, so they must already be consistent. Example: a total
     * of 1000 with count 2, after unchecking a 300 photo, becomes 700 with count 1.
     */
    @Override
    public void onCheckedChanged(boolean isChecked, PhotoInfo photoInfo) {
        if (isChecked) {
            mTotalSize += photoInfo.getSize();
            mSelectedCount++;
        } else {
            mTotalSize -= photoInfo.getSize();
            mSelectedCount--;
        }
        onTotalSizeChanged(mTotalSize, mSelectedCount);
    }

    /**
     * Builds the button text as the delete string followed by the formatted size and unit in
     * parentheses.
     */
    private void setSelectedSize(long selectSize) {
        SizeFormatter.UnitSize size = SizeFormatter.format(selectSize);
        String action = size.size + size.unit;
        String actionText = getString(R.string.delete) + " (" + action + ")";
        mSimiActionTv.setText(actionText);
    }

    /**
     * Calls before the adapter exists, such as during scanning or with an empty result, do
     * nothing.
     */
    @Override
    public void onDataChanged() {
        if (simiPictureAdapter != null) {
            simiPictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The stored paths are handed to JunkCleanMan first. The result screen opens now, stamped with
     * the current time, only if the application counts at least one activity. Otherwise it is
     * deferred to onResume through isHomedWhenCleanFinished.
     */
    public Runnable cleanRunnable = new Runnable() {
        @Override
        public void run() {
            JunkCleanMan.prepareCachePath(path);
            if (CleanApplication.getInstance().getActivityCount() != 0) {
                CleanResultActivity.launch(SimiPictureActivity.this, mTotalSize,
                        from, System.currentTimeMillis());
            } else {
                isHomedWhenCleanFinished = true;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The deferred result screen opens with 0 as its time argument. The flag is cleared right
        // away, so it opens only once.
        if (isHomedWhenCleanFinished) {
            CleanResultActivity.launch(SimiPictureActivity.this, mTotalSize, from,0);
            isHomedWhenCleanFinished = false;
        }
    }
}
