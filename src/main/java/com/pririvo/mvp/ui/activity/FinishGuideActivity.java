/*
 * Shows the result page after one of five tasks (clean, boost, security, battery saver, CPU
 * cooling) finishes, chosen by the integer type passed to launch. onCreate reads the intent extras
 * and sends a result event. initView then records the run in Preferences, fills the header, and
 * decides which of the five feature cards to hide: the current type, plus any feature used in the
 * last five minutes. If all five are hidden, or the caller is deep_clean_details, a no-recommend
 * layout is shown; otherwise initItemView fills and wires the cards and, after a clean, optional
 * big-file and similar-photo guides. The native ad is loaded afterwards and goes into whichever ad
 * frame that choice left in use, and leaving by back or a card click sends a duration event and
 * finishes.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberFeedAdListener;
import com.pririvo.app.collector.ActivityCollector;
import com.pririvo.app.event.FinishPageShowEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.mvp.ui.toolkit.BigFileGuideMan;
import com.pririvo.mvp.ui.toolkit.bigfile.BigFileActivity;
import com.pririvo.mvp.ui.toolkit.bigfile.BigFileAdapter;
import com.pririvo.mvp.ui.toolkit.similarpicture.SimiGuideGridAdapter;
import com.pririvo.mvp.ui.toolkit.similarpicture.SimiPictureActivity;
import com.pririvo.mvp.ui.view.WrapGridView;
import com.pririvo.mvp.ui.view.WrapRecycleview;

import app.cleaner.core.similar.PhotoInfo;
import app.cleaner.core.similar.SimilarItem;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FinishGuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Feature ids 0 to 4 are used as the TYPE extra, as the members of noVisibilityItem and as the
     * switch keys throughout the class.
     */
    public static final int CLEAN = 0;
    public static final int PHONE_BOOST = 1;
    public static final int BATTERY_SAVER = 2;
    public static final int SECURITY = 3;
    public static final int CPU_COOL = 4;
    /**
     * Used in two ways: as a number of minutes (5 × 60 = 300 seconds) for the recent-use window in
     * initView, and as the count of feature ids when checking whether every card is hidden.
     */
    public static final int NOT_RECOMMEND_TIME = 5;
    /**
     * Intent extra keys written by launch and read back in onCreate.
     */
    public static final String COME_FROM = "COME_FROM";
    public static final String TYPE = "type";
    public static final String SIZE = "size";
    public static final String SHOW_AD = "showad";
    /**
     * The feature id from the intent; it is -1 when the extra is missing, and then every switch
     * falls through to default.
     */
    public int type;
    /**
     * Display text for the amount cleaned, shown in front of the junk-cleaned label for CLEAN.
     */
    public String size;
    /**
     * Event name set by initView for known types; sendDestroyEvent sends nothing while it is null.
     */
    public String destroyEventName;
    /**
     * Set when the no-recommend layout is shown; the ad callback reads it to choose
     * adFrameRecommend over adFrame.
     */
    public boolean isNoVisibilityRecommend;
    /**
     * Page label set by sendResultEvent and put into the destroy event's map.
     */
    public String finishPage;
    /**
     * Source label from the intent. It is sent with result and ad-show events, and onBack and
     * onAction clear it, so later show events are skipped.
     */
    public String comeFrom;
    /**
     * Short feature label set in onResume and sent as "function" in the click event.
     */
    public String from;
    /**
     * Found only in initItemView, so it stays null on the no-recommend path, and the ad callbacks
     * check it for null.
     */
    public FrameLayout adFrame;
    public FrameLayout adFrameRecommend;
    public Context mContext;
    /**
     * Click event parameters; onAction clears and refills the map on each click.
     */
    public Map<String, String> hashMap = new HashMap<>();
    /**
     * Set when the user leaves through back or a card, so the delayed shortcut check does nothing
     * after that.
     */
    public boolean isClickToFinish = false;
    /**
     * When true, the home-screen shortcut check is skipped in onCreate.
     */
    public boolean isWillShowAd = false;
    /**
     * Feature ids whose cards are hidden. The set removes duplicates, so adding the current type
     * and the recent-use type together still counts once.
     */
    public HashSet<Integer> noVisibilityItem = new HashSet<>();
    /**
     * Random app count drawn by updateDesInfo for the battery card and forwarded to the battery
     * screen on click.
     */
    public int randomAppCount;
    /**
     * Random byte size drawn by updateDesInfo for the clean card. It stays 0 on a first clean, and
     * then the extra is left out.
     */
    public long totalRandomSize;
    /**
     * 当前处理的起始时间，用于统计耗时
     */
    public long processStartTime;

    /**
     * Starts the page without SHOW_AD, so onCreate reads false for it and the shortcut check runs.
     */
    public static void launch(Context context, int type, String size, String comeFrom,
                              long processStartTime) {
        Intent intent = new Intent(context, FinishGuideActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(SIZE, size);
        intent.putExtra(COME_FROM, comeFrom);
        // The key must match the one onCreate reads; a value of 0 or less stops the destroy event
        // later.
        intent.putExtra("come_start_time", processStartTime);
        context.startActivity(intent);
    }

    /**
     * Same as the other launch, but it also passes SHOW_AD; passing true skips the shortcut check
     * in onCreate.
     */
    public static void launch(Context context, int type, String size, String comeFrom,
                              boolean isWillShowAd, long processStartTime) {
        Intent intent = new Intent(context, FinishGuideActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(SIZE, size);
        intent.putExtra(SHOW_AD, isWillShowAd);
        intent.putExtra(COME_FROM, comeFrom);
        intent.putExtra("come_start_time", processStartTime);
        context.startActivity(intent);
    }

    /**
     * After a 2-second delay on the main thread, adds a one-tap home-screen shortcut once: for
     * CLEAN after at least one recorded clean, and for PHONE_BOOST after at least three boosts.
     * The Preferences flag is set before the shortcut is added, so later visits skip it.
     * isClickToFinish is read when the delay ends, so leaving within 2 seconds stops it.
     */
    private void checkoutShowCleanShort() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (type == CLEAN && Preferences.getCleanCounts(mContext) >= 1) {
                if (!isClickToFinish && !Preferences.getShowCleanIconTips(mContext)) {
                    Preferences.updateShowCleanIconTips(mContext, true);

                    // The shortcut intent opens the clean screen with come_from "shortcut" so that
                    // screen can tell the entry apart.
                    Intent shortcutIntent = new Intent("android.intent.action.VIEW");
                    shortcutIntent.setClass(mContext, CleanActivity.class);
                    shortcutIntent.putExtra("come_from", "shortcut");
                    shortcutIntent.addCategory("android.intent.category.LAUNCHER");

                    CleanToolUtils.addShortIcon(mContext, getString(R.string.one_tap_clean),
                            R.drawable.ic_launcher_clean_a, shortcutIntent);
                }
            } if (type == PHONE_BOOST && Preferences.getBoostCounts(mContext) >= 3) {
                if (!isClickToFinish && !Preferences.getShowBoostIconTips(mContext)) {
                    Preferences.updateShowBoostIconTips(mContext, true);

                    // The boost shortcut opens the unified screen in phone_boost mode with a scan
                    // requested.
                    Intent shortcutIntent = new Intent("android.intent.action.VIEW");
                    shortcutIntent.setClass(mContext, HiboardUnifiedActivity.class);
                    shortcutIntent.putExtra("FROM", "phone_boost");
                    shortcutIntent.putExtra("needscan", true);
                    shortcutIntent.putExtra("come_from", "shortcut");
                    shortcutIntent.addCategory("android.intent.category.LAUNCHER");

                    CleanToolUtils.addShortIcon(mContext, getString(R.string.one_tap_boost),
                            R.drawable.ic_launcher_boost_a, shortcutIntent);
                }
            }
        }, 2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finish_guide);
        mContext = this;
        if (getIntent() != null) {
            // All extras have defaults, so a missing value gives -1, null, 0 or false rather than
            // failing.
            type = getIntent().getIntExtra(TYPE, -1);
            size = getIntent().getStringExtra(SIZE);
            comeFrom = getIntent().getStringExtra(COME_FROM);
            processStartTime = getIntent().getLongExtra("come_start_time", 0);
            isWillShowAd = getIntent().getBooleanExtra(SHOW_AD, false);
            // Called before initView because it sets finishPage, which sendDestroyEvent needs
            // later.
            sendResultEvent();
        }

        // initView must run before initAd, because the ad callbacks read isNoVisibilityRecommend
        // and adFrame, which it sets.
        initView();
        initAd();
        if (!isWillShowAd) {
            checkoutShowCleanShort();
        }
        // Runs on every creation, including when the intent is null.
        updateFinishCountEvent(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Maps the feature id to the label that onAction sends; for an unknown type, from keeps
        // its previous value.
        switch (type) {
            case PHONE_BOOST:
                from = "boost";
                break;
            case CLEAN:
                from = "junk";
                break;
            case SECURITY:
                from = "security";
                break;
            case BATTERY_SAVER:
                from = "battery";
                break;
            case CPU_COOL:
                from = "cpu";
                break;
            default:
                break;
        }
    }

    /**
     * Records the finished run in Preferences for the current type, sets the title and statement,
     * tracks the page, and posts update requests to the notification service. It then builds
     * noVisibilityItem and chooses between the no-recommend layout and the card list.
     */
    private void initView() {
        TextView title = findViewById(R.id.tv_titlebar);
        TextView statement2 = findViewById(R.id.tv_optimized);
        TextView statement1 = findViewById(R.id.tv_battery_statement);
        // All three back controls go through onBack, so each one marks the exit and sends the
        // destroy event.
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            onBack();
        });
        findViewById(R.id.iv_back_no_recommend).setOnClickListener(v -> {
            onBack();
        });
        findViewById(R.id.tv_back_to_home_page).setOnClickListener(v -> {
            onBack();
        });
        TextView statement3 = findViewById(R.id.tv_battery_statement_no_recommend);
        switch (type) {
            case CLEAN:
                // Runs from the deep-clean screens do not update the clean time or count, so they
                // don't affect the recent-use window or the shortcut threshold.
                if (!TextUtils.equals(comeFrom, "deep_clean") && !TextUtils.equals(comeFrom, "deep_clean_details")) {
                    Preferences.setCleanTime(this);
                    Preferences.setCleanCounts(this);
                }

                destroyEventName = "clean_page_destroy";
                title.setText(R.string.clean);
                noVisibilityItem.add(CLEAN);
                // size can be null when the extra is missing, and string concatenation then shows
                // the text "null".
                statement1.setText(size + " " + getResources().getString(R.string.junk_cleaned));
                TrackEvent.sendEvent(this, "result_page", "case", "clean_junck");
                NotificationUiService.start(mContext, "update", "junk", false);
                break;
            case PHONE_BOOST:
                Preferences.setBoostCounts(this);
                Preferences.setBoostTime(this);
                CleanToolUtils.updateMemoryCoefficient(this);

                destroyEventName = "boost_page_destroy";
                title.setText(R.string.custom_screen_boost);
                noVisibilityItem.add(PHONE_BOOST);
                statement1.setText(R.string.experience_more_smoothly);
                TrackEvent.sendEvent(this, "result_page", "case", "boost");
                NotificationUiService.start(mContext, "update", "boost", false);
                // Posted after boost and CPU cooling only; subscribers elsewhere react to the
                // finish page appearing.
                EventBus.getDefault().post(new FinishPageShowEvent());
                break;
            case SECURITY:
                Preferences.setSecurityTime(this);
                Preferences.setSecurityCounts(this);
                destroyEventName = "security_page_destroy";
                title.setText(R.string.security);
                noVisibilityItem.add(SECURITY);
                statement2.setText(R.string.safe);
                statement1.setText(getResources().getString(R.string.security_finish));
                TrackEvent.sendEvent(this, "result_page", "case", "security");
                break;
            case CPU_COOL:
                Preferences.setCpuTime(this);
                Preferences.setCpuCounts(this);
                destroyEventName = "cooler_page_destroy";
                title.setText(R.string.cpu);
                noVisibilityItem.add(CPU_COOL);
                statement1.setText(R.string.cpu_is_cooling_down);
                TrackEvent.sendEvent(this, "result_page", "case", "cpu");
                NotificationUiService.start(mContext, "update", "cpu", false);
                EventBus.getDefault().post(new FinishPageShowEvent());
                break;
            case BATTERY_SAVER:
                destroyEventName = "saver_page_destroy";
                Preferences.setBatteryCounts(this);
                Preferences.setBatteryTime(this);
                title.setText(R.string.hiboard_out_item_battery);
                noVisibilityItem.add(BATTERY_SAVER);
                statement1.setText(R.string.battery_consumption_slowing_down);
                TrackEvent.sendEvent(this, "result_page", "case", "saver");
                NotificationUiService.start(mContext, "update", "battery", false);
                break;
            default:
                break;
        }
        // Copies whatever statement1 ended up with into the no-recommend layout, so both layouts
        // show the same text.
        statement3.setText(statement1.getText());
        RelativeLayout noRecommendLayout = findViewById(R.id.rl_layout_no_recommend);
        adFrameRecommend = findViewById(R.id.ad_native_finish_no_recommend);
        // Stored times are compared against now in seconds, so each check hides a feature whose
        // last use was under 300 seconds ago and that has a nonzero count. Example: a last boost
        // at 1000 s with now at 1200 s gives 200 < 300, so the boost card is hidden.
        long now = System.currentTimeMillis() / 1000;
        if ((now - Preferences.getBatteryTime(mContext) < NOT_RECOMMEND_TIME * 60L) && Preferences.getBatteryCounts(mContext) != 0) {
            noVisibilityItem.add(BATTERY_SAVER);
        }
        if ((now - Preferences.getBoostTime(mContext) < NOT_RECOMMEND_TIME * 60L) && Preferences.getBoostCounts(mContext) != 0) {
            noVisibilityItem.add(PHONE_BOOST);
        }
        if ((now - Preferences.getSecurityTime(mContext) < NOT_RECOMMEND_TIME * 60L) && Preferences.getSecurityCounts(mContext) != 0) {
            noVisibilityItem.add(SECURITY);
        }
        if ((now - Preferences.getCleanTime(mContext) < NOT_RECOMMEND_TIME * 60L) && Preferences.getCleanCounts(mContext) != 0) {
            noVisibilityItem.add(CLEAN);
        }
        if ((now - Preferences.getCpuTime(mContext) < NOT_RECOMMEND_TIME * 60L) && Preferences.getCpuCounts(mContext) != 0) {
            noVisibilityItem.add(CPU_COOL);
        }

        // Five ids in the set means every card is hidden, so the card list is skipped completely.
        // The deep-clean details source forces this layout even when some cards would still show.
        if (noVisibilityItem.size() == NOT_RECOMMEND_TIME || TextUtils.equals(comeFrom, "deep_clean_details")) {
            isNoVisibilityRecommend = true;
            noRecommendLayout.setVisibility(View.VISIBLE);
        } else {
            noRecommendLayout.setVisibility(View.GONE);
            initItemView();
        }

    }

    /**
     * Wires the five cards and their action buttons to onClick, fills each card's description
     * through updateDesInfo, and hides the cards listed in noVisibilityItem. After a clean, it
     * also offers the big-file and similar-photo guides when those features have not been used.
     */
    private void initItemView() {
        ConstraintLayout clClean = findViewById(R.id.cl_storage_cleaner);
        ConstraintLayout clMemoryBoost = findViewById(R.id.cl_memory_boost);
        ConstraintLayout clVirusScan = findViewById(R.id.cl_virus_scan);
        ConstraintLayout clBatterySaver = findViewById(R.id.cl_battery_saver);
        ConstraintLayout clCPUCool = findViewById(R.id.cl_cpu_cooler);

        TextView skip1 = findViewById(R.id.btn_skip);
        TextView skip2 = findViewById(R.id.btn_skip2);
        TextView skip3 = findViewById(R.id.btn_skip3);
        TextView skip4 = findViewById(R.id.btn_skip4);
        TextView skip5 = findViewById(R.id.btn_skip5);

        clClean.setOnClickListener(this);
        clMemoryBoost.setOnClickListener(this);
        clVirusScan.setOnClickListener(this);
        clBatterySaver.setOnClickListener(this);
        clCPUCool.setOnClickListener(this);

        skip1.setOnClickListener(this);
        skip2.setOnClickListener(this);
        skip3.setOnClickListener(this);
        skip4.setOnClickListener(this);
        skip5.setOnClickListener(this);

        // This frame exists only on the card-list path; initAd puts the ad here when
        // isNoVisibilityRecommend is false.
        adFrame = findViewById(R.id.ad_native_finish_activity);

        TextView statement1 = findViewById(R.id.tv_clean_statement);
        TextView statement2 = findViewById(R.id.tv_boost_statement);
        TextView statement4 = findViewById(R.id.tv_battery_statement1);
        TextView statement5 = findViewById(R.id.tv_cpucool_statement);
        TextView statement3 = findViewById(R.id.tv_virus_statement);
        // These calls also draw totalRandomSize and randomAppCount, which onAction later forwards,
        // so they must run before any card click.
        updateDesInfo(CLEAN, statement1);
        updateDesInfo(PHONE_BOOST, statement2);
        updateDesInfo(CPU_COOL, statement5);
        updateDesInfo(BATTERY_SAVER, statement4);
        updateDesInfo(SECURITY, statement3);

        skip1.setText(getString(R.string.finishpage_action_clean));
        skip2.setText(getString(R.string.finishpage_action_boost));
        skip3.setText(getString(R.string.finishpage_action_scan));
        skip4.setText(getString(R.string.finishpage_action_optimize));
        skip5.setText(getString(R.string.finishpage_action_cool_down));
        // Cards are hidden after their text is set, so hidden cards still get their random values
        // drawn.
        Iterator<Integer> it = noVisibilityItem.iterator();
        while (it.hasNext()) {
            int result = it.next();
            switch (result) {
                case CLEAN:
                    clClean.setVisibility(View.GONE);
                    break;
                case PHONE_BOOST:
                    clMemoryBoost.setVisibility(View.GONE);
                    break;
                case BATTERY_SAVER:
                    clBatterySaver.setVisibility(View.GONE);
                    break;
                case SECURITY:
                    clVirusScan.setVisibility(View.GONE);
                    break;
                case CPU_COOL:
                    clCPUCool.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
        }

        if (type == CLEAN) {
            if (!Preferences.hasUseBigFileFunction(this)) {
                loadBigFileGuide();
            }
            if (!Preferences.hasUseSimiPhotoFunction(this)) {
                loadSimilarPictureGuide();
            }
        }
    }

    /**
     * Shows the big-file guide from the list held by the BigFileGuideMan singleton, summing the
     * sizes of entries that have a file into one formatted total. It returns early when
     * CleanToolUtils.isListAvailable rejects the list. The clean button opens the big-file screen
     * and closes this page.
     */
    private void loadBigFileGuide() {
        List<BigFileModel> list = BigFileGuideMan.getInstance().getBigFileModelList();
        if (!CleanToolUtils.isListAvailable(list) || mContext == null) {
            return;
        }
        ConstraintLayout layout = findViewById(R.id.big_file_guide_layout);
        TextView bigFileSizeTv = layout.findViewById(R.id.big_file_zize_tv);
        TrackEvent.sendEvent(FinishGuideActivity.this, "big_file_resultguide");
        layout.setVisibility(View.VISIBLE);
        TextView cleanTv = layout.findViewById(R.id.large_file_clean);
        cleanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent.sendEvent(mContext, "big_file_click", "from", "button");
                BigFileActivity.launch(mContext, "guideresult");
                finish();
            }
        });
        // Entries whose getBigFile() is null are skipped, so they add nothing to the total.
        long totalSize = 0;
        for (BigFileModel model : list) {
            if (model.getBigFile() != null) {
                totalSize += model.getBigFile().getSize();
            }
        }
        SizeFormatter.UnitSize unitSize = SizeFormatter.format(totalSize);
        bigFileSizeTv.setText(unitSize.size + unitSize.unit);

        WrapRecycleview recycleView = layout.findViewById(R.id.rv_big_file_guide);
        BigFileAdapter adapter = new BigFileAdapter(R.layout.item_bigfile_guide, list);
        // Fixed size and nested scrolling turned off let the list scroll with the page around it
        // rather than by itself.
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        recycleView.setHasFixedSize(true);
        recycleView.setNestedScrollingEnabled(false);
    }

    /**
     * Shows up to the guide's similar photos in a 3-column grid with their summed size, or hides
     * the layout when there is no item or its photo list is rejected. The clean button opens the
     * similar-picture screen and closes this page.
     */
    private void loadSimilarPictureGuide() {
        if (mContext == null) {
            return;
        }
        SimilarItem similarItem = BigFileGuideMan.getInstance().getPicSimilarGuideInfo();
        ConstraintLayout layout = findViewById(R.id.similar_photos_guide_layout);
        TextView similarSizeTv = layout.findViewById(R.id.similar_size_tv);
        if (similarItem == null || !CleanToolUtils.isListAvailable(similarItem.getPhotos())) {
            layout.setVisibility(View.GONE);
            return;
        }
        TrackEvent.sendEvent(mContext, "duplicate_photos_resultguide");
        layout.setVisibility(View.VISIBLE);
        TextView cleanTv = layout.findViewById(R.id.similar_photos_clean);
        List<PhotoInfo> listPath = similarItem.getPhotos();
        WrapGridView gridView = layout.findViewById(R.id.similar_guide_cardview);
        gridView.setNumColumns(3);
        SimiGuideGridAdapter adapter = new SimiGuideGridAdapter(mContext, listPath);
        gridView.setAdapter(adapter);

        long totalSize = 0;
        for (PhotoInfo photoInfo : listPath) {
            totalSize += photoInfo.getSize();
        }
        // SizeFormatter splits the byte total into a number and a unit, which are joined with no
        // space between them.
        SizeFormatter.UnitSize unitSize = SizeFormatter.format(totalSize);
        similarSizeTv.setText(unitSize.size + unitSize.unit);

        cleanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent.sendEvent(mContext, "duplicate_photos_click", "from", "button");
                SimiPictureActivity.launch(mContext, "guideresult");
                finish();
            }
        });
    }

    /**
     * Requests one native ad for the complete-page unit id and reports request, load, show, click
     * and error events. A loaded view goes into the no-recommend frame or the card-list frame
     * depending on the layout initView chose; on close, both frames are cleared.
     */
    private void initAd() {
        AmberAd.loadExpressAd(this, getString(R.string.ads_complete_page_unit_id), 0, new SimpleAmberFeedAdListener() {

            @Override
            public void onAdRequest(AmberFeedAd ad) {
                super.onAdRequest(ad);
                TrackEvent.sendEvent(FinishGuideActivity.this, "ad_native_request");
            }

            @Override
            public void onSuccess(AmberFeedAd ad) {
                super.onSuccess(ad);

                // When the ad returns no view, nothing is added and no loaded event is sent.
                View adView = ad.getAdView(null);
                if (adView == null) {
                    return;
                }
                // The no-recommend frame is used without a null check; initView always looks it up
                // before initAd runs.
                if (isNoVisibilityRecommend) {
                    adFrameRecommend.removeAllViews();
                    adFrameRecommend.addView(adView);
                } else if (adFrame != null) {
                    adFrame.setVisibility(View.VISIBLE);
                    adFrame.removeAllViews();
                    adFrame.addView(adView);
                }

                TrackEvent.sendEvent(FinishGuideActivity.this, "ad_native_loaded", "loaded", String.valueOf(true));
            }

            @Override
            public void onAdShow(AmberFeedAd ad) {
                super.onAdShow(ad);
                TrackEvent.sendEvent(mContext, "ad_native_show");
                // Also sends the per-feature show event, which is skipped once comeFrom has been
                // cleared.
                sendAdShowEvent();
            }

            @Override
            public void onADClose(AmberFeedAd ad) {
                super.onADClose(ad);
                if (adFrame != null) {
                    adFrame.removeAllViews();
                }

                if (adFrameRecommend != null) {
                    adFrameRecommend.removeAllViews();
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                TrackEvent.sendEvent(FinishGuideActivity.this, "ad_native_loaded", "loaded", String.valueOf(false));
            }

            @Override
            public void onAdClicked(AmberFeedAd ad) {
                super.onAdClicked(ad);
                TrackEvent.sendEvent(FinishGuideActivity.this, "ad_native_click");
            }
        });
    }

    /**
     * Maps the type to its per-feature ad-show event. An unknown type or an empty comeFrom sends
     * nothing.
     */
    private void sendAdShowEvent() {
        String event = null;
        switch (type) {
            case CLEAN:
                event = "clean_native_show2";
                break;
            case PHONE_BOOST:
                event = "boost_native_show2";
                break;
            case SECURITY:
                event = "security_native_show2";
                break;
            case BATTERY_SAVER:
                event = "saver_native_show2";
                break;
            case CPU_COOL:
                event = "cooler_native_show2";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(comeFrom)) {
            TrackEvent.sendEvent(this, event, "from", comeFrom);
        }
    }

    /**
     * Sets finishPage and the page-view event name for the type. The event is sent only when both
     * the name and comeFrom are non-empty, but finishPage is set either way for a known type.
     */
    private void sendResultEvent() {
        String event = "";
        switch (type) {
            case CLEAN:
                finishPage = "clean_result";
                event = "clean_result_pv2";
                break;
            case PHONE_BOOST:
                finishPage = "boost_result";
                event = "boost_result_pv2";
                break;
            case SECURITY:
                finishPage = "security_result";
                event = "security_result_pv2";
                break;
            case BATTERY_SAVER:
                finishPage = "saver_result";
                event = "saver_result_pv2";
                break;
            case CPU_COOL:
                finishPage = "cooler_result";
                event = "cooler_result_pv2";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(comeFrom)) {
            TrackEvent.sendEvent(this, event, "from", comeFrom);
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * If MainActivity is not among the tracked activities, it is started first, so leaving this
     * page returns to the main screen instead of closing the task. comeFrom and the application's
     * start-clean flag are reset along the way.
     */
    private void onBack() {
        isClickToFinish = true;

        if (!ActivityCollector.isActivityExist(MainActivity.class)) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("is_first_start_form", true);
            startActivity(intent);
            comeFrom = "";
            CleanApplication.isClickStartClean = false;
        }
        sendDestroyEvent();
        finish();
    }

    /**
     * Sends the time since the task started, in whole seconds, but only when a start time was
     * passed and both names were set for a known type. Example: a start of 10000 ms and now of
     * 75500 ms gives 65500 / 1000 = 65.
     */
    private void sendDestroyEvent() {
        if (processStartTime > 0 && !TextUtils.isEmpty(destroyEventName)
                && !TextUtils.isEmpty(finishPage)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("page", finishPage);
            map.put("duration", String.valueOf((int) ((System.currentTimeMillis() -
                                                               processStartTime) / 1000)));
            TrackEvent.sendEvent(this, destroyEventName, map);
        }
    }

    /**
     * Each card and its action button lead to the same feature; other views are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_skip || view.getId() == R.id.cl_storage_cleaner) {
            onAction(CLEAN);
        } else if (view.getId() == R.id.btn_skip2 || view.getId() == R.id.cl_memory_boost) {
            onAction(PHONE_BOOST);
        } else if (view.getId() == R.id.btn_skip3 || view.getId() == R.id.cl_virus_scan) {
            onAction(SECURITY);
        } else if (view.getId() == R.id.btn_skip4 || view.getId() == R.id.cl_battery_saver) {
            onAction(BATTERY_SAVER);
        } else if (view.getId() == R.id.btn_skip5 || view.getId() == R.id.cl_cpu_cooler) {
            onAction(CPU_COOL);
        }
    }

    /**
     * Opens the chosen feature's screen, records the click parameters, then clears comeFrom, sends
     * the destroy event and finishes. The parameter shadows the type field, so the switch uses the
     * clicked feature and not the page's own type. comeFrom goes into the map before it is
     * cleared.
     */
    private void onAction(int type) {
        isClickToFinish = true;
        hashMap.clear();
        hashMap.put("entry", comeFrom);
        hashMap.put("function", from);
        switch (type) {
            case CPU_COOL:
                // Every branch here calls launch with the same arguments, so the cpu_cooler screen
                // opens the same way whatever the count and time.
                if (Preferences.getCpuCounts(this) == 0) {
                    HiboardUnifiedActivity.launch(this, "cpu_cooler", true, "result",
                            System.currentTimeMillis());
                } else {
                    if (System.currentTimeMillis() / 1000 - Preferences.getCpuTime(this) > 10 * 60) {
                        HiboardUnifiedActivity.launch(this, "cpu_cooler", true, "result",
                                System.currentTimeMillis());
                    } else {
                        HiboardUnifiedActivity.launch(this, "cpu_cooler", true, "result",
                                System.currentTimeMillis());
                    }
                }
                hashMap.put("button", "cpu");
                break;
            case SECURITY:
                // Without a network, the main screen opens instead of the cloud scan.
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    Intent intent = new Intent(this, SimpleCloudScanActivity.class);
                    intent.putExtra("FROM", "hiboard_click");
                    intent.putExtra("come_start_time", System.currentTimeMillis());
                    // A rescan is requested on first use or when more than 600 seconds have passed
                    // since the last scan; otherwise the screen is opened without scanning.
                    if (Preferences.getSecurityCounts(this) == 0) {
                        intent.putExtra("needscan", true);
                    } else {
                        if (System.currentTimeMillis() / 1000 - Preferences.getSecurityTime(this) > 10 * 60) {
                            intent.putExtra("needscan", true);
                        } else {
                            intent.putExtra("needscan", false);
                        }
                    }
                    intent.putExtra("come_from", "result");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                hashMap.put("button", "security");
                break;
            case BATTERY_SAVER:
                // needScan is false only when there was an earlier run and at most 600 seconds
                // have passed. Example: last at 1000 s and now 1500 s gives 500 <= 600, so
                // needScan is false.
                boolean needScan = !(Preferences.getBatteryCounts(this) != 0 && System.currentTimeMillis() / 1000 - Preferences.getBatteryTime(this) <= 10 * 60);
                Intent intent = new Intent(mContext, HiboardUnifiedActivity.class);
                // Started from mContext with FLAG_ACTIVITY_NEW_TASK, and it passes the
                // randomAppCount drawn for the card so the next screen can show the same number.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("needscan", needScan);
                intent.putExtra("FROM", "battery_saver");
                intent.putExtra("come_from", "result");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                intent.putExtra("random_app_count", randomAppCount);
                mContext.startActivity(intent);
                hashMap.put("button", "saver");
                break;
            case PHONE_BOOST:
                // Like CPU_COOL, every branch opens phone_boost with the same arguments.
                if (Preferences.getBoostCounts(mContext) == 0) {
                    HiboardUnifiedActivity.launch(mContext, "phone_boost", true, "result",
                            System.currentTimeMillis());
                } else {
                    if (System.currentTimeMillis() / 1000 - Preferences.getBoostTime(this) > 10 * 60) {
                        HiboardUnifiedActivity.launch(mContext, "phone_boost", true,
                                "result", System.currentTimeMillis());
                    } else {
                        HiboardUnifiedActivity.launch(mContext, "phone_boost", true,
                                "result", System.currentTimeMillis());
                    }
                }
                hashMap.put("button", "boost");
                break;
            case CLEAN:
                Intent cleanIntent = new Intent(mContext, CleanActivity.class);
                // The random size is forwarded only when updateDesInfo drew one, which it does
                // only after a prior clean.
                if (totalRandomSize > 0) {
                    cleanIntent.putExtra("random_cleansize", totalRandomSize);
                }
                cleanIntent.putExtra("come_from", "result");
                cleanIntent.putExtra("come_start_time", System.currentTimeMillis());
                hashMap.put("button", "clean_junk");
                startActivity(cleanIntent);
                break;
            default:
                break;
        }
        comeFrom = null;
        sendDestroyEvent();
        TrackEvent.sendEvent(this, "result_page_click", hashMap);
        finish();
    }

    /**
     * Builds a card's description by putting a value into the card's format string and
     * highlighting that value through CleanToolUtils. SECURITY sets its tip text directly and
     * leaves format null, so the highlight step is skipped for it.
     */
    private void updateDesInfo(int type, TextView textView) {
        String addData = null;
        String format = null;
        switch (type) {
            case CLEAN:
                // A first clean shows a fixed size and leaves totalRandomSize at 0.
                if (Preferences.getCleanCounts(mContext) == 0) {
                    addData = "2.1 GB";
                } else {
                    // nextInt(350) gives 0..349, so sizeNum is 150..499 MB. Example: 200 gives 200
                    // × 1048576 = 209715200 bytes; int times long is computed as long.
                    int sizeNum = 150 + (new Random()).nextInt(500 - 150);
                    long x = 1024 * 1024;
                    totalRandomSize = sizeNum * x;
                    addData = sizeNum + " MB";
                }
                format = getString(R.string.finishpage_clean_des);
                break;
            case PHONE_BOOST:
                addData = CleanToolUtils.memoryPercentNumber(this) + "%";
                format = getString(R.string.finishpage_boost_des);
                break;
            case BATTERY_SAVER:
                // nextInt(25) gives 0..24, so the shown count is 9..33.
                randomAppCount = 9 + (new Random()).nextInt(25);
                addData = String.valueOf(randomAppCount);
                format = getString(R.string.finishpage_saver_des);
                break;
            case SECURITY:
                textView.setText(getString(R.string.virus_scan_tip));
                break;
            case CPU_COOL:
                addData = String.valueOf(Preferences.getCurrentCpuTemp(this));
                format = getString(R.string.finishpage_cpu_des);
                break;
            default:
                break;
        }
        // Skipped when either string is empty or the view is null, so an empty format or value
        // never reaches String.format.
        if (!TextUtils.isEmpty(format) && !TextUtils.isEmpty(addData) && textView != null) {
            CleanToolUtils.stringInterceptionChangeRed(textView,
                    String.format(format, addData), addData, "#E85454");
        }
    }

    /**
     * 记录结果页展示次数，第5、10、15、20、30、40、50次时上报留存事件
     */
    private void updateFinishCountEvent(Context context) {
        Preferences.setFinishCounts(context);
        // The count is read after setFinishCounts, so it reflects whatever that call just stored.
        int count = Preferences.getFinishCounts(context);

        // Only exact matches send anything, so each milestone fires on the single showing whose
        // count equals it, and the counts in between send nothing.
        if (count == 5) {
            // The install-stage switches read true until their stage is over. The 3-day event
            // takes precedence; the 7-day event is sent once the 3-day switch is cleared, and
            // neither once both are cleared.
            if (Preferences.get3DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_3days_5");
            } else if (Preferences.get7DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_7days_5");
            }
        } else if (count == 10) {
            if (Preferences.get3DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_3days_10");
            } else if (Preferences.get7DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_7days_10");
            }
        } else if (count == 15) {
            if (Preferences.get3DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_3days_15");
            } else if (Preferences.get7DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_7days_15");
            }
        } else if (count == 20) {
            if (Preferences.get3DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_3days_20");
            } else if (Preferences.get7DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_7days_20");
            }
        } else if (count == 30) {
            if (Preferences.get3DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_3days_30");
            } else if (Preferences.get7DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_7days_30");
            }
        } else if (count == 40) {
            if (Preferences.get3DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_3days_40");
            } else if (Preferences.get7DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_7days_40");
            }
        } else if (count == 50) {
            if (Preferences.get3DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_3days_50");
            } else if (Preferences.get7DInstallSwitch(context)) {
                TrackEvent.sendEvent(context, "result_retention_7days_50");
            }
        }
    }
}
