/*
 * Shows a brief weather report screen for a morning or evening report type taken from the
 * launching intent, and picks a one-day, weekend or weekly-trend layout from that type and the
 * current weekday. onCreate runs its steps in a fixed order: register the home-key receiver,
 * resolve the report and day type, look up views, bind or refresh the current city weather, then
 * request a native ad. Weather binding fills the chosen layout at once but reveals temperatures or
 * starts the trend animation through a delayed task, which onPause cancels and onResume posts
 * again. Lifecycle, click, focus and ad events are forwarded, with the report and day type, to
 * static callbacks and listeners held by ReportMangerImpl.
 */
package com.renrafen.lib.report;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.icon.IWeatherIconAdapter;
import com.renrafen.lib.weatherdata.icon.realism.RealismWeatherIconAdapter;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.dorroto.sdk.amberadsdk.manager.AmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.manager.IAmberMultiNativeManager;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAdListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class BriefReportMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity at the start of onCreate, and used as the Context for callbacks,
     * preferences and the ad manager.
     */
    public Activity activity;

    /**
     * Handler whose delayed message 1001 becomes the onReportRealShow callback; it is created in
     * initView, so onPause and onResume rely on initView having run.
     */
    public ReportHandle reportHandle;

    /**
     * Cleared after the first window focus gain, so onFirstWindowFocus is reported at most once
     * per activity instance.
     */
    public boolean firstFocus = true;

    /**
     * Runs delayedTask on the main thread; the same handler both posts and cancels it.
     */
    public Handler handler = new Handler();

    /**
     * report activity显示类型
     */
    @ReportManger.BRIEF_REPORT_TYPE
    public int reportType;

    /**
     * 1 for a single day, 2 for the weekend report, 7 for the weekly trend, as returned by
     * computeReportType; it selects both the layout stub and the bind method.
     */
    public int dayType;

    public LinearLayout bgLayout;
    public TextView reportTypeView;
    public TextView locationView;
    public TextView gotView;
    public TextView moreDetailView;
    public CheckedTextView checkedView;
    public LinearLayout reportLayout;
    public TextView closeView;

    public ImageView appIconView;
    public TextView appNameView;
    public LinearLayout appInfoLayout;

    public ViewGroup adLayout;
    /**
     * True while an ad request is in flight: it is set after requestAd and cleared on load or
     * failure, and onResume will not start another request while it holds.
     */
    public boolean adRequested;
    /**
     * Set once a native ad has been placed and cleared on failure; together with visible it gates
     * notifyAdReady.
     */
    public boolean adReady;
    /**
     * Wall-clock time of the last native load, which onResume uses to judge whether the ad is at
     * least an hour old.
     */
    public long adLoadTime;
    public boolean adReloading;

    public Bitmap bitmap;

    /**
     * Only one of the three stubs is meant to show; each show method inflates its own stub and
     * hides the other two.
     */
    public ViewStub oneDayStub;
    public ViewStub oneWeekStub;
    public ViewStub twoDayStub;

    /**
     * activity显示当天checkbox状态;<br>
     * 默认:该状态为True，为选中状态
     */
    public boolean checkedState = true;

    public IWeatherIconAdapter iconAdapter;

    /**
     * Task that reveals the bound weather after 2500 ms; it is kept in a field so onPause can
     * cancel it and onResume can post it again, which restarts the full delay on every resume.
     */
    public Runnable delayedTask;

    /**
     * True between onResume and onPause; notifyAdReady reports a shown ad slot only while it
     * holds.
     */
    public boolean visible;

    /**
     * False until the first onResume finishes, so that first resume skips the receiver
     * registration and the ad reload, both of which onCreate has already done.
     */
    public boolean resumedOnce;

    /**
     * Finishes the report when the system closes dialogs because the home key was pressed, after
     * reporting it to the event callback; registered in onCreate and onResume and unregistered in
     * onPause.
     */
    public BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        public String reasonExtra = "reason";
        public String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null
                    && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(reasonExtra);
                // TextUtils.equals accepts a missing extra, so a null reason or any other reason
                // leaves the activity open.
                if (TextUtils.equals(reason, homeKeyValue)) {
                    ReportMangerImpl.sEventCallback.onHomeKeyPressed(activity, reportType, dayType);
                    finish();
                }
            }
        }
    };

    /**
     * Reads report_type from the intent, defaulting to 0 when absent, and derives dayType from it;
     * this must run before initView, which picks the layout stub by dayType.
     */
    public final void initReportType() {
        reportType = getIntent().getIntExtra("report_type", 0);
        dayType = computeReportType(reportType);
    }

    public final void createIconAdapter() {
        iconAdapter = new RealismWeatherIconAdapter();
    }

    /**
     * ViewStub.inflate can only be called once per stub, so each show method may run at most once
     * for its stub; setting GONE on the other stubs hides them without inflating them.
     */
    public final void showOneDayLayout() {
        oneDayStub.inflate();
        oneDayStub.setVisibility(View.VISIBLE);
        twoDayStub.setVisibility(View.GONE);
        oneWeekStub.setVisibility(View.GONE);
    }

    public final void showTwoDayLayout() {
        twoDayStub.inflate();
        twoDayStub.setVisibility(View.VISIBLE);
        oneDayStub.setVisibility(View.GONE);
        oneWeekStub.setVisibility(View.GONE);
    }

    public final void showOneWeekLayout() {
        oneWeekStub.inflate();
        oneWeekStub.setVisibility(View.VISIBLE);
        oneDayStub.setVisibility(View.GONE);
        twoDayStub.setVisibility(View.GONE);
    }

    public final void initData() {
        int reportTypeTextId;
        // Title text: day type 2 gives the weekend forecast and 7 the daily forecast; any other
        // day type gives today's weather for report type 0 and tomorrow's forecast otherwise.
        switch (dayType) {
            case 2:
                reportTypeTextId = R.string.lib_report_weekend_forecast;
                break;
            case 7:
                reportTypeTextId = R.string.lib_report_daily_forecast;
                break;
            default:
                if (reportType == 0) {
                    reportTypeTextId = R.string.lib_report_today_weather;
                } else {
                    reportTypeTextId = R.string.lib_report_tomorrow_forecast;
                }
                break;
        }
        reportTypeView.setText(reportTypeTextId);

        // Usable cached data is bound directly; missing or unusable data goes to
        // refreshCityWeather, which either binds the refreshed result or closes the report.
        CityWeatherManager.getInstance().getCurrentCityWeather(new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int i, CityWeather cityWeather, Bundle bundle) {
                if (cityWeather != null && cityWeather.weatherData != null && cityWeather.weatherData.canUse) {
                    bindCityWeather(cityWeather);
                } else {
                    refreshCityWeather(cityWeather);
                }
            }
        });

        // When the stored morning or evening state equals 1, the report layout becomes INVISIBLE,
        // which keeps its space, and the checkbox label switches to the matching subscribe text.
        if (reportType == 0) {
            int pState = BriefReportPreference.getMorningReportState(activity);
            if (pState == 1) {
                reportLayout.setVisibility(View.INVISIBLE);
                checkedView.setText(getString(R.string.lib_report_subscribe_morning));
            }
        }
        if (reportType == 1) {
            int pState = BriefReportPreference.getEveningReportState(activity);
            if (pState == 1) {
                reportLayout.setVisibility(View.INVISIBLE);
                checkedView.setText(getString(R.string.lib_report_subscribe_evening));
            }
        }
        // Without an app name from the manager the whole app info row is removed; otherwise the
        // name and icon come from the static values.
        if (TextUtils.isEmpty(ReportMangerImpl.sAppName)) {
            appInfoLayout.setVisibility(View.GONE);
        } else {
            appNameView.setText(ReportMangerImpl.sAppName);
            appIconView.setImageResource(ReportMangerImpl.sAppIconId);
        }
    }

    /**
     * Creates the handler, looks up every view, sets typefaces and wires click listeners, then
     * inflates the stub for dayType; an unknown day type falls back to the one-day layout.
     */
    public final void initView() {
        reportHandle = new ReportHandle();
        ToolUtils.setupStatusBar(this);
        oneDayStub = findViewById(R.id.view_stub_brief_one_day);
        oneWeekStub = findViewById(R.id.view_stub_brief_one_week);
        twoDayStub = findViewById(R.id.view_stub_brief_two_day);

        reportLayout = findViewById(R.id.weather_report_layout);
        checkedView = findViewById(R.id.report_checkedTv);
        checkedView.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_regular.ttf"));
        bgLayout = findViewById(R.id.report_bg_layout);
        reportTypeView = findViewById(R.id.report_type_tv);
        reportTypeView.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_medium.ttf"));
        locationView = findViewById(R.id.report_location_tv);
        locationView.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_regular.ttf"));
        gotView = findViewById(R.id.report_got_tv);
        moreDetailView = findViewById(R.id.report_more_detail_tv);
        moreDetailView.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_medium.ttf"));
        adLayout = findViewById(R.id.ll_brief_report_ad_layout);
        closeView = findViewById(R.id.lib_report_img_close);

        appIconView = findViewById(R.id.brief_report_app_icon);
        appNameView = findViewById(R.id.brief_report_app_name);
        appInfoLayout = findViewById(R.id.brief_report_app_info);

        CardView cardView = findViewById(R.id.report_card_view);
        // The card's top margin is set to the status bar height so the card starts below it;
        // elevation is set only on Lollipop and later.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setCardElevation(ToolUtils.dp2px(this, 10.0F));
        }
        lp.topMargin = ToolUtils.getStatusBarHeight(this);
        cardView.setLayoutParams(lp);

        this.checkedView.setOnClickListener(this);
        this.gotView.setOnClickListener(this);
        this.moreDetailView.setOnClickListener(this);
        this.closeView.setOnClickListener(this);

        switch (dayType) {
            case 1:
                showOneDayLayout();
                break;
            case 2:
                showTwoDayLayout();
                break;
            case 7:
                showOneWeekLayout();
                break;
            default:
                showOneDayLayout();
        }
    }

    /**
     * Builds a multi-native ad manager and starts one request. A binder supplied through
     * ReportMangerImpl is used as given; otherwise a default binder for the library's ad layout is
     * built, with the main image, icon and call-to-action registered as clickable views.
     */
    public final void loadAd() {
        AmberViewBinder viewBinder = ReportMangerImpl.sAdViewBinder;
        if (viewBinder == null) {
            viewBinder = new AmberViewBinder.Builder(R.layout.lib_report_ad)
                    .mainImageId(R.id.iv_briefreport_ad_big_img)
                    .titleId(R.id.tv_briefreport_ad_title)
                    .textId(R.id.tv_briefreport_ad_desc)
                    .callToActionId(R.id.tv_briefreport_ad_ctn)
                    .iconImageId(R.id.iv_briefreport_ad_icon)
                    .privacyInformationIconImageId(R.id.iv_briefreport_ad_ad_choice)
                    .build();
            viewBinder.registerViewForInteraction(Arrays.asList(viewBinder.mainImageId,
                    viewBinder.iconImageId, viewBinder.callToActionId));
        }
        String key = ReportMangerImpl.sAdConfig.getAppId();
        String id = ReportMangerImpl.sAdConfig.getPlacementId();
        AmberMultiNativeManager manager = new AmberMultiNativeManager(activity
                , key, id, viewBinder, new AmberMultiNativeAdListener() {
            @Override
            public void onAdLoaded(AmberMultiNativeAd amberMultiNativeAd) {
                // A native ad clears the in-flight flag and is rendered either by the listener's
                // renderAd, when a custom binder is set, or as the default view inside adLayout;
                // any other ad kind replaces adLayout's content with a view built without a
                // parent.
                if (amberMultiNativeAd.isNative()) {
                    adRequested = false;
                    if (activity != null && activity.isFinishing()
                            || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                        // The activity is finishing or destroyed by the time the ad has loaded
                        return;
                    }
                    // The listener hears about the load before rendering, and only when the
                    // activity is still alive.
                    if (ReportMangerImpl.sAdLoadListener != null) {
                        ReportMangerImpl.sAdLoadListener.onAdLoaded(amberMultiNativeAd);
                    }
                    if (ReportMangerImpl.sAdViewBinder != null) {
                        if (ReportMangerImpl.sAdLoadListener != null) {
                            ReportMangerImpl.sAdLoadListener.renderAd(amberMultiNativeAd, adLayout);
                        }
                    } else {
                        View adView = amberMultiNativeAd.getAdView(adLayout);
                        adLayout.removeAllViews();
                        adLayout.addView(adView);
                    }
                    // Marks the ad ready and records the time that onResume compares against the
                    // one-hour limit, then reports the slot if the activity is visible.
                    adReady = true;
                    adLoadTime = System.currentTimeMillis();
                    notifyAdReady();
                } else {
                    adRequested = false;
                    adLayout.removeAllViews();
                    View adView = amberMultiNativeAd.getAdView(null);
                    adLayout.addView(adView);
                }
            }

            @Override
            public void onAdRequest(AmberMultiNativeAd amberMultiNativeAd) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdRequest(amberMultiNativeAd);
                }
            }

            @Override
            public void onAdFailed(String s) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdFailed(s);
                }
                // Clearing both flags lets the next onResume request a fresh ad.
                adRequested = false;
                adReady = false;
            }

            @Override
            public void onAdClick(AmberMultiNativeAd amberMultiNativeAd) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdClick(amberMultiNativeAd);
                }
            }

            @Override
            public void onAdClose(AmberMultiNativeAd amberMultiNativeAd) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdClose(amberMultiNativeAd);
                }
            }

            @Override
            public void onAdImpression(AmberMultiNativeAd amberMultiNativeAd) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onAdImpression(amberMultiNativeAd);
                }
            }

            @Override
            public void onMultiNativeAdChainBeginRun(IAmberMultiNativeManager manager) {
                if (ReportMangerImpl.sAdLoadListener != null) {
                    ReportMangerImpl.sAdLoadListener.onMultiNativeAdChainBeginRun(manager);
                }
            }
        }, 1003);
        manager.requestAd();
        // The in-flight flag is raised here and lowered again by onAdLoaded or onAdFailed.
        adRequested = true;
    }

    /**
     * Paired with the unregister in onPause; onResume registers again from the second resume on,
     * so the receiver is registered once for each resumed period.
     */
    public final void registerHomeKeyReceiver() {
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    public void onBackPressed() {
        // Back press is handed to the event callback with the current report and day type.
        ReportMangerImpl.sEventCallback.onBackPressed(activity, reportType, dayType);
    }

    @Override
    public void onClick(View v) {
        // Close, got and more-detail each report to their own callback and then finish; the
        // checkbox instead toggles the subscription for the current report type.
        if (v.getId() == R.id.lib_report_img_close) {
            ReportMangerImpl.sEventCallback.onCloseClick(activity, reportType, dayType);
            finish();
        } else if (v.getId() == R.id.report_got_tv) {
            ReportMangerImpl.sEventCallback.onGotClick(activity, reportType, dayType);
            finish();
        } else if (v.getId() == R.id.report_more_detail_tv) {
            ReportMangerImpl.sEventCallback.onMoreDetailClick(activity, reportType, dayType);
            finish();
        } else if (v.getId() == R.id.report_checkedTv) {
            // The compound drawable needs explicit bounds, here its minimum size, because
            // setCompoundDrawables uses the bounds already set on the drawable. The choice is
            // saved as the morning setting for report type 0 and as the evening setting for any
            // other type.
            if (checkedState) {
                checkedView.setChecked(false);
                Drawable tempDrawable = ContextCompat.getDrawable(activity, R.drawable.lib_report_bg_unselect);
                tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
                checkedView.setCompoundDrawables(tempDrawable, null, null, null);
                if (reportType == 0) {
                    BriefReportPreference.setMorningReportEnabled(activity, false);
                } else {
                    BriefReportPreference.setEveningReportEnabled(activity, false);
                }
                checkedState = false;
            } else {
                checkedView.setChecked(true);
                Drawable tempDrawable = ContextCompat.getDrawable(activity, R.drawable.lib_report_bg_select);
                tempDrawable.setBounds(0, 0, tempDrawable.getMinimumWidth(), tempDrawable.getMinimumHeight());
                checkedView.setCompoundDrawables(tempDrawable, null, null, null);
                if (reportType == 0) {
                    BriefReportPreference.setMorningReportEnabled(this, true);
                } else {
                    BriefReportPreference.setEveningReportEnabled(this, true);
                }
                checkedState = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.lib_report_activity_briefreport);
        registerHomeKeyReceiver();
        // Order matters: the report type decides dayType, dayType picks the stub in initView, and
        // initData and loadAd write into views that initView looked up.
        initReportType();
        createIconAdapter();
        initView();
        initData();
        loadAd();
        ReportMangerImpl.sEventCallback.onReportCreate(activity, reportType, dayType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReportMangerImpl.sEventCallback.onReportDestroy(activity, reportType, dayType);
        if (dayType == 7) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling message 1001 means onReportRealShow fires only if the activity stays resumed
        // for the full sReportRealShowTime.
        reportHandle.removeMessages(1001);
        visible = false;
        ReportMangerImpl.sEventCallback.onReportPause(activity, reportType, dayType);
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        // Removing the pending reveal holds it back while paused; onResume posts the same task
        // again with the full 2500 ms delay.
        if (handler != null && delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ReportMangerImpl.sEventCallback.onReportResume(activity, reportType, dayType);
        // onCreate has already registered the receiver before the first resume.
        if (resumedOnce) {
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        // Reloads after the first resume only when no request is in flight and there is either no
        // ready ad or one at least 3,600,000 ms (one hour) old; an ad loaded 59 minutes earlier is
        // kept, one loaded 61 minutes earlier is replaced.
        if (resumedOnce && !adRequested && (!adReady || (System.currentTimeMillis() - adLoadTime) >= 3600000)) {
            adReloading = true;
            loadAd();
        }
        resumedOnce = true;
        if (delayedTask != null) {
            handler.postDelayed(delayedTask, 2500L);
        }
        visible = true;
        // The real-show message is scheduled on every resume and cancelled in onPause.
        reportHandle.sendEmptyMessageDelayed(1001, ReportMangerImpl.sReportRealShowTime);
        notifyAdReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        ReportMangerImpl.sEventCallback.onReportStart(activity, reportType, dayType);
    }

    @Override
    public void onStop() {
        super.onStop();
        ReportMangerImpl.sEventCallback.onReportStop(activity, reportType, dayType);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change is reported; the first gain of focus is also reported separately.
        ReportMangerImpl.sEventCallback.onWindowFocusChanged(activity, hasFocus, reportType, dayType);
        if (firstFocus && hasFocus) {
            ReportMangerImpl.sEventCallback.onFirstWindowFocus(activity, reportType, dayType);
            firstFocus = false;
        }
    }

    /**
     * Every message reaches this callback, but the only one this class sends is 1001, from
     * onResume.
     */
    class ReportHandle extends Handler {
        public ReportHandle() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ReportMangerImpl.sEventCallback != null) {
                ReportMangerImpl.sEventCallback.onReportRealShow(activity, reportType, dayType);
            }
        }
    }

    /**
     * Dispatches on dayType to the matching bind method, then sets the city name; each bind method
     * checks the weather's canUse flag itself and leaves its layout unfilled if the data cannot be
     * used.
     */
    public final void bindCityWeather(CityWeather cityWeather) {
        WeatherData weatherData = cityWeather.weatherData;
        switch (dayType) {
            case 1:
                bindOneDayWeather(weatherData);
                break;
            case 2:
                bindTwoDayWeather(weatherData);
                break;
            case 7:
                bindNightWeather(weatherData);
                break;
            default:
                bindOneDayWeather(weatherData);
                break;
        }
        locationView.setText(cityWeather.cityData.cityName);
    }

    /**
     * Fills the one-day layout. Views get their typefaces before the usability check, so they are
     * styled even when binding stops early. Report type 0 uses forecast entry 0 and type 1 uses
     * entry 1; any other type, or a list too short, leaves the layout unfilled.
     */
    public final void bindOneDayWeather(final WeatherData weather) {
        final TextView tvMessage = findViewById(R.id.report_message_tv);
        tvMessage.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_condensed_light.ttf"));
        final TextView tvTempHigh = findViewById(R.id.report_temp_high);
        tvTempHigh.setTypeface(ReportUtil.loadTypeface(this, "lib_report_oswald_demibold.ttf"));
        final TextView tvTempLow = findViewById(R.id.report_temp_low_tv);
        tvTempLow.setTypeface(ReportUtil.loadTypeface(this, "lib_report_oswald_demibold.ttf"));
        final TextView tvRainfallProb = findViewById(R.id.report_rainfall_prob_tv);
        tvRainfallProb.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_condensed_light.ttf"));
        final TextView tvQuote = findViewById(R.id.report_quote);
        final TextView tvDate = findViewById(R.id.report_date_tv);
        tvDate.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_regular.ttf"));
        tvDate.setVisibility(View.VISIBLE);
        final ProgressBar progressBar = findViewById(R.id.report_progress);
        final LinearLayout layoutTemp = findViewById(R.id.report_temp_layout);

        if (weather == null || !weather.canUse) {
            return;
        }
        WeatherData.Day day = null;
        if (reportType == 0 && weather.dayForecast != null && weather.dayForecast.size() > 0) {
            day = weather.dayForecast.get(0);
        } else if (reportType == 1) {
            if (weather.dayForecast != null && weather.dayForecast.size() > 1) {
                day = weather.dayForecast.get(1);
            }
        }

        if (day == null) {
            return;
        }
        final WeatherData.Day d = day;

        tvDate.setText(d.showObservationTime(activity));
        tvMessage.setText(d.dayTime.showTxtShort(activity));
        String rainfallProb = d.showProbabilityOfPrecipitation(activity) + "%";
        tvRainfallProb.setText(rainfallProb);
        tvTempHigh.setText(d.dayTime.showHighTemperature(activity) + "°");
        tvTempLow.setText(d.dayTime.showLowTemperature(activity) + "°");
        // Temperatures stay hidden behind the progress bar until delayedTask runs 2500 ms later.
        layoutTemp.setVisibility(View.GONE);
        // The background and the quote category both come from the daytime weather icon; when no
        // quote is returned the quote view keeps its layout visibility.
        int resId = BriefReportManager.getWeatherBackground(d.dayTime.weatherIcon);
        bgLayout.setBackgroundResource(resId);
        int type = QuoteSortUtil.getWeatherIconType(d.dayTime.weatherIcon);
        String quote = QuoteSortUtil.getRandomQuote(activity, type);
        if (!TextUtils.isEmpty(quote)) {
            tvQuote.setVisibility(View.VISIBLE);
            tvQuote.setText(quote);
        }
        delayedTask = new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                layoutTemp.setVisibility(View.VISIBLE);
            }
        };
        handler.postDelayed(delayedTask, 2500);
    }

    /**
     * Fills the weekend layout with the Saturday and Sunday forecasts; if either is missing it
     * switches to the one-day layout and binds that instead, which inflates the one-day stub for
     * the first time.
     */
    public final void bindTwoDayWeather(WeatherData weather) {
        final TextView tvDate1 = findViewById(R.id.report_day_1_date);
        tvDate1.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_light.ttf"));
        final TextView tvWeek1 = findViewById(R.id.report_day_1_week);
        tvWeek1.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_regular.ttf"));
        final TextView tvMessage1 = findViewById(R.id.report_day_1_message);
        tvMessage1.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_light.ttf"));
        final TextView tvTemp1 = findViewById(R.id.report_day_1_temp);
        tvTemp1.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_regular.ttf"));
        final TextView tvRainfallProb1 = findViewById(R.id.report_day_1_rainfall_prob);
        tvRainfallProb1.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_light.ttf"));
        final ImageView ivIcon1 = findViewById(R.id.report_day_1_icon);

        final TextView tvDate2 = findViewById(R.id.report_day_2_date);
        tvDate2.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_light.ttf"));
        final TextView tvWeek2 = findViewById(R.id.report_day_2_week);
        tvWeek2.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_regular.ttf"));
        final TextView tvMessage2 = findViewById(R.id.report_day_2_message);
        tvMessage2.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_light.ttf"));
        final TextView tvTemp2 = findViewById(R.id.report_day_2_temp);
        tvTemp2.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_regular.ttf"));
        final TextView tvRainfallProb2 = findViewById(R.id.report_day_2_rainfall_prob);
        tvRainfallProb2.setTypeface(ReportUtil.loadTypeface(this, "lib_report_roboto_light.ttf"));
        final ImageView ivIcon2 = findViewById(R.id.report_day_2_icon);

        final ProgressBar progressBar = findViewById(R.id.report_progress);

        if (weather == null || !weather.canUse) {
            return;
        }
        WeatherData.Day[] days = findWeekendDays(weather.dayForecast);
        WeatherData.Day day1 = days[0];
        WeatherData.Day day2 = days[1];

        if (day1 == null || day2 == null) {
            showOneDayLayout();
            bindOneDayWeather(weather);
            return;
        }
        int resId = BriefReportManager.getWeatherBackground(day1.dayTime.weatherIcon);
        bgLayout.setBackgroundResource(resId);
        ivIcon1.setImageResource(day1.dayTime.showWeatherIconRes(activity, iconAdapter));
        ivIcon2.setImageResource(day2.dayTime.showWeatherIconRes(activity, iconAdapter));
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // On Saturday the two columns read today and tomorrow; on any other day the first reads
        // tomorrow, which matches the Friday evening case from computeReportType, and the second
        // shows Sunday's observation time.
        if (dayOfWeek == Calendar.SATURDAY) {
            tvDate1.setText(getResources().getString(R.string.today));
            tvDate2.setText(getResources().getString(R.string.alert_tomorrow));
        } else {
            tvDate1.setText(getResources().getString(R.string.alert_tomorrow));
            tvDate2.setText(day2.showObservationTime(activity));
        }
        tvWeek1.setText(day1.showDayCode(activity));
        tvMessage1.setText(day1.dayTime.showTxtShort(activity));
        // A slash is a placeholder until the delayed task writes high over low; 25 and 18, for
        // example, become "25°/18°".
        tvTemp1.setText("/");
        String rainfallProb = day1.showProbabilityOfPrecipitation(activity) + "%";
        tvRainfallProb1.setText(rainfallProb);

        tvWeek2.setText(day2.showDayCode(activity));
        tvMessage2.setText(day2.dayTime.showTxtShort(activity));
        tvTemp2.setText("/");
        String rainfallProb2 = day2.showProbabilityOfPrecipitation(activity) + "%";
        tvRainfallProb2.setText(rainfallProb2);

        // Temperatures are read now into final locals so the delayed task only has to format them.
        final int highTempe1 = day1.dayTime.showHighTemperature(activity);
        final int lowTempe1 = day1.dayTime.showLowTemperature(activity);
        final int highTempe2 = day2.dayTime.showHighTemperature(activity);
        final int lowTempe2 = day2.dayTime.showLowTemperature(activity);

        delayedTask = new Runnable() {
            @Override
            public void run() {
                String temp1 = highTempe1 + "°/" + lowTempe1 + "°";
                tvTemp1.setText(temp1);
                String temp2 = highTempe2 + "°/" + lowTempe2 + "°";
                tvTemp2.setText(temp2);
                progressBar.setVisibility(View.GONE);
            }
        };
        handler.postDelayed(delayedTask, 2500L);
    }

    /**
     * Fills the weekly trend on a night background; the delayed task starts the trend animation
     * only while the progress bar is still visible, so posting it again after a resume does not
     * restart the animation.
     */
    public final void bindNightWeather(WeatherData weather) {
        final BriefReportTrendView trendView = findViewById(R.id.report_day_trend_img);
        final MaterialProgressBar materialProgress = findViewById(R.id.report_progress);
        if (weather == null || !weather.canUse) {
            return;
        }
        bgLayout.setBackgroundResource(R.drawable.lib_report_bg_night);
        trendView.bindWeather(weather);
        delayedTask = new Runnable() {
            @Override
            public void run() {
                if (materialProgress.getVisibility() == View.VISIBLE) {
                    trendView.startAnimation();
                    materialProgress.setVisibility(View.INVISIBLE);
                }
            }
        };
        handler.postDelayed(delayedTask, 2500);
    }

    /**
     * Finds the Saturday and Sunday entries of the forecast; either may be null.
     */
    public final WeatherData.Day[] findWeekendDays(List<WeatherData.Day> list) {
        WeatherData.Day day1 = null;
        WeatherData.Day day2 = null;
        // Each entry's localMills is read in the device's default time zone. The loop stops as
        // soon as both days are found, and a Saturday seen before any Sunday replaces an earlier
        // Saturday. An empty list returns two nulls, which makes the caller fall back to the
        // one-day layout.
        for (WeatherData.Day day : list) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(day.localMills);
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            if (week == Calendar.SATURDAY) {
                day1 = day;
            } else if (week == Calendar.SUNDAY) {
                day2 = day;
            }
            if (day1 != null && day2 != null) {
                break;
            }
        }
        return new WeatherData.Day[]{day1, day2};
    }

    /**
     * A null result closes the report; any other result is bound, even one whose data is unusable,
     * in which case the bind methods leave the layout unfilled.
     */
    public final void refreshCityWeather(CityWeather weather) {
        IDataResult<CityWeather> callBack = new IDataResult<CityWeather>() {
            @Override
            public void onResult(Context context, int i, CityWeather cityWeather, Bundle bundle) {
                if (cityWeather != null) {
                    bindCityWeather(cityWeather);
                } else {
                    finish();
                }
            }
        };
        // With no known city, or an auto-located city, the location city is updated; otherwise the
        // given city is updated through the SDK's city weather manager, and both calls pass true.
        if (weather == null || weather.isAutoLocationCity()) {
            CityWeatherManager.getInstance().updateLocationCityWeather(true, callBack);
        } else {
            SDKContext.getInstance().getCityWeatherManager().updateCityWeather(weather, true, callBack);
        }
    }

    /**
     * Reports the ad slot only while the activity is visible and an ad is ready. It fires when an
     * ad loads while the activity is resumed, or on the next resume after a load in the
     * background, and again on each later resume while the ad stays ready.
     */
    public final void notifyAdReady() {
        if (visible && adReady && ReportMangerImpl.sAdLoadListener != null) {
            ReportMangerImpl.sAdLoadListener.onAdSlotShown(activity, reportType);
        }
    }

    /**
     * Returns 2 for the weekend report, 7 for the weekly trend report and 1 for a single day.
     */
    public final int computeReportType(int reportType) {
        Calendar calendar = Calendar.getInstance();
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Uses the current weekday in the default time zone: Friday evening (type 1) or Saturday
        // morning (type 0) gives 2, Sunday evening gives 7, and any other pair, such as Sunday
        // morning or Friday morning, gives 1.
        if (week == Calendar.FRIDAY && reportType == 1
                || week == Calendar.SATURDAY && reportType == 0) {
            return 2;
        }
        if (week == Calendar.SUNDAY && reportType == 1) {
            return 7;
        }
        return 1;
    }
}
