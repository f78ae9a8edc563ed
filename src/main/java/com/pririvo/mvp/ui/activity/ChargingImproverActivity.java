/*
 * Shows a top-anchored popup that runs a five-second progress animation with a Lottie view while
 * power is analyzed. It then swaps in a static image, reveals the improve button and shows a
 * random number in red in front of a result string. A feed ad loads at the same time and is placed
 * in bannerContainer, scaled from the screen width. The setting, later and improve buttons each
 * end the activity; setting and improve go through openActivity, which logs a click and adds
 * source extras. Back key presses are held back from the superclass.
 */
package com.pririvo.mvp.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberFeedAdListener;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.ForegroundCheckManger;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.locker.util.DimenUtils;
import com.pririvo.mvp.ui.view.AdHorizontalScrollView;
import com.pririvo.mvp.ui.view.MyProgressBar;

import java.util.Random;

public class ChargingImproverActivity extends MobBaseActivity {

    public TextView charging_improver_text;
    public ImageView charging_improver_image;
    public MyProgressBar charging_improver_progressbar;
    public LottieAnimationView charging_improver_lottie;

    public View charging_improver_improver;
    public Context mContext;

    /**
     * Pins the window to the top with a width of the screen minus 18 dp. The -2 passed to
     * setLayout is the WRAP_CONTENT height. FLAG_NOT_TOUCH_MODAL lets touches outside the window
     * reach the windows behind it.
     */
    private void initStyle() {
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.width = CleanToolUtils.screenWidth(ChargingImproverActivity.this) - CleanToolUtils.dpToPx(18);

        getWindow().setLayout(layoutParams.width, -2);
        this.getWindow().setAttributes(layoutParams);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    private void initView() {
        findViewById(R.id.charging_improver_setting).setOnClickListener(view -> {
            openActivity(ChargingImproverSettingActivity.class);
        });
        findViewById(R.id.charging_improver_later).setOnClickListener(view -> {
            finish();
        });

        // Starting state: the progress bar and Lottie are visible while the button and image are
        // hidden. onAnimationEnd reverses each of these.
        charging_improver_progressbar = findViewById(R.id.charging_improver_progressbar);
        charging_improver_progressbar.setProgress(0);
        charging_improver_improver = findViewById(R.id.charging_improver_improver);
        charging_improver_improver.setOnClickListener(view -> {
            openActivity(HiboardUnifiedActivity.class);
        });

        charging_improver_progressbar.setVisibility(View.VISIBLE);
        charging_improver_improver.setVisibility(View.GONE);

        charging_improver_image = findViewById(R.id.charging_improver_image);
        charging_improver_image.setImageResource(R.drawable.ic_guide_charging_improver);
        charging_improver_image.setVisibility(View.GONE);

        charging_improver_lottie = findViewById(R.id.charging_improver_lottie);
        charging_improver_lottie.setVisibility(View.VISIBLE);

        charging_improver_text = findViewById(R.id.charging_improver_text);
        charging_improver_text.setText(R.string.analyzing_power);

        // With no target or property given, the animator only produces values from 0 to 100 over
        // 5000 ms. Each update writes the current value into the progress bar.
        ValueAnimator anim = ObjectAnimator.ofInt(new int[]{0, 100});
        anim.setDuration(5000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer, so parsing its string form gives back the same
                // int.
                int progress = Integer.parseInt(animation.getAnimatedValue().toString());
                charging_improver_progressbar.setProgress(progress);
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the animation ends, the progress bar and Lottie are hidden, the Lottie
                // playback is stopped, and the improve button and result image are shown.
                charging_improver_progressbar.setVisibility(View.GONE);
                charging_improver_improver.setVisibility(View.VISIBLE);
                charging_improver_lottie.setVisibility(View.GONE);
                charging_improver_lottie.cancelAnimation();

                charging_improver_image.setVisibility(View.VISIBLE);
                charging_improver_image.setImageResource(R.drawable.ic_charging_improver_image);

                Random random = new Random();
                // nextInt(25) + 9 gives a number from 9 to 33.
                int randomSize = random.nextInt(25) + 9;
                String styleSpanString = randomSize + " " + getText(R.string.analyzing_result);
                try {
                    // The red span covers the characters before the first space, which is the
                    // number. For example, in "17 ..." the index is 2, so positions 0 and 1 are
                    // colored.
                    int index = styleSpanString.indexOf(" ");
                    if (index > 0) {
                        SpannableString span = new SpannableString(styleSpanString);
                        span.setSpan(new ForegroundColorSpan(Color.parseColor("#EC4040")),
                                0,
                                index,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        charging_improver_text.setText(span);
                    } else {
                        charging_improver_text.setText(styleSpanString);
                    }
                } catch (Exception e) {
                    // Any failure while parsing the color or applying the span falls back to the
                    // same text without color.
                    e.printStackTrace();
                    charging_improver_text.setText(styleSpanString);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        anim.start();
    }

    private void loadAd() {
        View adLine = findViewById(R.id.ad_line);
        AdHorizontalScrollView bannerContainer = findViewById(R.id.banner_container);
        AmberAd.loadExpressAd(ChargingImproverActivity.this, getString(R.string.ads_pop_notice_unit_id), 0, new SimpleAmberFeedAdListener() {

            @Override
            public void onAdRequest(AmberFeedAd amberFeedAd) {
                super.onAdRequest(amberFeedAd);
                TrackEvent.sendEvent(ChargingImproverActivity.this, "notice_ad_req");
            }

            @Override
            public void onAdShow(AmberFeedAd amberFeedAd) {
                super.onAdShow(amberFeedAd);
                TrackEvent.sendEvent(ChargingImproverActivity.this, "notice_ad_imp");
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // Unlike the uninstall popup, an error here hides the divider and the container
                // with GONE, so they take no space.
                adLine.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(AmberFeedAd feedAd) {
                super.onSuccess(feedAd);
                View adView = feedAd.getAdView(null);
                if (adView == null) {
                    return;
                }

                adLine.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.removeAllViews();

                bannerContainer.addView(adView);

                // 设置父布局的Gravity居中
                FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                adLayoutParams.gravity = Gravity.CENTER;

                // The scale factor is (screen width minus 18 dp in pixels) divided by the screen
                // width. For example, if 18 dp converts to 54 px on a 1080 px screen, the factor
                // is 1026 / 1080 = 0.95. Equal X and Y scale keeps the ad's aspect ratio.
                adView.post(() -> {
                    // 使广告宽度与父布局一致
                    float agencyWidth = DimenUtils.getScreenWidth(mContext);
                    float rightSpareWidth = agencyWidth - ToolUtils.dpToPx(mContext, 18);
                    float factor = rightSpareWidth / agencyWidth;
                    adView.setScaleX(factor);
                    adView.setScaleY(factor);
                    bannerContainer.setCanScroll(false);
                });
            }
        });
    }

    /**
     * The setting and improve buttons both use this. It logs the click and starts the target with
     * the FROM and come_from extras, then finishes this popup.
     */
    private void openActivity(Class actClass) {
        TrackEvent.sendEvent(ChargingImproverActivity.this, "batteryoptimize_use_click");
        Intent intent = new Intent(this, actClass);
        intent.putExtra("FROM", "battery_saver");
        intent.putExtra("come_from", "optimize");
        startActivity(intent);
        finish();
    }

    public static void start(Context context) {
        if (!ForegroundCheckManger.canShowForeground()) {
            return;
        }
        Intent intent = new Intent(context, ChargingImproverActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_charging_improver);

        mContext = ChargingImproverActivity.this;
        initStyle();
        initView();
        loadAd();

        TrackEvent.sendEvent(ChargingImproverActivity.this, "batteryoptimize_use_show");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key-down is not passed to the superclass, so the default back handling that
        // begins there does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
