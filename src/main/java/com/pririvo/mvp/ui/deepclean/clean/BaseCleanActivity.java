/*
 * Shared deep-clean screen with a total-size header and six category rows: junk, chat pictures,
 * saved pictures, videos, files and emoji. onCreate reads the app tag from the launch intent,
 * creates a BaseCleanPresenter for it and starts a scan. The presenter reports back through the
 * BaseCleanContract.View callbacks. updateAllSize gives the running total and progress; each
 * ...ScanDone replaces a row's spinner with its size and enables the row; allScanDone ends the
 * scan. Subclasses supply the title, the directories and the tap hooks. A DeepCleanFinishEvent on
 * the default EventBus starts a new scan.
 */
package com.pririvo.mvp.ui.deepclean.clean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.pririvo.R;
import com.pririvo.app.event.DeepCleanFinishEvent;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.statistical.CleanStatistical;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCleanActivity extends BaseActivity implements BaseCleanContract.View, View.OnClickListener {
    /**
     * Key under which the subclasses' start methods store the app tag; initIntent reads it back.
     */
    public static final String INTENT_APP_TYPE = "app_type";

    public BaseCleanContract.Presenter presenter;
    /**
     * Starts as "", but initIntent overwrites it with getStringExtra, which returns null when the
     * extra is absent. The value goes to the presenter and to the junk-clean statistics event.
     */
    public String appType = "";

    public TextView allSizeTv;
    public TextView allSizeUnitTv;
    public TextView scanStatusTv;
    public ProgressBar scanProgressBar;

    public View junkCleanButton;
    public ProgressBar junkProgressBar;
    public Group junkSizeGroup;
    public TextView junkSizeTv;
    public TextView junkSizeUnitTv;

    public View chatPicLayout;
    public ProgressBar chatPicProgressBar;
    public Group chatSizeGroup;
    public TextView chatPicSizeTv;

    public View savePicLayout;
    public ProgressBar savePicProgressBar;
    public Group saveSizeGroup;
    public TextView savePicSizeTv;

    public View videoLayout;
    public ProgressBar videoProgressBar;
    public Group videoSizeGroup;
    public TextView videoSizeTv;

    public View fileLayout;
    public ProgressBar fileProgressBar;
    public Group fileSizeGroup;
    public TextView fileSizeTv;

    public View emojiLayout;
    public ProgressBar emojiProgressBar;
    public Group emojiSizeGroup;
    public TextView emojiSizeTv;

    private void initIntent() {
        Intent intent = getIntent();
        // If there is no intent, appType keeps its "" default.
        if (intent == null) {
            return;
        }
        appType = intent.getStringExtra(INTENT_APP_TYPE);
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated
     * activity_deep_clean_base layout. An id missing there leaves a null field, and the
     * setOnClickListener calls below would then throw.
     */
    private void initView() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getCleanTitle());
        allSizeTv = findViewById(R.id.tv_all_size);
        allSizeUnitTv = findViewById(R.id.tv_all_size_unit);
        scanStatusTv = findViewById(R.id.tv_scan_status);
        scanProgressBar = findViewById(R.id.scan_progress_bar);

        junkProgressBar = findViewById(R.id.junk_progress);
        junkSizeGroup = findViewById(R.id.junk_size_group);
        junkSizeTv = findViewById(R.id.tv_junk_size);
        junkSizeUnitTv = findViewById(R.id.tv_junk_size_unit);
        junkCleanButton = findViewById(R.id.junk_clean_button);
        
        chatPicLayout = findViewById(R.id.chat_pic_layout);
        chatPicProgressBar = findViewById(R.id.chat_pic_progress);
        chatSizeGroup = findViewById(R.id.chat_size_group);
        chatPicSizeTv = findViewById(R.id.tv_chat_pic_size);

        savePicLayout = findViewById(R.id.save_pic_layout);
        savePicProgressBar = findViewById(R.id.save_pic_progress);
        saveSizeGroup = findViewById(R.id.save_size_group);
        savePicSizeTv = findViewById(R.id.tv_save_pic_size);

        videoLayout = findViewById(R.id.video_layout);
        videoProgressBar = findViewById(R.id.video_progress);
        videoSizeGroup = findViewById(R.id.video_size_group);
        videoSizeTv = findViewById(R.id.tv_video_size);

        fileLayout = findViewById(R.id.file_layout);
        fileProgressBar = findViewById(R.id.file_progress);
        fileSizeGroup = findViewById(R.id.file_size_group);
        fileSizeTv = findViewById(R.id.tv_file_size);

        emojiLayout = findViewById(R.id.emoji_layout);
        emojiProgressBar = findViewById(R.id.emoji_progress);
        emojiSizeGroup = findViewById(R.id.emoji_size_group);
        emojiSizeTv = findViewById(R.id.tv_emoji_size);

        // All six tappable views share this activity as their listener, and onClick tells them
        // apart by view id.
        junkCleanButton.setOnClickListener(this);

        chatPicLayout.setOnClickListener(this);
        savePicLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        emojiLayout.setOnClickListener(this);

        // 扫描完成前禁止点击
        junkCleanButton.setEnabled(false);
        // A row becomes tappable again only through its own ...ScanDone callback, so a category
        // that never reports stays disabled.
        chatPicLayout.setEnabled(false);
        savePicLayout.setEnabled(false);
        videoLayout.setEnabled(false);
        fileLayout.setEnabled(false);
        emojiLayout.setEnabled(false);
    }

    private void initPresenter() {
        // Needs appType from initIntent and the views from initView: the tag is fixed at
        // construction, and the scan reports into these fields.
        presenter = new BaseCleanPresenter(this, appType);
        presenter.startScan();
    }

    @Override
    public void updateAllSize(long size, int progress) {
        // Splits the byte count into a number string and a unit string, which the header shows in
        // separate views. progress goes to the bar unchanged, so its scale is the bar's own
        // maximum.
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(size);
        String sizeStr = unitSize.size;
        String unitStr = unitSize.unit;
        allSizeTv.setText(sizeStr);
        allSizeUnitTv.setText(unitStr);
        scanProgressBar.setProgress(progress);
    }

    @Override
    public void junkScanDone(long size) {
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(size);
        String sizeStr = unitSize.size;
        String unitStr = unitSize.unit;
        junkProgressBar.setVisibility(View.GONE);
        junkSizeGroup.setVisibility(View.VISIBLE);
        junkSizeTv.setText(sizeStr);
        junkSizeUnitTv.setText(unitStr);
        // This is the only place the clean button is enabled, so junk cleaning cannot start before
        // the junk scan reports.
        junkCleanButton.setEnabled(true);
    }

    @Override
    public void chatPicScanDone(long size) {
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(size);
        String sizeStr = unitSize.size;
        String unitStr = unitSize.unit;
        chatPicProgressBar.setVisibility(View.GONE);
        chatSizeGroup.setVisibility(View.VISIBLE);
        // Unlike the header and the junk row, the other category rows show the number and unit
        // joined in a single text view.
        chatPicSizeTv.setText(sizeStr + unitStr);
        chatPicLayout.setEnabled(true);
    }

    @Override
    public void savePicScanDone(long size) {
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(size);
        String sizeStr = unitSize.size;
        String unitStr = unitSize.unit;
        savePicProgressBar.setVisibility(View.GONE);
        saveSizeGroup.setVisibility(View.VISIBLE);
        savePicSizeTv.setText(sizeStr + unitStr);
        savePicLayout.setEnabled(true);
    }

    @Override
    public void videoScanDone(long size) {
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(size);
        String sizeStr = unitSize.size;
        String unitStr = unitSize.unit;
        videoProgressBar.setVisibility(View.GONE);
        videoSizeGroup.setVisibility(View.VISIBLE);
        videoSizeTv.setText(sizeStr + unitStr);
        videoLayout.setEnabled(true);
    }

    @Override
    public void fileScanDone(long size) {
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(size);
        String sizeStr = unitSize.size;
        String unitStr = unitSize.unit;
        fileProgressBar.setVisibility(View.GONE);
        fileSizeGroup.setVisibility(View.VISIBLE);
        fileSizeTv.setText(sizeStr + unitStr);
        fileLayout.setEnabled(true);
    }

    @Override
    public void emojiScanDone(long size) {
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(size);
        String sizeStr = unitSize.size;
        String unitStr = unitSize.unit;
        emojiProgressBar.setVisibility(View.GONE);
        emojiSizeGroup.setVisibility(View.VISIBLE);
        emojiSizeTv.setText(sizeStr + unitStr);
        emojiLayout.setEnabled(true);
    }

    @Override
    public void allScanDone() {
        // Only the overall bar and status text change here; each row is enabled by its own
        // callback.
        scanProgressBar.setVisibility(View.INVISIBLE);
        scanStatusTv.setText(R.string.can_clean_size);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.junk_clean_button) {
            // For junk, the statistics event is logged first, then the presenter starts cleaning,
            // then the subclass hook runs. The other rows call only their subclass hook.
            CleanStatistical.NewHomeEvent.deepCleanCleaningClick(appType, "junk");
            presenter.startCleanJunk();
            onCleanJunkClick();
        } else if (v.getId() == R.id.chat_pic_layout) {
            onChatPicClick();
        } else if (v.getId() == R.id.save_pic_layout) {
            onSavePicClick();
        } else if (v.getId() == R.id.video_layout) {
            onVideoClick();
        } else if (v.getId() == R.id.file_layout) {
            onFileClick();
        } else if (v.getId() == R.id.emoji_layout) {
            onEmojiClick();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, so initView can find its views. Registering here pairs with the unregister
        // in onDestroy.
        setContentView(R.layout.activity_deep_clean_base);
        EventBus.getDefault().register(this);
        // Intent before presenter, because initPresenter passes appType to the presenter's
        // constructor.
        initIntent();
        initView();
        initPresenter();
    }

    // 清理完成后重新扫描
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeepCleanFinishEvent(DeepCleanFinishEvent event) {
        // Rescans with the same presenter and the same path getters, and each callback from the
        // new scan sets the texts again.
        presenter.startScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Activity getActivity() {
        // Gives the presenter the Activity through the contract instead of through this concrete
        // class.
        return this;
    }

    /**
     * Shown in the toolbar by initView.
     */
    public abstract String getCleanTitle();

    /**
     * Called after presenter.startCleanJunk() when the junk button is tapped.
     */
    public abstract void onCleanJunkClick();

    /**
     * Each row hook runs on a tap, which the row only accepts after its scan-done callback.
     */
    public abstract void onChatPicClick();

    public abstract void onSavePicClick();

    public abstract void onVideoClick();

    public abstract void onFileClick();

    public abstract void onEmojiClick();
}
