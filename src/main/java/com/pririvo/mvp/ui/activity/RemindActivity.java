/*
 * Shows a small popup window pinned to the top of the screen for one of nine reminder kinds,
 * picked by the "reminder_type" extra, with text, an image and a button that opens the matching
 * feature screen and closes the popup. Callers use start, or startForAd, which first fetches a
 * feed ad into the static nativeCacheAd map and then opens the popup when the ad arrives, or after
 * one minute if none has arrived. onCreate sizes the window, computes the boost count, fills the
 * views, sets a two-minute auto-close and calls loadAd, which reuses the cached ad view or
 * requests a new one. While it is showing, CleanApplication.isRemindActivityShow and
 * Constants.NOTIFICATION_VISIBLE are true; onStop and onDestroy reset them, and onStop also
 * empties the ad cache.
 */
package com.pririvo.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrafen.lib.app.AppsManager;
import com.renrafen.lib.app.PackageFilter;
import com.renrafen.lib.tools.ToolUtils;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberFeedAdListener;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.ForegroundCheckManger;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;
import com.pririvo.mvp.ui.locker.util.DimenUtils;
import com.pririvo.mvp.ui.view.AdHorizontalScrollView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RemindActivity extends MobBaseActivity {

    /**
     * Values of the "reminder_type" extra. Each one selects a case in initView, and initTipDes
     * adds a highlighted value for CPU, BOOST_2 and SECURITY only.
     */
    public static final int TYPE_REMINDER_CPU = 0;
    public static final int TYPE_REMINDER_BOOST_1 = 1;
    public static final int TYPE_REMINDER_BOOST_2 = 2;
    public static final int TYPE_REMINDER_BATTERY_1 = 3;
    public static final int TYPE_REMINDER_BATTERY_2 = 4;
    public static final int TYPE_REMINDER_CLEAN_1 = 5;
    public static final int TYPE_REMINDER_CLEAN_2 = 6;
    public static final int TYPE_REMINDER_SECURITY = 7;
    public static final int TYPE_REMINDER_UNINSTALL = 8;

    /**
     * Bound in initView before initTipDes writes into it, so initView must run first.
     */
    public TextView reminder_text;
    /**
     * Only computed for TYPE_REMINDER_BOOST_1, in onCreate before initView formats it into the
     * text. With 30 installed packages it is 30 * 2 / 3 = 20; with no package map it is a random
     * value from 9 to 33.
     */
    public int size;
    /**
     * Static, so it is shared across instances. startForAd stores the fetched ad view under "0"
     * with its platform id as the tag, and loadAd reads it. Both startForAd and onStop clear it.
     */
    public static Map<String, View> nativeCacheAd = new HashMap<>();
    /**
     * Read by the posted scaling runnables in loadAd.
     */
    public Context mContext;

    /**
     * Pins the window to the top at the screen width minus 18dp. For example, on a 1080px screen
     * where 18dp is 54px, the width is 1026px; the height wraps the content. FLAG_NOT_TOUCH_MODAL
     * lets touches outside the popup reach whatever is behind it.
     */
    private void initStyle() {
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.width = CleanToolUtils.screenWidth(this) - CleanToolUtils.dpToPx(18);
        getWindow().setLayout(params.width, WindowManager.LayoutParams.WRAP_CONTENT);
        this.getWindow().setAttributes(params);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * Fills the description text for the given type and shows its value in red.
     */
    private void initTipDes(int type) {
        String sValue = null;
        String showText = null;
        switch (type) {
            case TYPE_REMINDER_CPU:
                sValue = String.valueOf(Preferences.getCurrentCpuTemp(this));
                showText = getString(R.string.finishpage_cpu_des);
                break;
            case TYPE_REMINDER_BOOST_2:
                sValue = CleanToolUtils.memoryPercentNumber(this) + "%";
                showText = getString(R.string.finishpage_boost_des);
                break;
            case TYPE_REMINDER_SECURITY:
                long securityStartTime = Preferences.getSecurityTime(this);
                int securityDay;
                // A stored security time of 0 means none is recorded, so the count starts from the
                // install time. Both branches use seconds, and the division by Constants.ONEDAY
                // truncates: 2.5 days gives 2.
                if (securityStartTime == 0) {
                    long nowTime = System.currentTimeMillis() / 1000;
                    long installedTime = Preferences.getInstalledTime(this);
                    securityDay = (int) ((nowTime - installedTime) / Constants.ONEDAY);
                } else {
                    long nowTime = System.currentTimeMillis() / 1000;
                    long securityTime = Preferences.getSecurityTime(this);
                    securityDay = (int) ((nowTime - securityTime) / Constants.ONEDAY);
                }
                // Less than one day, or a negative difference, still shows as 1, which takes the
                // singular "day" string; larger values take "days".
                if (securityDay <= 0) {
                    securityDay = 1;
                }
                if (securityDay == 1) {
                    sValue = securityDay + getString(R.string.day);
                } else {
                    sValue = securityDay + getString(R.string.days);
                }
                showText = getString(R.string.finishpage_security_des);
                break;
            default:
                break;
        }
        // Types without a value leave initView's text in place. Otherwise the value is formatted
        // into the description, replacing that text, and its substring is coloured #E85454.
        if (!TextUtils.isEmpty(showText) && !TextUtils.isEmpty(sValue)) {
            String gg = String.format(showText, sValue);
            CleanToolUtils.stringInterceptionChangeRed(reminder_text, gg, sValue, "#E85454");
        }

    }



    /**
     * Wires the close button, then sets the text, button label, image and click target for the
     * given type. Most cases also record that type's cooldown time through Preferences and send a
     * "_show" event. A click sends a "_click" event and calls a startActivity overload, which also
     * finishes this popup. A type with no case (for example -1) leaves the layout defaults.
     * initTipDes then runs last so it can override the text.
     */
    @SuppressLint("SetTextI18n")
    private void initView(int intExtra) {
        ImageView remindClose = findViewById(R.id.reminder_close);
        remindClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        reminder_text = findViewById(R.id.reminder_text);
        ImageView reminder_image = findViewById(R.id.reminder_image);
        Button reminder_button = findViewById(R.id.reminder_button);

        switch (intExtra) {
            case TYPE_REMINDER_CPU:
                reminder_text.setText(R.string.reminder_text_cpu);
                reminder_button.setText(R.string.reminder_button_cpu);
                reminder_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackEvent.sendEvent(RemindActivity.this,"notice_cpucooler_click");
                        startActivity(HiboardUnifiedActivity.class, "cpu_cooler", "notice");
                    }
                });
                reminder_image.setImageResource(R.drawable.ic_reminder_cpu);
                Preferences.setCpuCDTime(this);
                TrackEvent.sendEvent(this,"notice_cpucooler_show");
                break;
            case TYPE_REMINDER_BOOST_1:
                // Relies on onCreate having set size before initView is called.
                String content = String.format(getString(R.string.reminder_text_boost_1), size);
                reminder_text.setText(content);
                reminder_button.setText(R.string.reminder_button_boost_1);
                reminder_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackEvent.sendEvent(RemindActivity.this,"notice_boost_click");
                        startActivity(HiboardUnifiedActivity.class, "phone_boost", "notice");
                    }
                });
                reminder_image.setImageResource(R.drawable.ic_reminder_boost);
                Preferences.setBoostCD2Time(this);
                TrackEvent.sendEvent(this,"notice_boost_show");
                break;
            case TYPE_REMINDER_BOOST_2:
                reminder_text.setText(R.string.reminder_text_boost_2);
                reminder_button.setText(R.string.reminder_button_boost_2);
                reminder_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackEvent.sendEvent(RemindActivity.this,"notice_boost_click");
                        startActivity(HiboardUnifiedActivity.class, "phone_boost", "notice");
                    }
                });
                reminder_image.setImageResource(R.drawable.ic_reminder_boost);
                Preferences.setBoostCDTime(this);
                TrackEvent.sendEvent(this,"notice_boost_show");
                break;
            case TYPE_REMINDER_BATTERY_1:
                reminder_text.setText(R.string.reminder_text_battery_1);
                reminder_button.setText(R.string.reminder_button_battery);
                reminder_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackEvent.sendEvent(RemindActivity.this,"notice_saver_click");
                        startActivity(HiboardUnifiedActivity.class, "battery_saver", "notice");
                    }
                });
                reminder_image.setImageResource(R.drawable.ic_reminder_battery);
                Preferences.setBatteryCDTime(this);
                TrackEvent.sendEvent(this,"notice_saver_show");
                break;
            case TYPE_REMINDER_BATTERY_2:
                reminder_text.setText(R.string.reminder_text_battery_2);
                reminder_button.setText(R.string.reminder_button_battery);
                reminder_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackEvent.sendEvent(RemindActivity.this,"notice_saver_click");
                        startActivity(HiboardUnifiedActivity.class, "battery_saver", "notice");
                    }
                });
                reminder_image.setImageResource(R.drawable.ic_reminder_battery);
                Preferences.setBatteryCDTime(this);
                TrackEvent.sendEvent(this,"notice_saver_show");
                break;
            case TYPE_REMINDER_CLEAN_1:
                reminder_text.setText(R.string.reminder_text_clean_1);
                reminder_button.setText(R.string.reminder_button_clean);
                reminder_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackEvent.sendEvent(RemindActivity.this,"notice_cleanjunk_click");
                        startActivity(CleanActivity.class, "notice");
                    }
                });
                reminder_image.setImageResource(R.drawable.ic_reminder_clean);
                Preferences.setCleanCDTime_1(this);
                TrackEvent.sendEvent(this,"notice_cleanjunk_show");
                break;
            case TYPE_REMINDER_CLEAN_2:
                reminder_text.setText(R.string.reminder_text_clean_2);
                reminder_button.setText(R.string.reminder_button_clean);
                reminder_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackEvent.sendEvent(RemindActivity.this,"notice_cleanjunk_click");
                        startActivity(CleanActivity.class, "notice");
                    }
                });
                reminder_image.setImageResource(R.drawable.ic_reminder_clean);
                Preferences.setCleanCDTime_2(this);
                TrackEvent.sendEvent(this,"notice_cleanjunk_show");
                break;
            case TYPE_REMINDER_SECURITY:
                reminder_text.setText(R.string.reminder_text_security);
                reminder_button.setText(R.string.reminder_button_security);
                reminder_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackEvent.sendEvent(RemindActivity.this,"notice_security_click");
                        // With no network the cloud scan is skipped and the main screen opens
                        // instead.
                        if (NetWorkUtil.isNetworkAvailable(RemindActivity.this)) {
                            startActivity(SimpleCloudScanActivity.class, "notice");
                        } else {
                            startActivity(MainActivity.class, "notice");
                        }
                    }
                });
                reminder_image.setImageResource(R.drawable.ic_reminder_security);
                Preferences.setSecurityCDTime(this);
                TrackEvent.sendEvent(this,"notice_security_show");
                break;
            case TYPE_REMINDER_UNINSTALL:
                reminder_text.setText(getString(R.string.uninstall_app_remind_app_txt));
                reminder_button.setText(R.string.reminder_button_clean);
                reminder_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(CleanActivity.class, "notice");
                        TrackEvent.sendEvent(RemindActivity.this,"notice_uninstall_click");
                    }
                });
                reminder_image.setImageResource(R.drawable.ic_reminder_clean);
                TrackEvent.sendEvent(this,"notice_uninstall_show");
                break;
        }

        initTipDes(intExtra);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_remind_window);
        mContext = this;
        CleanApplication.isRemindActivityShow = true;
        initStyle();
        Constants.NOTIFICATION_VISIBLE = true;
        // A missing extra gives -1. initView still runs, but no case matches and the activity
        // finishes straight away.
        int intExtra = getIntent().getIntExtra("reminder_type", -1);
        if (intExtra == TYPE_REMINDER_BOOST_1) {
            Map<String, PackageInfo> appInfos = AppsManager.getInstance().getInstalledPackages(new PackageFilter() {
                @Override
                public boolean isFilter(String pkgName, PackageInfo info) {
                    return true;
                }
            });
            if (appInfos != null) {
                size = appInfos.size() * 2 / 3;
            } else {
                size = new Random().nextInt(25) + 9;
            }
        }
        initView(intExtra);
        if (intExtra == -1) {
            finish();
        } else {
            // Closes the popup after 2 * 60 * 1000 = 120000 ms; onDestroy removes this callback if
            // the popup closes earlier.
            finishHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2 * 60 * 1000);
        }
        loadAd();
    }

    /**
     * Tied to the main looper, so the delayed finish runs on the UI thread. The field exists
     * before onCreate uses it.
     */
    private final Handler finishHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroy() {
        // Drops the pending auto-close so it never runs after the activity is destroyed.
        finishHandler.removeCallbacksAndMessages(null);
        Constants.NOTIFICATION_VISIBLE = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called for the back key, so the activity's default back handling does not
        // start from this press. The popup closes through its close button, a feature button or
        // the timeout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-activity context, such as a service or
     * the application.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, RemindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("reminder_type", type);
        context.startActivity(intent);
    }

    /**
     * Sends the feature key as "FROM" and the source as "come_from", then finishes so the popup
     * does not stay behind the opened screen.
     */
    private void startActivity(Class destinationClass, String from, String comeFrom) {
        Intent intent = new Intent(RemindActivity.this, destinationClass);
        intent.putExtra("FROM", from);
        intent.putExtra("come_from", comeFrom);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Variant for screens that take only "come_from"; it also passes the launch time in
     * milliseconds.
     */
    private void startActivity(Class destinationClass, String value) {
        Intent intent = new Intent(RemindActivity.this, destinationClass);
        intent.putExtra("come_from", value);
        intent.putExtra("come_start_time", System.currentTimeMillis());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the cache here means the next popup cannot reuse this ad view.
        CleanApplication.isRemindActivityShow = false;
        nativeCacheAd.clear();
    }

    /**
     * Platform id 50008 goes into the scrolling banner_container and is scaled down to fit; every
     * other id goes centred into banner_container2. A cached view is used first; otherwise an ad
     * is requested, and its callbacks do the same placement.
     */
    private void loadAd() {
        final View ad_line = findViewById(R.id.ad_line);
        final AdHorizontalScrollView topView = findViewById(R.id.banner_container);
        final FrameLayout topView2 = findViewById(R.id.banner_container2);
        View adView = nativeCacheAd.get("0");
        if (adView != null) {
            int adPlatformId = -1;
            // The tag is set in startForAd. If it is missing or not an Integer, the cast throws
            // and the id stays -1, which sends the view to banner_container2.
            try {
                adPlatformId = (Integer) adView.getTag();
            } catch (Exception e) {
                // no platform id stored on the cached view
            }
            // A view can have only one parent, and addView throws if it still has one, so it is
            // detached from any earlier container first.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            ad_line.setVisibility(View.VISIBLE);
            if (adPlatformId == 50008) {
                topView.setVisibility(View.VISIBLE);
                topView.removeAllViews();
                topView.addView(adView);
            } else {
                topView2.setVisibility(View.VISIBLE);
                topView2.removeAllViews();
                topView2.addView(adView);
            }


            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;

            if (adPlatformId != 50008) {
                return;
            }

            // Posted so it runs once the view is in the layout. scale = (width -
            // ToolUtils.dpToPx(mContext, 18)) / width. With width 1080 and 54 subtracted, scale is 1026
            // / 1080 = 0.95.
            adView.post(new Runnable() {
                @Override
                public void run() {
                    float width = DimenUtils.getScreenWidth(mContext);

                    float scale = (width - ToolUtils.dpToPx(mContext, 18.0F)) / width;
                    adView.setScaleX(scale);
                    adView.setScaleY(scale);
                }
            });
            return;
        }

        // No cached view, so an ad is requested here. On error the divider and the scrolling
        // container are hidden.
        AmberAd.loadExpressAd(this, getString(R.string.ads_pop_notice_unit_id), 0,
                new SimpleAmberFeedAdListener() {
                    @Override
                    public void onAdRequest(AmberFeedAd ad) {
                        super.onAdRequest(ad);
                        TrackEvent.sendEvent(RemindActivity.this,"notice_ad_req");
                    }

                    @Override
                    public void onAdShow(AmberFeedAd ad) {
                        super.onAdShow(ad);

                        TrackEvent.sendEvent(RemindActivity.this,"notice_ad_imp");
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);

                        ad_line.setVisibility(View.GONE);
                        topView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(AmberFeedAd ad) {
                        super.onSuccess(ad);
                        // If the ad has no view, nothing is added.
                        View adView = ad.getAdView(null);
                        if (adView == null) {
                            return;
                        }
                        int adPlatformId = ad.getAdPlatformId();

                        ad_line.setVisibility(View.VISIBLE);

                        if (adPlatformId == 50008) {
                            topView.setVisibility(View.VISIBLE);
                            topView.removeAllViews();
                            topView.addView(adView);
                        } else {
                            topView2.setVisibility(View.VISIBLE);
                            topView2.removeAllViews();
                            topView2.addView(adView);
                        }

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                        layoutParams.gravity = Gravity.CENTER;

                        if (adPlatformId != 50008) {
                            return;
                        }

                        adView.post(new Runnable() {
                            @Override
                            public void run() {
                                float width = DimenUtils.getScreenWidth(mContext);
                                float scale = (width - ToolUtils.dpToPx(mContext, 18.0F)) / width;
                                adView.setScaleX(scale);
                                adView.setScaleY(scale);
                            }
                        });
                    }
                });
    }

    /**
     * Does nothing unless ForegroundCheckManger allows it. Whichever comes first wins: the ad
     * arriving, or the one-minute timer firing with the cache still empty. The AtomicBoolean makes
     * sure start runs at most once across the timer thread and the ad callback.
     */
    public static void startForAd(final Context context, final int type) {
        if (!ForegroundCheckManger.canShowForeground()) {
            return;
        }
        // Removes any view from an earlier call, so the timer's empty check and loadAd see only
        // this request's ad.
        nativeCacheAd.clear();
        final Timer timer = new Timer();
        final AtomicBoolean started = new AtomicBoolean(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // If the ad already arrived, the map is non-empty and started is set, so the timer
                // only cancels itself.
                if (nativeCacheAd.size() == 0 && started.compareAndSet(false, true)) {
                    start(context, type);
                }
                timer.cancel();
            }
        }, TimeUnit.MINUTES.toMillis(1));
        AmberAd.loadExpressAd(context, context.getString(R.string.ads_pop_notice_unit_id), 0, new SimpleAmberFeedAdListener() {
            @Override
            public void onAdRequest(AmberFeedAd ad) {
                super.onAdRequest(ad);
                TrackEvent.sendEvent(context, "notice_ad_req");
            }

            @Override
            public void onAdShow(AmberFeedAd ad) {
                super.onAdShow(ad);
                TrackEvent.sendEvent(context, "notice_ad_imp");
            }

            @Override
            public void onSuccess(AmberFeedAd ad) {
                super.onSuccess(ad);
                int adPlatformId = ad.getAdPlatformId();
                View adView = ad.getAdView(null);
                // With no view the cache stays empty, so the timer still opens the popup after a
                // minute and loadAd requests an ad again.
                if (adView == null) {
                    return;
                }

                // Stores the platform id on the view, because loadAd only receives the view.
                adView.setTag(adPlatformId);
                nativeCacheAd.put("0", adView);

                // Cancels the pending fallback, since the popup is about to open with this ad.
                timer.cancel();
                if (started.compareAndSet(false, true)) {
                    start(context, type);
                }
            }
        });
    }

}
