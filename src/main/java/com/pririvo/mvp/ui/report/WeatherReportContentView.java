/*
 * Fills the daily weather report screen: it binds views, places an ad, fetches city weather and
 * writes forecast, comfort, air quality and wind text into the views. onInitView runs the sequence
 * by calling loadAd, then initWeatherData, then refreshWeatherData. Both weather paths end in
 * setWeatherData or finish, so data may be applied more than once. type selects today's (0) or
 * tomorrow's (1) forecast and picks the tracking event name. A preferences file keyed by day
 * timestamps stores each day's shown temperature, so a later report can state the change.
 */
package com.pririvo.mvp.ui.report;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;

import com.renrafen.lib.report.ReportContentView;
import com.renrafen.lib.tools.ToolUtils;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeather;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherDataUnitUtil;
import com.dorroto.sdk.amberadsdk.feed.base.AmberFeedAd;
import com.pririvo.R;
import com.pririvo.app.ad.china.AmberAd;
import com.pririvo.app.ad.china.listener.SimpleAmberFeedAdListener;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.locker.util.DimenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WeatherReportContentView extends ReportContentView {

  public Context context;
  public ReportWeatherIconAdapter weatherIconAdapter;
  /**
   * This is the report type from onInitView. In setWeatherData, 0 means today's forecast and 1
   * means tomorrow's, and any other value makes setWeatherData finish.
   */
  public int type;

  public ImageView weatherBgIv;
  public TextView locationTv;
  public ImageView weatherIconIv;
  public TextView weatherTextTv;
  public TextView weatherTemperature;
  public TextView dateTv;
  public TextView weatherDesTv;
  public TextView weatherHumidityTv;
  public TextView weatherComfortTv;
  public TextView weatherPM25Tv;
  public TextView weatherAirQualityTv;
  public TextView weatherWindSpeedTv;
  public TextView weatherWindPowerTv;
  public ViewGroup adContent;

  public WeatherReportContentView(Context context) {
    this.context = context;
  }

  @Override public void onInitView(View view, int reportType) {
    View closeView = view.findViewById(R.id.closeView);

    type = reportType;
    weatherBgIv = view.findViewById(R.id.weatherBgIv);
    locationTv = view.findViewById(R.id.locationTv);
    weatherIconIv = view.findViewById(R.id.weatherIconIv);
    weatherTextTv = view.findViewById(R.id.weatherTextTv);
    weatherTemperature = view.findViewById(R.id.weatherTemperature);
    dateTv = view.findViewById(R.id.dateTv);
    weatherDesTv = view.findViewById(R.id.weatherDesTv);
    weatherHumidityTv = view.findViewById(R.id.weatherHumidityTv);
    weatherComfortTv = view.findViewById(R.id.weatherComfortTv);
    weatherPM25Tv = view.findViewById(R.id.weatherPM25Tv);
    weatherAirQualityTv = view.findViewById(R.id.weatherAirQualityTv);
    weatherWindSpeedTv = view.findViewById(R.id.weatherWindSpeedTv);
    weatherWindPowerTv = view.findViewById(R.id.weatherWindPowerTv);
    adContent = view.findViewById(R.id.ad_content);

    // Closing goes through the overridden finish, which also clears the shared ad cache.
    closeView.setOnClickListener(v -> finish());

    loadAd();
    initWeatherData();
    refreshWeatherData();

    // Any type other than 0 sends the evening event name.
    TrackEvent.sendEvent(context, type == 0 ?
            "daily_morning_show" : "daily_evening_nit_show");
  }

  @Override
  public int getLayoutId() {
    return R.layout.view_weather_report;
  }

  private void initWeatherData() {
    weatherIconAdapter = new ReportWeatherIconAdapter();
    // set weather data
    CityWeatherManager.getInstance().getCurrentCityWeather((context, i, cityWeather, bundle) -> {
      if (cityWeather == null || cityWeather.weatherData == null || !cityWeather.weatherData.canUse) {
        refreshWeatherData();
      } else {
        setWeatherData(cityWeather);
      }
    });
  }

  /**
   * This is a private preferences file whose keys are day timestamps in milliseconds, written as
   * strings, and whose values are stored temperatures.
   */
  private SharedPreferences getPreferences() {
    return context.getSharedPreferences("boost_weather_report", Context.MODE_PRIVATE);
  }

  private void loadAd() {
    // A view already preloaded by WeatherReportManager is reused. Otherwise a new express ad is
    // requested for the same ad unit.
    View nativeAdView = WeatherReportManager.getAdView();
    if (nativeAdView != null) {
      // remove parent from previous
      ViewGroup parentView = (ViewGroup) nativeAdView.getParent();
      // A View can have only one parent, so it is detached from any earlier container before
      // addView, which would otherwise throw.
      if (parentView != null) {
        parentView.removeView(nativeAdView);
      }
      adContent.setVisibility(View.VISIBLE);
      adContent.removeAllViews();
      adContent.addView(nativeAdView);

      // The cast needs adContent to give its children FrameLayout.LayoutParams. Centring keeps the
      // ad in the middle while the container is scaled.
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nativeAdView.getLayoutParams();
      layoutParams.gravity = Gravity.CENTER;

      // Posted so it runs after layout. Both axes use the same factor, (screen width −
      // ToolUtils.dpToPx(context, 20)) / screen width, which keeps the aspect ratio. For example, 1080
      // px with a 60 px offset gives 1020 / 1080 ≈ 0.944.
      adContent.post(() -> {
        float width = DimenUtils.getScreenWidth(context);
        float adWidht = width - ToolUtils.dpToPx(context, 20.0F);

        adContent.setScaleX(adWidht / width);
        adContent.setScaleY(adWidht / width);
      });
    } else {
      AmberAd.loadExpressAd(context, context.getString(R.string.ads_daily_report_unit_id), 0, new SimpleAmberFeedAdListener() {
        @Override
        public void onError(String error) {
          super.onError(error);
          adContent.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(AmberFeedAd amberFeedAd) {
          super.onSuccess(amberFeedAd);
          View nativeAdView = amberFeedAd.getAdView(null);
          // A success without a view leaves the ad area's visibility as the layout set it.
          if (nativeAdView == null) {
            return;
          }
          adContent.setVisibility(View.VISIBLE);
          adContent.removeAllViews();
          adContent.addView(nativeAdView);

          FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nativeAdView.getLayoutParams();
          layoutParams.gravity = Gravity.CENTER;

          // This is the same scaling as in the cached-ad branch above.
          adContent.post(() -> {
            float width = DimenUtils.getScreenWidth(context);
            float adWidht = width - ToolUtils.dpToPx(context, 20.0F);

            adContent.setScaleX(adWidht / width);
            adContent.setScaleY(adWidht / width);
          });
        }
      });
    }
  }

  private void refreshWeatherData() {
    // Without fine location permission, a request is built with no retries and a settings dialog
    // for denial. Denial and grant both continue to updateWeather, so the report tries to load
    // either way.
    if (!PermissionManager.checkPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
      PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(context);
      builder.setPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
      builder.setRequestCode(0);
      builder.setMaxRetries(0);
      builder.setSettingsDialog(context.getString(R.string.permission_denied_title),
              context.getString(R.string.confirm),
              context.getString(R.string.cancel),
              context.getString(R.string.permission_denied_msg),
              R.style.BDAlertDialog);
      builder.withFlags(8);

      builder.setCallback(new PermissionCallbackAdapter() {
        @Override
        public void onPermissionDenied(int requestCode, @NonNull List<String> deniedPermissions, @NonNull List<String> neverAskAgainPermissions) {
          updateWeather();
        }

        @Override
        public void onPermissionGranted(int requestCode,
                                        @NonNull List<String> permissions,
                                        boolean grantedAll) {
          updateWeather();

          TrackEvent.sendEvent(context, "permission_location_get");
        }
      });

      builder.build().execute();
    } else {
      updateWeather();
    }
  }

  /**
   * Reads the value stored under dayTime minus 24 h, then stores today's value under dayTime. The
   * lookup only matches if the previous report's localMills was exactly one day earlier. Returns
   * null when nothing was stored (-999) or the value is unchanged. For example, 20 yesterday and
   * 23 today gives diff 3 with the "high" string. A drop of 2 passes 2 to the "low" string.
   */
  private String getWeatherDes(int temperature, long dayTime) {
    long yesterdayTimeStamp = dayTime - TimeUnit.DAYS.toMillis(1);
    int lastTemperature = getLastTemperature(yesterdayTimeStamp);

    // The current value is stored on both branches, so the next day's report can compare against
    // it even when today shows nothing.
    if (lastTemperature == -999) {
      setLastTemperature(dayTime, temperature);
      // in this case, hide des tv
      return null;
    } else {
      setLastTemperature(dayTime, temperature);
      int diff = temperature - lastTemperature;
      if (diff > 0) {
        return context.getString(R.string.weather_temperature_diff_high, diff);
      } else if (diff < 0) {
        return context.getString(R.string.weather_temperature_diff_low, -diff);
      } else {
        return null;
      }
    }
  }

  /**
   * -999 marks missing humidity. Any other value is shown as a percentage, so 65 becomes "65%".
   */
  private String getHumidity(int humidity) {
    if (humidity == -999) {
      return context.getString(R.string.weather_unknown);
    } else {
      return String.format(Locale.getDefault(), "%d%%", humidity);
    }
  }

  /**
   * -999 marks missing PM2.5. Other values print as a float, so 12 becomes "12.0".
   */
  private String getPM25(float pm25) {
    if (pm25 == -999) {
      return context.getString(R.string.weather_unknown);
    } else {
      return String.valueOf(pm25);
    }
  }

  /**
   * @return Temperature Score
   */
  private int getTemperature(int tuhigh, int tuLow) {
    // This is an integer average that truncates toward zero: 25 and 18 give 21, and -3 and -4 give
    // -3.
    return (tuhigh + tuLow) / 2;
  }

  private String getComfort(int temperature, int humidity) {
    if (humidity == -999) {
      return context.getString(R.string.weather_unknown);
    } else {
      // Comfortable Para = 0.55 - 0.55 x humidity / 100
      // Score  = current temperature - Comfortable Para  x (current temperature -58)
      float humidityPara = 0.55f - humidity * 0.55f / 100;
      // Worked example: temperature 77 and humidity 60 give humidityPara 0.55 - 0.33 = 0.22 and
      // Score 77 - 0.22 × 19 = 72.82. That falls in the 71 to 79 band and returns comfort_value2.
      // At humidity 100 the para is 0 and Score equals the temperature.
      float Score = temperature - humidityPara * (temperature - 58);

      Log.d("WeatherReport", "temperature " + temperature + " humidity " + humidity + " Comfort " + Score);

      //<=70 & >= 59
      //<=58 & >= 39
      //<=79 & >= 71
      //<38,>80
      if (Score < 38 || Score > 80) {
        return context.getString(R.string.comfort_value3);
      } else if ((Score >= 39 && Score <= 58) || (Score >= 71 && Score <= 79)) {
        return context.getString(R.string.comfort_value2);
      } else if (Score >= 59 && Score <= 70) {
        return context.getString(R.string.comfort_value1);
      }
    }

    return context.getString(R.string.weather_unknown);
  }

  private String getAirQuality(float pm25) {
    if (pm25 == -999) {
      return context.getString(R.string.weather_unknown);
    } else {
      // The bands are half-open, so 80 gives air_quality_value3. A value of 250 or more, or any
      // negative value other than -999, takes the last string.
      if (pm25 >= 0 && pm25 < 35) {
        return context.getString(R.string.air_quality_value1);
      } else if (pm25 >= 35 && pm25 < 75) {
        return context.getString(R.string.air_quality_value2);
      } else if (pm25 >= 75 && pm25 < 115) {
        return context.getString(R.string.air_quality_value3);
      } else if (pm25 >= 115 && pm25 < 150) {
        return context.getString(R.string.air_quality_value4);
      } else if (pm25 >= 150 && pm25 < 250) {
        return context.getString(R.string.air_quality_value5);
      } else {
        return context.getString(R.string.air_quality_value6);
      }
    }
  }

  private void setWeatherData(CityWeather cityWeather) {
    if (cityWeather == null || cityWeather.weatherData == null || !cityWeather.weatherData.canUse) {
      finish();
      return;
    }
    WeatherData weatherData = cityWeather.weatherData;

    WeatherData.Day currentDay = null;
    // Index 0 of dayForecast is used for type 0 and index 1 for type 1. A list that is too short,
    // or any other type, leaves currentDay null and closes the report.
    if (type == 0 &&
            weatherData.dayForecast != null && weatherData.dayForecast.size() > 0) {
      currentDay = weatherData.dayForecast.get(0);
    } else if (type == 1) {
      if (weatherData.dayForecast != null && weatherData.dayForecast.size() > 1) {
        currentDay = weatherData.dayForecast.get(1);
      }
    }


    if (currentDay == null) {
      finish();
      return;
    }

    // The background comes from the daytime icon code through getReportBgDrawableId.
    int reportBgDrawableId = weatherIconAdapter.getReportBgDrawableId(currentDay.dayTime.weatherIcon);
    weatherBgIv.setImageResource(reportBgDrawableId);

    String city = cityWeather.cityData.showAddressName;
    if (type == 0) {
      locationTv.setText(context.getString(R.string.today_weather_title, city));
    } else {
      locationTv.setText(context.getString(R.string.tomorrow_weather_title, city));
    }

    weatherIconIv.setImageResource(currentDay.dayTime.showWeatherIconRes(context, weatherIconAdapter));
    weatherTextTv.setText(currentDay.dayTime.showTxtShort(context));
    weatherTemperature.setText(context.getString(R.string.weather_temperature,
      currentDay.dayTime.showHighTemperature(context),
      currentDay.dayTime.showLowTemperature(context)));

    // Formats the forecast day's local milliseconds as year/month/day followed by the full weekday
    // name in the default locale.
    SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy/MM/dd EEEE", Locale.getDefault());
    dateTv.setText(inputSdf.format(new Date(currentDay.localMills)));

    // When the text is non-empty, getWeatherDes runs a second time. It reads the same previous-day
    // key and rewrites the same value, so both calls return the same text.
    // Compared in the unit the temperatures are shown in (°C or °F, by the user's country).
    int shownTemperature = getTemperature(currentDay.dayTime.showHighTemperature(context), currentDay.dayTime.showLowTemperature(context));
    if (TextUtils.isEmpty(getWeatherDes(shownTemperature, currentDay.localMills))) {
      weatherDesTv.setVisibility(View.INVISIBLE);
    } else {
      weatherDesTv.setVisibility(View.VISIBLE);
      weatherDesTv.setText(getWeatherDes(shownTemperature, currentDay.localMills));
    }

    // A humidity of -999 shows as unknown in both the humidity and the comfort fields.
    int Humidity = currentDay.humidityAvg;
    weatherHumidityTv.setText(getHumidity(Humidity));

    // Comfort is computed from the raw highTemperature and lowTemperature fields. The temperature
    // change above uses the shown values instead.
    weatherComfortTv.setText(getComfort(getTemperature(currentDay.dayTime.highTemperature, currentDay.dayTime.lowTemperature), Humidity));
    // PM2.5 comes from current conditions rather than the selected day, so both report types show
    // the same value.
    weatherPM25Tv.setText(getPM25(weatherData.currentConditions.aqi.density.pm25));
    weatherAirQualityTv.setText(getAirQuality(weatherData.currentConditions.aqi.density.pm25));

    // Wind speed is converted to the "mps" unit for the speed line and to "BFT" for the power
    // line. The cast to int drops any fraction.
    weatherWindSpeedTv.setText(context.getString(R.string.wind_speed_value,
      String.valueOf(WeatherDataUnitUtil.getSpeedVal(context, currentDay.dayTime.windSpeed, "mps"))));

    weatherWindPowerTv.setText(context.getString(R.string.wind_power_value,
      (int) WeatherDataUnitUtil.getSpeedVal(context, currentDay.dayTime.windSpeed, "BFT")));
  }

  private void updateWeather() {
    // get location from location service
    CityWeatherManager.getInstance().updateLocationCityWeather(true, (context, errorCode, cityWeather, extra) -> {
      if (cityWeather != null) {
        setWeatherData(cityWeather);
      } else {
        finish();
      }
    });
  }

  @Override
  public void finish() {
    WeatherReportManager.clearAd();
    super.finish();
  }

  /**
   * Returns -999 when no temperature was stored under that day key.
   */
  private int getLastTemperature(long date) {
    return getPreferences().getInt(String.valueOf(date), -999);
  }

  private void setLastTemperature(long date, int temperature) {
    // apply commits the edit to memory at once and to disk in the background.
    getPreferences().edit().putInt(String.valueOf(date), temperature).apply();
  }
}
