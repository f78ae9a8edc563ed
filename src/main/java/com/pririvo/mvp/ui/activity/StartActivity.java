/*
 * Runs the launch screen, which has two paths chosen by Preferences.getStartBtnVisible. On a first
 * launch it shows a start button with privacy and terms links. Tapping the button records consent
 * and plays a localized Lottie scan, then shows an open ad or a clean prompt. The prompt leads to
 * storage permission and CleanActivity, or to a permission fragment and then to MainActivity. On
 * later launches a logo pops in and a 12 s progress bar runs, and MainActivity opens either when a
 * loaded open ad closes or when the timeout runnable fires. The flags isLoadOpenAd,
 * isStopLoadOpenAd, isActivityOnStop and isAdMobAdNotShowCorrect decide which of these racing
 * callbacks gets to show an ad.
 */
package com.pririvo.mvp.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.splash.base.AmberSplashAd;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.OpenAdListener;
import com.pririvo.app.event.ShowPermissionFragmentEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.base.PermissionFragment;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;
import com.pririvo.mvp.ui.view.EasyCubicInterpolator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Locale;

/**
 * Launch activity that drives the first-run guide and the returning-user splash. It is also a
 * privacy dialog listener, so PrivacyManager can report back to it.
 */
public class StartActivity extends BaseActivity implements PrivacyManager.IPrivacyDialogListener, Runnable {

    public ImageView splashImageView;
    public ImageView label;
    public Button startbtn;
    public RelativeLayout rlCleanLayout;
    public ProgressBar progressBar;
    public ValueAnimator progressValueAnimator;
    public Bitmap imageViewBitmap = null;
    public Context mContext;
    /**
     * Cache whose capacity and entry sizes are both counted in kilobytes (see onCreate). getBitmap
     * stores the splash bitmap here under the key "splash".
     */
    public LruCache<String, Bitmap> mMemoryCache;
    /**
     * True while the activity is paused, or after the Home key was seen by HomeWatcherReceiver.
     * onAdLoaded checks it so that it does not show an ad while the screen is hidden.
     */
    public boolean isActivityOnStop;
    /**
     * Set by onAdLoaded when an ad arrived while the activity was hidden. onResume consumes it
     * once to retry showing the ad.
     */
    public boolean isAdMobAdNotShowCorrect = false;
    public FragmentTransaction transaction;
    /**
     * Obtained when the instance is constructed, so it can be used by any later fragment
     * transaction without looking it up again.
     */
    public FragmentManager fragmentManager = getSupportFragmentManager();
    public PermissionFragment permissionFragment;
    public LottieAnimationView lottieAnimationView;
    public FrameLayout firstStartLayout;
    public HomeWatcherReceiver mHomeKeyReceiver;
    /**
     * Becomes true once onAdLoaded has claimed the splash ad. After that the timeout runnable does
     * nothing beyond setting its own flag.
     */
    public boolean isLoadOpenAd = false;
    /**
     * Set by the 12 s timeout runnable, so that an ad loading after the timeout no longer starts
     * its own show.
     */
    public boolean isStopLoadOpenAd = false;
    /**
     * True between showPermissionFragment and dismissPermissionLayout. onKeyDown reads it to
     * decide whether Back should ask the fragment for its skip dialog.
     */
    public boolean isPermissionFragmentShow;
    public TextView startPagePricary;
    /**
     * Main-thread handler that holds the timeout runnable. onDestroy removes the runnable from it.
     */
    private Handler handler;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context, such as
     * an application or service context, without a launch error.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Timeout for returning users, posted 12000 ms after onCreate to match the progress animator's
     * duration. It runs the fallback path only if onAdLoaded has not already claimed the ad.
     */
    public Runnable showStartRunnable = () -> {
        // Set before anything else, so that an onAdLoaded that arrives later skips its own show
        // logic even when this runnable takes the fallback path.
        isStopLoadOpenAd = true;

        if (!isLoadOpenAd) {
            if (mContext != null) {
                ((StartActivity) mContext).progressBar.setProgress(100);
                // Gives AmberAd one last chance to show the start-page ad. A false result opens
                // MainActivity directly. A true result leaves the exit to the ad listener
                // registered in loadAd, whose onAdClose calls startMainLayout(false) on this path.
                if (!AmberAd.shouldShowOpenAd("", getString(R.string
                        .ads_start_page_unit_id), findViewById
                        (R.id.splash_container), findViewById
                        (R.id.tv_skip_ad_start))) {
                    startMainLayout(false);
                }
            }
        }
    };

