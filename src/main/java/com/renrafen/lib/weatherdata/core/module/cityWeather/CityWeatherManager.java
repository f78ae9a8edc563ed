/*
 * Keeps one cached forecast, for the located place, as the service's raw JSON body in private
 * preferences, together with its save time. updateLocationCityWeather checks that cache's age and
 * usability first; otherwise it runs locate, whose Location feeds request. request parses the
 * answer, stores the body only for a located place and only after it parses, and then hands the
 * result to deliver. SingleFix turns LocationManager's one-shot update and a main-thread timeout
 * into a single callback. SDKContext.init must have run first, since each entry point takes its
 * context from SDKContext.getContext().
 */
package com.renrafen.lib.weatherdata.core.module.cityWeather;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;
import com.renrafen.lib.weatherdata.interf.IDataResult;
import com.renrafen.lib.weatherdata.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather of the place where the device is. The forecast comes from the weather service
 * (FORECAST_URL, which NetManager's host setting can point elsewhere) for the device's location,
 * found through LocationManager; the last answer is kept, so getCurrentCityWeather has it at once.
 * Answers come on the main thread with errorCode 0 or one of the ERROR_ codes.
 */
public class CityWeatherManager {

    public static final String FORECAST_URL = "https://weather.example/forecast";
    public static final int FORECAST_DAYS = 7;
    /**
     * This caps locate's wait for a new fix; once 30000 ms have passed, SingleFix.run reports a
     * null location.
     */
    public static final long LOCATION_TIMEOUT_MS = 30000;

    /**
     * Error codes handed to callbacks, with 0 for success; network and parse failures are mapped
     * onto these whatever the lower layer reported.
     */
    public static final int ERROR_LOCATION = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_DATA = 3;

    /**
     * Private preferences file: KEY_LOCATION_CITY holds the raw forecast body, and
     * KEY_LOCATION_UPDATED holds its save time in epoch milliseconds.
     */
    public static final String PREFS = "lib_weatherdata";
    public static final String KEY_LOCATION_CITY = "location_city";
    public static final String KEY_LOCATION_UPDATED = "location_updated";

    /**
     * Eagerly created; it has no fields, because all state lives in the preferences file.
     */
    public static final CityWeatherManager sInstance = new CityWeatherManager();

    public static CityWeatherManager getInstance() {
        return sInstance;
    }

    /**
     * The located place's last forecast, or null when there is none yet. Its weatherData.canUse is
     * false once the forecast no longer starts today.
     */
    public void getCurrentCityWeather(IDataResult<CityWeather> result) {
        // Synchronous: the callback runs before this returns, with errorCode 0 even when the
        // answer is null.
        Context context = SDKContext.getContext();
        result.onResult(context, 0, loadLocationCity(context), null);
    }

    /**
     * Locates the device and fetches its forecast. Unless forced, a usable forecast younger than
     * SDKContext's refresh interval is answered without asking again.
     */
    public void updateLocationCityWeather(boolean force, @Nullable final IDataResult<CityWeather> result) {
        final Context context = SDKContext.getContext();
        CityWeather cached = loadLocationCity(context);
        // A missing timestamp reads as 0, which makes age huge, so a fetch follows. Example: with
        // an interval of 3,600,000 ms and a save 1,200,000 ms ago, age is 1,200,000, under the
        // limit, so the cache is answered.
        long age = System.currentTimeMillis() - getPreferences(context).getLong(KEY_LOCATION_UPDATED, 0);
        // parse always sets weatherData. canUse is re-derived from today's date on every load, so
        // a forecast saved before midnight forces a fetch however young it is.
        if (!force && cached != null && cached.weatherData.canUse && age < SDKContext.getInstance().refreshInterval) {
            deliver(context, result, 0, cached);
            return;
        }
        // Only a null location counts as failure here, and locate's errorCode is not read. The
        // point is fetched with autoLocation true, so a success refreshes the cache.
        locate(context, new IDataResult<Location>() {
            @Override
            public void onResult(Context c, int errorCode, Location location, Bundle extra) {
                if (location == null) {
                    deliver(context, result, ERROR_LOCATION, null);
                } else {
                    request(context, location.getLatitude(), location.getLongitude(), true, result);
                }
            }
        });
    }

    /**
     * Fetches the forecast of a place again; unless forced, a usable forecast is answered as it is.
     */
    public void updateCityWeather(CityWeather city, boolean force, @Nullable IDataResult<CityWeather> result) {
        Context context = SDKContext.getContext();
        // A null or unusable forecast is fetched again; the answer is cached only when the place
        // is the located one.
        if (!force && city.weatherData != null && city.weatherData.canUse) {
            deliver(context, result, 0, city);
            return;
        }
        request(context, city.cityData.latitude, city.cityData.longitude, city.cityData.autoLocation, result);
    }

    public void request(final Context context, double latitude, double longitude, final boolean autoLocation,
                        @Nullable final IDataResult<CityWeather> result) {
        // Coordinates are sent in Double.toString form and the date as today's local yyyy-MM-dd.
        // The app value is the package name from the sync manager that SDKContext.init set.
        Params params = Params.create("lat", String.valueOf(latitude), "lon", String.valueOf(longitude),
                "date", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"),
                "days", String.valueOf(FORECAST_DAYS),
                "app", SDKContext.getInstance().getSyncManage().getMainSyncInfo(context).packageName);
        NetManager.getInstance().fastRequestStringAsync(context, FORECAST_URL, Method.GET, null, params,
                new NetManager.FastCallback<String>() {
                    @Override
                    public void onSuccess(@Nullable Context c, String body) {
                        CityWeather city;
                        try {
                            // Parsing happens before storing, so a body that fails to parse never
                            // replaces the cached one.
                            city = parse(body, autoLocation);
                        } catch (JSONException e) {
                            deliver(context, result, ERROR_DATA, null);
                            return;
                        }
                        if (autoLocation) {
                            // The raw body is stored rather than the parsed object;
                            // loadLocationCity re-parses it, which recomputes canUse for the day
                            // it is read.
                            getPreferences(context).edit().putString(KEY_LOCATION_CITY, body)
                                    .putLong(KEY_LOCATION_UPDATED, System.currentTimeMillis()).apply();
                        }
                        deliver(context, result, 0, city);
                    }

                    @Override
                    public void onFailed(@Nullable Context c, int errorCode, String message) {
                        // The network's own code and message are dropped.
                        deliver(context, result, ERROR_NETWORK, null);
                    }

                    @Override
                    public void onComplete(@Nullable Context c) {
                    }
                });
    }

    /**
     * The service's answer: the forecast (see WeatherData.parse) and "place": {"name", "address",
     * "lat", "lon"}.
     */
    public static CityWeather parse(String body, boolean autoLocation) throws JSONException {
        JSONObject json = new JSONObject(body);
        JSONObject place = json.getJSONObject("place");
        CityWeather city = new CityWeather();
        city.cityData.cityName = place.getString("name");
        // isNull is true both for an absent key and for JSON null, so either case falls back to
        // the name: "Lyon" with no address shows "Lyon".
        city.cityData.showAddressName = place.isNull("address") ? city.cityData.cityName : place.optString("address", city.cityData.cityName);
        // A missing name, lat or lon makes getString or getDouble throw JSONException, which ends
        // as ERROR_DATA or a null cache.
        city.cityData.latitude = place.getDouble("lat");
        city.cityData.longitude = place.getDouble("lon");
        city.cityData.autoLocation = autoLocation;
        city.weatherData = WeatherData.parse(json);
        return city;
    }

    @Nullable
    public CityWeather loadLocationCity(Context context) {
        String body = getPreferences(context).getString(KEY_LOCATION_CITY, null);
        if (body == null) {
            return null;
        }
        try {
            return parse(body, true);
        } catch (JSONException e) {
            // A stored body that no longer parses reads as no cache, not as an error.
            return null;
        }
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void deliver(Context context, @Nullable IDataResult<CityWeather> result, int errorCode, CityWeather city) {
        // A null callback is allowed, as startWork passes; the fetch then only refreshes the
        // cache.
        if (result != null) {
            result.onResult(context, errorCode, city, null);
        }
    }

    /**
     * The newest last-known location of the enabled providers, else one new fix (network first),
     * waiting at most LOCATION_TIMEOUT_MS. Null without a location permission or provider.
     */
    public void locate(final Context context, final IDataResult<Location> result) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough; with neither, the callback runs at once and
        // no provider is queried.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            result.onResult(context, ERROR_LOCATION, null, null);
            return;
        }
        Location best = null;
        // Only enabled providers are scanned, and the latest fix by getTime wins with no age
        // limit, so a stale last-known location is used rather than waiting.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        // A cached fix answers with 0, and no fix with no provider answers null. Only no fix with
        // an enabled provider goes on to request a new one.
        if (best != null || provider == null) {
            result.onResult(context, best == null ? ERROR_LOCATION : 0, best, null);
            return;
        }
        SingleFix fix = new SingleFix(context, manager, result);
        manager.requestSingleUpdate(provider, fix, Looper.getMainLooper());
        // The update and the timeout both run on the main looper, so done needs no locking;
        // whichever comes first wins.
        fix.handler.postDelayed(fix, LOCATION_TIMEOUT_MS);
    }

    /**
     * One location update, or null when the time is up.
     */
    public static class SingleFix implements LocationListener, Runnable {
        public final Context context;
        public final LocationManager manager;
        public final IDataResult<Location> result;
        public final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Set by the first finish; later calls return at once, so the callback runs only once.
         */
        public boolean done;

        public SingleFix(Context context, LocationManager manager, IDataResult<Location> result) {
            this.context = context;
            this.manager = manager;
            this.result = result;
        }

        /**
         * Removes both the listener and the pending timeout before answering, so neither can fire
         * later; a null location maps to ERROR_LOCATION.
         */
        public void finish(@Nullable Location location) {
            if (done) {
                return;
            }
            done = true;
            manager.removeUpdates(this);
            handler.removeCallbacks(this);
            result.onResult(context, location == null ? ERROR_LOCATION : 0, location, null);
        }

        @Override
        public void onLocationChanged(Location location) {
            finish(location);
        }

        @Override
        public void run() {
            finish(null);
        }

        /**
         * Status and provider changes are ignored; if a provider is disabled while waiting, only
         * the timeout ends the wait.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
