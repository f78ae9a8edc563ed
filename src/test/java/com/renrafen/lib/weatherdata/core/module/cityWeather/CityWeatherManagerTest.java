/*
 * Checks CityWeatherManager's forecast for the located city against the local weather server. It
 * covers the fields parsed for today and tomorrow, reuse of the stored forecast after the server
 * is stopped, and the error codes for a forced refresh without a server and for a denied location
 * permission.
 */
package com.renrafen.lib.weatherdata.core.module.cityWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.renrafen.lib.weatherdata.WeatherStandIn;
import com.renrafen.lib.weatherdata.core.SDKContext;
import com.renrafen.lib.weatherdata.core.module.weather.WeatherData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import app.cleaner.core.Await;
import server.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class CityWeatherManagerTest {

    private Application app;
    private WeatherServer server;
    /**
     * Written from the callback lambdas, hence one-element arrays; an errorCode of -1 means no
     * callback has come yet.
     */
    private final CityWeather[] city = new CityWeather[1];
    private final int[] errorCode = {-1};

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = WeatherStandIn.start(app);
    }

    @After
    public void tearDown() {
        WeatherStandIn.stop(server);
    }

    private void updateLocationCity(boolean force) throws InterruptedException {
        // Reset before each call so that the wait below ends on this call's answer, not on the
        // code left by the previous one; codes are at least 0, and 0 means success.
        errorCode[0] = -1;
        CityWeatherManager.getInstance().updateLocationCityWeather(force, (context, code, result, extra) -> {
            errorCode[0] = code;
            city[0] = result;
        });
        Await.until(() -> errorCode[0] >= 0);
    }

    @Test
    public void locatedForecastGivesTodayAndTomorrowAndIsKept() throws Exception {
        updateLocationCity(true);

        assertEquals(0, errorCode[0]);
        assertEquals("Testville", city[0].cityData.cityName);
        assertTrue(city[0].isAutoLocationCity());
        WeatherData data = city[0].weatherData;
        assertTrue(data.canUse);
        assertEquals(41.5f, data.currentConditions.aqi.density.pm25, 0.01f);
        for (int i = 0; i < 2; i++) {
            WeatherData.Day day = data.dayForecast.get(i);
            // line(i) picks day i's line by the same rule the server uses, so the expected values
            // match whatever the date.
            int[] expected = WeatherStandIn.LINES[WeatherStandIn.line(i)];
            assertEquals(LocalDate.now().plusDays(i).toString(), day.showObservationTime(app));
            assertEquals(expected[0], day.dayTime.weatherIcon);
            assertEquals(WeatherStandIn.TEXTS[WeatherStandIn.line(i)], day.dayTime.showTxtShort(app));
            assertEquals(expected[1], day.dayTime.highTemperature);
            // a value the service lacks is -999
            assertEquals(expected[2], day.dayTime.lowTemperature);
            assertEquals(expected[3], day.probabilityOfPrecipitation);
            assertEquals(expected[4], day.humidityAvg);
        }

        // Kept: the stored forecast is there at once, and a refresh that is not forced does not
        // ask the service again.
        WeatherStandIn.stop(server);
        city[0] = null;
        CityWeatherManager.getInstance().getCurrentCityWeather((context, code, result, extra) -> city[0] = result);
        // Asserted with no wait, so getCurrentCityWeather answers at once, from the forecast
        // stored before the server was stopped.
        assertEquals(WeatherStandIn.LINES[WeatherStandIn.line(1)][1], city[0].weatherData.dayForecast.get(1).dayTime.highTemperature);
        // A refresh that is not forced still returns 0 with the server stopped, so it did not ask
        // the service.
        updateLocationCity(false);
        assertEquals(0, errorCode[0]);
        // A forced refresh asks the service, finds nothing, and reports ERROR_NETWORK.
        updateLocationCity(true);
        assertEquals(CityWeatherManager.ERROR_NETWORK, errorCode[0]);
    }

    @Test
    public void withoutLocationPermissionNothingIsAsked() throws Exception {
        // Undoes the grant that WeatherStandIn.start made.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        SDKContext.getInstance().startWork();
        updateLocationCity(true);

        assertEquals(CityWeatherManager.ERROR_LOCATION, errorCode[0]);
        // No result is delivered, so the field stays null.
        assertNull(city[0]);
    }
}