    //得到合适的图片缩放大小
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int
            reqHeight) {

        // 原始图片的高、宽
        final int height = options.outHeight;
        // Both dimensions come from a bounds-only decode, so they are the source image's full size
        // before any sampling.
        final int width = options.outWidth;

        // A value of 1 means decode at full size. It is returned unchanged when the image already
        // fits both the required width and height.
        int inSampleSize = 1;

        // The ratio is taken on the shorter side of the source, rounded to the nearest integer.
        // For example, a 2160x3840 image with a request of 1080x1920 is taller than wide, so the
        // result is round(2160/1080) = 2. A 1200x1000 image against 1080x1920 exceeds only the
        // width, and landscape gives round(1000/1920) = 1.
        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Builds the bitmap cache and the views, then picks the first-run or the returning path,
     * starts the ad load when online and registers for events. The order matters: views must be
     * looked up before either path configures them, and the handler must exist before the
     * returning path posts the timeout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mContext = this;

        // maxMemory is in bytes, so dividing by 1024 gives kilobytes and dividing by 8 takes an
        // eighth. A 256 MB heap gives 262144 KB / 8 = 32768 KB of cache.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / (1024)) / 8;

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = memClass;

        // sizeOf returns the bitmap's byte count divided by 1024. This keeps entries in the same
        // kilobyte unit as the capacity, so eviction compares like with like.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / (1024);
            }
        };
        splashImageView = (ImageView) findViewById(R.id.splashId);
        label = (ImageView) findViewById(R.id.label);
        // The splash bitmap is decoded at screen size, or taken from the cache, before the views
        // are wired. Both paths then show it in splashImageView.
        imageViewBitmap = getBitmap(R.drawable.ic_circle_start_logo);
        startbtn = (Button) findViewById(R.id.startbtn);

        rlCleanLayout = (RelativeLayout) findViewById(R.id.rl_clean_layout);
        // An empty click listener makes the clean layout consume taps, so touches do not fall
        // through to the views underneath it.
        rlCleanLayout.setOnClickListener(v -> {
        });

        // Skipping the clean prompt goes to the permission fragment instead of launching the
        // cleaner.
        findViewById(R.id.tv_start_skip_to_main).setOnClickListener(v -> {
            showPermissionFragment();
            TrackEvent.sendEvent(mContext, "GUIDE_SKIP");
            TrackEvent.sendEvent(mContext, "guide_pv4_skip_click");
        });
        findViewById(R.id.tv_start_clean_action).setOnClickListener(v -> {
            requestStoragePermission();

        });
        startPagePricary = (TextView) findViewById(R.id.startpage_pricary);
        // The privacy and terms phrases inside this text are clickable spans. LinkMovementMethod
        // must be set on the TextView for those spans to receive taps.
        SpannableStringBuilder stringBuilder = createRightsText();
        startPagePricary.setText(stringBuilder);

        startPagePricary.setMovementMethod(LinkMovementMethod.getInstance());
        // Start-button sequence on first launch: record consent, play the scan animation, and
        // clear the first-run flag so that later launches take the returning path. The second ad
        // is preloaded here so that dismissPermissionLayout can show it later.
        startbtn.setOnClickListener(view -> {
            setPrivacyPolicy();
            startLottieAnimation();
            Preferences.setStartBtnVisible(this, false);
            TrackEvent.sendEvent(this, "start_click");
            loadSecondAd();
        });

        firstStartLayout = (FrameLayout) findViewById(R.id.first_start_lottie_layout);
        // Like the clean layout, this overlay swallows taps while the Lottie animation or the
        // permission fragment is on top.
        firstStartLayout.setOnClickListener(view -> {
        });

        lottieAnimationView = (LottieAnimationView) findViewById(R.id.la_lottie_anim_view);

        if (splashImageView != null) {
            splashImageView.setImageBitmap(imageViewBitmap);
        }

        handler = new Handler(Looper.getMainLooper());

        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS so that a Home press marks the screen hidden
        // even before onPause runs. The receiver is unregistered in onDestroy.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent
                .ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyReceiver, homeFilter);

        boolean isFirst = false;
        // First-run path. It is taken until the start button has been tapped once, because the
        // button's click handler sets this preference to false.
        if (Preferences.getStartBtnVisible(this)) {
            RelativeLayout relativeLayout = findViewById(R.id.ll_one_booster_layout);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativeLayout
                    .getLayoutParams();
            // Moves the logo group from the screen centre to 120 dp below the top, horizontally
            // centred, to make room for the start button and links.
            lp.topMargin = CleanToolUtils.dpToPx(120);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.setLayoutParams(lp);

            // Only the language part of the locale is compared. zh_TW therefore matches
            // Locale.CHINA's "zh" and uses the Chinese assets, and any other language falls back
            // to the default set.
            if (Locale.getDefault().getLanguage().equals(Locale.JAPAN.getLanguage())) {
                lottieAnimationView.setAnimation("start_output_jp.json");
                lottieAnimationView.setImageAssetsFolder("start_lottie_imgs_jp/");
            } else if (Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage())) {
                lottieAnimationView.setAnimation("start_output_kr.json");
                lottieAnimationView.setImageAssetsFolder("start_lottie_imgs_kr/");
            } else if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage())) {
                lottieAnimationView.setAnimation("start_output_zh.json");
                lottieAnimationView.setImageAssetsFolder("start_lottie_imgs_zh/");
            } else {
                lottieAnimationView.setAnimation("start_output.json");
                lottieAnimationView.setImageAssetsFolder("start_lottie_imgs/");
            }
            // The animation plays once, so onAnimationEnd fires a single time to move on to the ad
            // or the clean layout.
            lottieAnimationView.setRepeatCount(0);
            lottieAnimationView.loop(false);
            // End and cancel share the same outcome. If the first-open ad can be shown now, only
            // its impression is tracked; otherwise the clean prompt appears.
            lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (AmberAd.shouldShowOpenAd("", getString(R.string
                                    .ads_first_open_1_unit_id), findViewById(R.id
                                    .splash_container),
                            findViewById(R.id.tv_skip_ad_start))) {
                        TrackEvent.sendEvent(mContext, "guide_pv3_ad_imp");
                    } else {
                        showCleanLayout();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (AmberAd.shouldShowOpenAd("", getString(R.string
                                    .ads_first_open_1_unit_id), findViewById(R.id
                                    .splash_container),
                            findViewById(R.id.tv_skip_ad_start))) {
                        TrackEvent.sendEvent(mContext, "guide_pv3_ad_imp");
                    } else {
                        showCleanLayout();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    TrackEvent.sendEvent(mContext, "launch_pv");
                }
            });
            // The start button and the rights text are shown only on this path. The returning path
            // hides them below.
            startbtn.setVisibility(View.VISIBLE);
            startPagePricary.setVisibility(View.VISIBLE);
            TrackEvent.sendEvent(this, "guide_pv1_start_page");
            isFirst = true;
        } else {
            // Returning path: a bar that fills 0 to 100 over 12000 ms, the same length as the
            // timeout posted below.
            progressBar = (ProgressBar) findViewById(R.id.progress_load_start_anim);
            progressValueAnimator = ValueAnimator.ofInt(0, 100);
            progressValueAnimator.setDuration(12000);
            progressValueAnimator.addUpdateListener(animation -> progressBar
                    .setProgress((int) animation.getAnimatedValue()));

            // Scale starts at zero so the logo and label do not flash at full size before the pop
            // animation runs.
            ViewCompat.setScaleX(splashImageView, 0);
            ViewCompat.setScaleY(splashImageView, 0);
            ViewCompat.setScaleX(label, 0);
            ViewCompat.setScaleY(label, 0);
            // The scale goes 0 to 1.1 and then to 1.0 over 120 ms, which gives a small overshoot
            // pop for both the logo and the label.
            ValueAnimator splaImageScal = ValueAnimator.ofFloat(0.0f, 1.1f, 1.0f);
            splaImageScal.setInterpolator(new EasyCubicInterpolator(0.03f, 0.38f, 0.58f, 1.0f));
            splaImageScal.addUpdateListener(animation -> {
                float animatedValue = (float) animation.getAnimatedValue();
                splashImageView.setScaleX(animatedValue);
                splashImageView.setScaleY(animatedValue);
                label.setScaleX(animatedValue);
                label.setScaleY(animatedValue);
            });
            splaImageScal.setDuration(120);

            progressBar.setVisibility(View.VISIBLE);


            // Posting to the bar starts the pop after the view has been attached and laid out, not
            // inside onCreate.
            progressBar.post(() -> {
                splaImageScal.start();
            });

            startbtn.setVisibility(View.GONE);
            startPagePricary.setVisibility(View.GONE);
            // When offline no ad can load, so MainActivity opens at once and neither the 12 s bar
            // nor the timeout is started.
            if (NetWorkUtil.isNetworkAvailable(mContext)) {
                progressValueAnimator.start();
                handler.postDelayed(showStartRunnable, 12000);
            } else {
                startMainLayout(false);
            }
        }
        // Records whether this launch is a first run. The preference is read again here, so on
        // both paths it reflects the value set up before the user taps anything.
        TrackEvent.sendEvent(this, "start_pv", "first", String.valueOf(Preferences
                .getStartBtnVisible(this)));
        // The open ad is requested only when online. On the first-run path it is requested as
        // well, but onAdLoaded does not show it there.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            loadAd(isFirst);
        }
        TrackEvent.sendEvent(mContext, "splash_pv");
        // Registered so that ShowPermissionFragmentEvent can open the permission fragment. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Marks the launch screen as alive application-wide. The overridden finish clears this
        // flag.
        CleanApplication.isStartActivitylive = true;

    }

    /**
     * Joins the four rights strings with spaces and makes the privacy and terms phrases clickable,
     * underlined and coloured with btn_pressed.
     */
    private SpannableStringBuilder createRightsText() {
        String strReadPrivacy = getString(R.string.about_rights_1);
        String strPrivacy = getString(R.string.about_rights_2);
        String strTermsOfUse = getString(R.string.about_rights_3);
        String strTerms = getString(R.string.about_rights_4);
        String mStrtitle = strReadPrivacy + " " + strPrivacy + " " + strTermsOfUse + " " + strTerms;
        SpannableStringBuilder ssb = new SpannableStringBuilder(mStrtitle);
        // indexOf returns the first occurrence of each phrase, and the spans are placed over
        // exactly that many characters.
        int index1 = (mStrtitle).indexOf(strPrivacy);
        int index2 = (mStrtitle).indexOf(strTerms);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onPrivacyClick(widget);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.btn_pressed));
                ds.setUnderlineText(true);
            }
        }, index1, (index1 + strPrivacy.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onTermsClick(widget);
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.btn_pressed));
                ds.setUnderlineText(true);
            }
        }, index2, (index2 + strTerms.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * If storage access is already granted, the cleaner starts straight away. Otherwise a
     * permission request is built, and its final state decides between the cleaner and the
     * permission fragment.
     */
    private void requestStoragePermission() {
        TrackEvent.sendEvent(mContext, "guide_pv4_grant_click");
        if (PermissionManager.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            // The button is disabled before the launch so that a second tap cannot start
            // CleanActivity twice.
            findViewById(R.id.tv_start_clean_action).setEnabled(false);
            startClearActivity();
            TrackEvent.sendEvent(mContext, "permission_storage_get");


        } else {
            // The builder carries both storage permissions, a rationale dialog and a settings
            // dialog that share the same title and button texts, and this activity as the fallback
            // host.
            PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(mContext);
            builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            builder.setRequestCode(0);
            builder.setLegacyFlag(false);
            // With zero retries, a denial is not asked again here. onFinishPermissionRequest
            // handles the outcome.
            builder.setMaxRetries(0);
            builder.setRationaleDialog(getString(R.string.permission_requested), getString(R.string.permission_float_btn), getString(android.R.string.cancel), getString(R.string.clean_permission_description), R.style.BDAlertDialog);
            builder.setSettingsDialog(getString(R.string.permission_requested), getString(R.string.permission_float_btn), getString(android.R.string.cancel), getString(R.string.clean_permission_disable_description), R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.withFlags(16);
            builder.setFallback(this);
            builder.setCallback(new PermissionCallbackAdapter() {
                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean allPermissionsGranted) {
                    TrackEvent.sendEvent(mContext, "permission_storage_get");
                }

                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> grantedPermissions, @NonNull List<String> rejectedPermissions) {
                }

                // Navigation happens only in this callback. onPermissionGranted just tracks the
                // event, so the cleaner is not launched twice.
                @Override
                public void onFinishPermissionRequest(int state) {
                    super.onFinishPermissionRequest(state);
                    // 1 means the request ended with the permissions granted
                    if (state == 1) {
                        findViewById(R.id.tv_start_clean_action).setEnabled(false);
                        startClearActivity();
                    } else {
                        showPermissionFragment();
                    }
                }
            });

            // The request runs only after every option and the callback have been set on the
            // builder.
            builder.build().execute();

        }
    }

    /**
     * Raises an application-wide flag before launching CleanActivity with the "guide" source and
     * the current time.
     */
    private void startClearActivity() {
        CleanApplication.isClickStartClean = true;
        CleanActivity.launch(this, "guide", System.currentTimeMillis());
    }


    /**
     * Runs only the first time the layout is shown, because the visibility check makes repeated
     * calls from the ad close, the animation end and the offline path do nothing. Four animators
     * then fade in the action texts over 760 ms, scale and fade the junk image over 520 ms, and
     * fade in the detected-size texts over 520 ms.
     */
    private void showCleanLayout() {
        if (rlCleanLayout.getVisibility() == View.GONE) {
            rlCleanLayout.setVisibility(View.VISIBLE);
            TextView clean = (TextView) findViewById(R.id.tv_start_clean_action);
            TextView tvCleanOr = (TextView) findViewById(R.id.tv_clean_now_or);
            TextView skip = (TextView) findViewById(R.id.tv_start_skip_to_main);
            EasyCubicInterpolator cubicInterpolator = new EasyCubicInterpolator(0.33f, 0, 0.67f, 1);
            EasyCubicInterpolator cubicInterpolator1 = new EasyCubicInterpolator(0.170f, 0.120f, 0.670f, 1);
            EasyCubicInterpolator cubicInterpolator2 = new EasyCubicInterpolator(0.170f, 0.170f, 0.000f, 0.990f);
            ValueAnimator imageValueAnim = ValueAnimator.ofFloat(0.01f, 1.0f);
            imageValueAnim.setInterpolator(cubicInterpolator);
            imageValueAnim.setDuration(760);
            imageValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    clean.setAlpha(value);
                    tvCleanOr.setAlpha(value);
                    skip.setAlpha(value);
                }
            });
            imageValueAnim.start();
            ImageView imageJunk = (ImageView) findViewById(R.id.iv_junk);
            ValueAnimator imageScaleAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            imageScaleAnim.setInterpolator(cubicInterpolator1);
            imageScaleAnim.setDuration(520);
            imageScaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    imageJunk.setScaleX((float) animation.getAnimatedValue());
                    imageJunk.setScaleY((float) animation.getAnimatedValue());
                }
            });
            imageScaleAnim.start();

            ValueAnimator imageAlphaAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            imageAlphaAnim.setInterpolator(cubicInterpolator2);
            imageAlphaAnim.setDuration(520);
            imageAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    imageJunk.setAlpha((float) animation.getAnimatedValue());
                }
            });
            imageAlphaAnim.start();


            TextView junkFileDetected = (TextView) findViewById(R.id.tv_junk_file_detected);
            LinearLayout junkSize = (LinearLayout) findViewById(R.id.tv_size);
            ValueAnimator textValueAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            textValueAnim.setInterpolator(cubicInterpolator);
            textValueAnim.setDuration(520);
            textValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    junkFileDetected.setAlpha((float) animation.getAnimatedValue());
                    junkSize.setAlpha((float) animation.getAnimatedValue());
                }
            });
            textValueAnim.start();
            // The guide impressions are tracked once, inside the visibility check, together with
            // the reveal.
            TrackEvent.sendEvent(mContext, "guide_pv");
            TrackEvent.sendEvent(mContext, "guide_pv4_grant_n_clean");
        }
    }

    /**
     * Requests the open ad into splash_container, with tv_skip_ad_start as its countdown label.
     * isFirst is captured by the listener and decides whether closing the ad leads to the clean
     * prompt or to MainActivity.
     */
    private void loadAd(final boolean isFirst) {

        AmberAd.loadOpenAd(this, "", "".isEmpty() ? (isFirst
                ? getString(R.string
                .ads_first_open_1_unit_id) : getString(R
                .string.ads_start_page_unit_id)) : "", R.id
                        .splash_container,
                R.id.tv_skip_ad_start, new OpenAdListener() {
                    @Override
                    public void onAdClose(String amberId) {
                        super.onAdClose(amberId);
                        // The skip label is hidden in both branches before moving on, so it does
                        // not stay over the next screen.
                        if (isFirst) {
                            findViewById(R.id.tv_skip_ad_start).setVisibility(View.GONE);
                            showCleanLayout();
                        } else {
                            findViewById(R.id.tv_skip_ad_start).setVisibility(View.GONE);
                            startMainLayout(false);
                        }
                    }

                    // Shows whole seconds left using integer division, so 4999 ms displays as "4".
                    @Override
                    public void onTimeTick(long millisUntilFinished) {
                        super.onTimeTick(millisUntilFinished);
                        ((TextView) findViewById(R.id.tv_skip_ad_start)).setText(getString(R
                                .string.skip) + " " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onError(String amberId, String error) {
                        super.onError(amberId, error);
                        TrackEvent.sendEvent(mContext, "open_screen_ad_rereq", "return",
                                String.valueOf(-1));
                    }

                    @Override
                    public void onAdRequest(String amberId) {
                        super.onAdRequest(amberId);
                        TrackEvent.sendEvent(mContext, "open_screen_ad_req");
                    }

                    // On returning launches this claims the ad once, as long as the timeout has
                    // not fired and the matching ad object is non-null. First-run launches only
                    // track the load here, because their ad is shown from the Lottie listener.
                    @Override
                    public void onAdLoaded(String amberId, AmberInterstitialAd amberInterstitialAd, AmberSplashAd amberSplashAd) {
                        super.onAdLoaded(amberId, amberInterstitialAd, amberSplashAd);
                        TrackEvent.sendEvent(mContext, "open_screen_ad_rereq", "return", "match");
                        if (!isFirst && !isLoadOpenAd && !isStopLoadOpenAd
                                && ((!TextUtils.isEmpty("")
                                && amberInterstitialAd != null)
                                || (TextUtils.isEmpty("") && amberSplashAd != null))) {
                            // Claiming first means the pending timeout becomes a no-op, and any
                            // later onAdLoaded fails the check above.
                            isLoadOpenAd = true;
                            // While hidden, the ad is not shown; isAdMobAdNotShowCorrect hands it
                            // to onResume instead.
                            if (isActivityOnStop) {
                                isAdMobAdNotShowCorrect = true;
                            } else {
                                // Stops the 12 s fill so that it does not fight the quick fill
                                // started below.
                                if (progressValueAnimator != null && progressValueAnimator.isRunning()) {
                                    progressValueAnimator.cancel();
                                }
                                // Fills from wherever the bar stands to 100 over 800 ms. From 40,
                                // the bar covers 40 to 100 before the ad shows.
                                ValueAnimator selfValueAnim = ValueAnimator.ofInt(progressBar.getProgress(), 100);
                                selfValueAnim.addUpdateListener(animation -> {
                                            progressBar.setProgress((int) animation.getAnimatedValue());
                                        }
                                );
                                // End and cancel show the ad the same way. The splash branch makes
                                // the container and the skip label visible first, and if neither
                                // ad object is usable MainActivity opens.
                                selfValueAnim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        super.onAnimationCancel(animation);
                                        if (!TextUtils.isEmpty("") && amberInterstitialAd != null) {
                                            amberInterstitialAd.showAd();
                                        } else if (TextUtils.isEmpty("") && amberSplashAd != null) {
                                            findViewById(R.id.splash_container).setVisibility(View.VISIBLE);
                                            findViewById(R.id.tv_skip_ad_start).setVisibility(View.VISIBLE);
                                            amberSplashAd.showAd();
                                        } else {
                                            startMainLayout(false);
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (!TextUtils.isEmpty("") && amberInterstitialAd != null) {
                                            amberInterstitialAd.showAd();
                                        } else if (TextUtils.isEmpty("") && amberSplashAd != null) {
                                            findViewById(R.id.splash_container).setVisibility(View.VISIBLE);
                                            findViewById(R.id.tv_skip_ad_start).setVisibility(View.VISIBLE);
                                            amberSplashAd.showAd();
                                        } else {
                                            startMainLayout(false);
                                        }
                                    }
                                });
                                selfValueAnim.setDuration(800);
                                selfValueAnim.start();
                            }
                        }
                    }

                    @Override
                    public void onLoggingImpression(String amberId) {
                        super.onLoggingImpression(amberId);
                        TrackEvent.sendEvent(mContext, "open_screen_ad_imp");
                    }

                    @Override
                    public void onAdClicked(String amberId) {
                        super.onAdClicked(amberId);
                        TrackEvent.sendEvent(mContext, "open_screen_ad_click");
                    }

                });
    }

    /**
     * Preloads the second first-run ad, shown later by dismissPermissionLayout. It uses its own
     * skip label, tv_skip_ad_first_second, so its countdown does not write into the start-page
     * label.
     */
    private void loadSecondAd() {
        AmberAd.loadOpenAd(this, "", getString(R.string.ads_first_open_2_unit_id), R.id
                        .splash_container,
                R.id.tv_skip_ad_first_second, new OpenAdListener() {

                    @Override
                    public void onTimeTick(long millisUntilFinished) {
                        super.onTimeTick(millisUntilFinished);
                        ((TextView) findViewById(R.id.tv_skip_ad_first_second)).setText
                                (getString(R.string.skip) + " " + millisUntilFinished / 1000);
                    }

                    // Closing this ad always ends the guide with isFormAd set to true.
                    @Override
                    public void onAdClose(String amberId) {
                        super.onAdClose(amberId);
                        findViewById(R.id.tv_skip_ad_first_second).setVisibility(View.GONE);
                        startMainLayout(true);
                    }

                });
    }

    /**
     * Leaves the launch screen for MainActivity. isFormAd is true on the first-run guide exits and
     * is passed on as the "is_first_start_form" extra.
     */
    private void startMainLayout(boolean isFormAd) {

        if (isFormAd) {
            // The ImageView is cleared before the bitmap is recycled so that it never draws a
            // recycled bitmap.
            splashImageView.setImageBitmap(null);
            label.setVisibility(View.INVISIBLE);
            startbtn.setVisibility(View.GONE);
            startPagePricary.setVisibility(View.GONE);

            if (imageViewBitmap != null) {
                imageViewBitmap.recycle();
                imageViewBitmap = null;
            }

        }
        // The 12 s animator may still be running when an ad or the offline path exits early, so it
        // is stopped before leaving.
        if (progressValueAnimator != null && progressValueAnimator.isRunning()) {
            progressValueAnimator.cancel();
        }
        firstStartLayout.setVisibility(View.GONE);
        // If startActivity throws, the exception is only printed and finish is skipped, so the
        // launch screen stays open.
        try {
            Intent intent = new Intent();
            intent.putExtra("is_first_start_form", isFormAd);
            intent.setClass(this, MainActivity.class);
            mContext.startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void run() {

    }

    /**
     * Adds the bitmap only when the key is absent, so an existing entry is never replaced.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds, which are needed to compute
     * inSampleSize, and the second decodes the pixels at that sample size.
     */
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int
            reqHeight) {

        // 第一次解析的时候，将inJustDecodeBounds设置为true，来获取图片的大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills outWidth and outHeight and does not
        // allocate pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        return bitmap;
    }

    /**
     * Both the privacy and terms links pass this activity as the dialog listener, whose onShow and
     * onDismissed callbacks come back here.
     */
    public void onPrivacyClick(View view) {
        PrivacyManager.getInstance().showDescOfPrivacyDialog(this, this);
    }

    public void onTermsClick(View view) {
        PrivacyManager.getInstance().showDescOfTermsDialog(this, this);

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismissed(int levelBefore, int levelAfter) {

    }

    /**
     * Undoes onCreate's registrations. Removing the timeout keeps showStartRunnable from running
     * on a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacks(showStartRunnable);
        }
    }


    @Override
    public void onResume() {
        // This retries the ad that onAdLoaded deferred while the activity was paused, and clears
        // the flag so the retry happens only once. If the ad can no longer be shown, the main
        // screen opens, as the timeout would have done.
        isActivityOnStop = false;
        if (isAdMobAdNotShowCorrect) {
            isAdMobAdNotShowCorrect = false;
            if (!AmberAd.shouldShowOpenAd("", getString(R.string.ads_start_page_unit_id), findViewById(R.id.splash_container), findViewById(R.id.tv_skip_ad_start))) {
                startMainLayout(false);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The flag is set on pause and cleared again in onResume (and onStart).
        isActivityOnStop = true;
        super.onPause();
    }

    /**
     * Clears the hidden flag on start as well, in case the Home-key receiver set it without a
     * matching pause.
     */
    @Override
    public void onStart() {
        super.onStart();
        isActivityOnStop = false;
    }

    /**
     * With a privacy level of 2 or higher, consent is recorded only if the user has not refused
     * data collection. Below level 2, consent is recorded unconditionally. The user properties are
     * then refreshed in either case.
     */
    private void setPrivacyPolicy() {
        boolean result = PrivacyManager.getInstance().getPrivacyLevel(this) >= 2;
        if (result) {
            if (!PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(this)) {
                PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true);
            }
        } else {
            PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(this, true);
        }
        CleanToolUtils.updateUserProperty(this);
    }

    /**
     * Hides the start controls and shows the overlay. Online, the Lottie listener later chooses
     * between the ad and the clean prompt. Offline, the animation is skipped and the clean prompt
     * appears at once, since no ad can load.
     */
    private void startLottieAnimation() {
        TrackEvent.sendEvent(this, "guide_pv2_scan");
        startbtn.setVisibility(View.GONE);
        startPagePricary.setVisibility(View.GONE);
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            firstStartLayout.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();
        } else {
            firstStartLayout.setVisibility(View.VISIBLE);
            showCleanLayout();
        }
    }

    /**
     * Returns the cached "splash" bitmap when present, otherwise decodes the resource sampled to
     * the screen size and caches it. The key is fixed, so once it is cached any drawbleId returns
     * that same bitmap.
     */
    public Bitmap getBitmap(int drawbleId) {

        Bitmap bitmap = getBitmapFromMemCache("splash");

        if (bitmap != null) {// -> 如果内存中有，则直接找出来，而无需加载了
            return bitmap;
        }

        // The screen's pixel size is the target for sampling. On a 1080x1920 display, an image up
        // to that size is decoded at inSampleSize 1.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int mHeight = displayMetrics.heightPixels;
        int mWidth = displayMetrics.widthPixels;

        Bitmap sample = decodeSampledBitmapFromResource(this.getResources(), drawbleId,
                mWidth, mHeight);
        addBitmapToMemoryCache("splash", sample);
        return sample;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Tracks system-dialog close broadcasts. Only the Home-key reason changes any state, which it
     * does by marking the activity hidden so that an ad arriving in that window is deferred.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        public static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
        public static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only for this action. The check guards the reason lookup
            // against any other intent.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    isActivityOnStop = true;
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {

                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    // 锁屏
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {

                }
            }
        }
    }

    /**
     * Posted through EventBus to open the permission fragment from elsewhere in the app.
     */
    @Subscribe
    public void onShowPermissionFragment(ShowPermissionFragmentEvent event) {
        showPermissionFragment();
    }

    /**
     * Creates a new fragment on each call and puts it in first_start_lottie_layout with replace,
     * so a repeated call swaps in a fresh instance. Its dismiss listener leads to
     * dismissPermissionLayout.
     */
    private void showPermissionFragment() {

        permissionFragment = new PermissionFragment(true);
        permissionFragment.setDissmissListener(() -> dismissPermissionLayout());
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.first_start_lottie_layout, permissionFragment);
        // commitAllowingStateLoss lets the transaction go through even if the state has already
        // been saved, for example when a permission callback or an event arrives late.
        transaction.commitAllowingStateLoss();

        // Set after the commit so that onKeyDown can route Back to the fragment's skip dialog.
        isPermissionFragmentShow = true;

    }

    /**
     * Removes the permission fragment, then tries to show the second first-run ad. If that ad
     * cannot be shown, MainActivity opens with isFormAd set to true; otherwise loadSecondAd's
     * onAdClose opens it.
     */
    private void dismissPermissionLayout() {
        isPermissionFragmentShow = false;
        // Any failure while removing the fragment is only printed, so the ad or main-screen step
        // below still runs.
        try {
            transaction = fragmentManager.beginTransaction();
            transaction.remove(permissionFragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AmberAd.shouldShowOpenAd("", getString(R.string
                .ads_first_open_2_unit_id), findViewById(R.id
                .splash_container), findViewById(R.id.tv_skip_ad_first_second))) {
            TrackEvent.sendEvent(mContext, "guide_pv7_ad_imp");
        } else {
            startMainLayout(true);
        }
    }

    /**
     * Clears the alive flag set in onCreate on every finish, including the one inside
     * startMainLayout.
     */
    @Override
    public void finish() {
        CleanApplication.isStartActivitylive = false;
        super.finish();
    }


    /**
     * Back never closes the launch screen, because it is always consumed. While the permission
     * fragment is up, Back asks that fragment for its skip dialog. Every other key goes to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPermissionFragmentShow && permissionFragment != null) {
                permissionFragment.showSkipPermissionDialog();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
