/*
 * A small centered dialog-style activity that reminds the user about space after an app is
 * uninstalled. It shows a randomly chosen size and offers to open CleanActivity. start() does
 * nothing when ForegroundCheckManger disallows foreground display; otherwise it launches this
 * activity in a new task with the removed package name. onCreate reads that name, sizes the window
 * and schedules an automatic finish after two minutes. It then builds the buttons and text and
 * requests a feed ad, whose view is shown scaled inside bannerContainer. The same randomSize shown
 * in the text is passed on to CleanActivity in bytes.
 */
package com.pririvo.mvp.ui.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberFeedAdListener;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.ForegroundCheckManger;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.locker.util.DimenUtils;
import com.pririvo.mvp.ui.view.AdHorizontalScrollView;

import java.util.Random;

public class AppUninstallActivity extends MobBaseActivity {
    /**
     * Comes from the "remove_pkg" extra. It is null when start() got an empty name, and in that
     * case it is not forwarded to CleanActivity.
     */
    public String uninstallPkgName;


    public AdHorizontalScrollView bannerContainer;
    public View adGroup;
    public Context mContext;

    /**
     * Megabytes shown in the reminder, set once in initView and read later by the clean button.
     */
    public int randomSize;

    /**
     * The runnable is kept in a field so that onDestroy can remove the exact instance that was
     * posted.
     */
    private final Handler mFinishHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishRunnable = this::finish;

    /**
     * Centers the window, with its width set to the screen width minus 28 dp and its height set to
     * wrap content. FLAG_NOT_TOUCH_MODAL lets touches outside the window pass through to the
     * windows behind it.
     */
    private void initStyle() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        layoutParams.width = CleanToolUtils.screenWidth(AppUninstallActivity.this) - CleanToolUtils.dpToPx(28);
        layoutParams.height = ActionBar.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(layoutParams);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    }


    private void initView() {
        TextView leftdialog = findViewById(R.id.tv_uninstall_leftactioin);
        TextView rightdialog = findViewById(R.id.tv_uninstall_rightaction);
        TextView stringVue = findViewById(R.id.tv_uninstall_reminder);
        adGroup = findViewById(R.id.ad_group);
        bannerContainer = findViewById(R.id.banner_container);
        leftdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        rightdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup finishes first, and then the clean screen is opened in a new task,
                // because the launch comes from this dialog-like activity.
                finish();
                Intent intent = new Intent(AppUninstallActivity.this, CleanActivity.class);
                intent.putExtra("come_from", "notice");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                // Converts megabytes to bytes as a long; for example 20 becomes 20 * 1024 * 1024 =
                // 20971520.
                intent.putExtra("random_cleansize", randomSize * 1024 * 1024L);
                if (!TextUtils.isEmpty(uninstallPkgName)) {
                    intent.putExtra("remove_pkg", uninstallPkgName);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                TrackEvent.sendEvent(AppUninstallActivity.this, "notice_uninstall_click");
            }
        });
        String formatString = getString(R.string.uninstall_reminder);
        Random random = new Random();
        // nextInt(25) returns 0 to 24, so the size is 9 to 33 MB.
        randomSize = random.nextInt(25) + 9;
        String styleSpanString = randomSize + " MB";
        if (!TextUtils.isEmpty(formatString) && !TextUtils.isEmpty(styleSpanString)) {
            // The reminder format receives a value such as "20 MB", and that same substring is
            // then colored red inside the formatted text.
            String filterString = String.format(formatString, styleSpanString);
            Log.d("xzq", "initView: " + filterString);
            CleanToolUtils.stringInterceptionChangeRed(stringVue, filterString, styleSpanString, "#E85454");
        }
    }

    private void loadAd() {

        // On error adGroup becomes INVISIBLE, so it keeps its space in the layout. On success any
        // earlier ad view is removed before the new one is added.
        AmberAd.loadExpressAd(this, getString(R.string.ads_pop_notice_unit_id), 0, new SimpleAmberFeedAdListener() {

            @Override
            public void onAdRequest(AmberFeedAd amberFeedAd) {
                super.onAdRequest(amberFeedAd);
                TrackEvent.sendEvent(AppUninstallActivity.this, "notice_ad_req");
            }

            @Override
            public void onAdShow(AmberFeedAd amberFeedAd) {
                super.onAdShow(amberFeedAd);
                TrackEvent.sendEvent(AppUninstallActivity.this, "notice_ad_imp");
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                adGroup.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onSuccess(AmberFeedAd feedAd) {
                super.onSuccess(feedAd);

                View adView = feedAd.getAdView(null);
                // When the ad yields no view, the ad area is left exactly as it was.
                if (adView == null) {
                    return;
                }
                adGroup.setVisibility(View.VISIBLE);
                bannerContainer.removeAllViews();

                bannerContainer.addView(adView);

                // 设置父布局的Gravity居中
                FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                adLayoutParams.gravity = Gravity.CENTER;

                // Runs on a later main-thread message, after the ad view has been added. Scale
                // factor = (screen width minus ToolUtils.dpToPx(mContext, 28)) / screen width. For
                // example, if that call returns 84 on a 1080 px screen, the factor is 996 / 1080 ≈
                // 0.92. Equal X and Y scale keeps the ad's aspect ratio.
                adView.post(() -> {
                    // 使广告宽度与父布局一致
                    float agencyWidth = DimenUtils.getScreenWidth(mContext);
                    float rightSpareWidth = agencyWidth - ToolUtils.dpToPx(mContext, 28);
                    float factor = rightSpareWidth / agencyWidth;
                    adView.setScaleX(factor);
                    adView.setScaleY(factor);
                    bannerContainer.setCanScroll(false);
                });
            }
        });
    }

    public static void start(Context context, String uninstallPkg) {
        if (!ForegroundCheckManger.canShowForeground()) {
            return;
        }
        Intent intent = new Intent(context, AppUninstallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(uninstallPkg)) {
            intent.putExtra("remove_pkg", uninstallPkg);
        }
        intent.putExtra("reminder_type", 8);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uninstallPkgName = getIntent().getStringExtra("remove_pkg");

        // Must come before setContentView; the platform rejects window feature requests after the
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_uninstall_reminder);
        mContext = AppUninstallActivity.this;
        CleanApplication.isRemindActivityShow = true;

        initStyle();

        Constants.NOTIFICATION_VISIBLE = true;
        // 60000 * 2 = 120000 ms, so the reminder closes itself after two minutes if it is still
        // open.
        mFinishHandler.postDelayed(mFinishRunnable, 60000 * 2);
        initView();
        loadAd();

    }

    @Override
    public void onDestroy() {
        // Removing the pending callback stops finish from running on this activity after it has
        // already been destroyed.
        mFinishHandler.removeCallbacks(mFinishRunnable);
        super.onDestroy();
    }
}
