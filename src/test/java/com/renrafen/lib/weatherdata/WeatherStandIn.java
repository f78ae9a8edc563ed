package com.renrafen.lib.weatherdata;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.weatherdata.core.SDKContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import server.weather.WeatherServer;

/**
 * Test set-up of the weather library as the application wires it: the weather stand-in serving
 * one place from DATA, the host setting pointing the client at it, a granted location permission
 * and a last known location near the place.
 */
public class WeatherStandIn {

    public static final String DATA = "place|Testville|Testville, Nowhere|10.0|20.0|41.5\n"
            + "day|1|Sunny|80|60|10|50|7\n"
            + "day|18|Rain|62|-|90|85|12\n";

    /** Icon, high, low, precipitation and humidity of each day line of DATA, and its text. */
    public static final int[][] LINES = {{1, 80, 60, 10, 50}, {18, 62, -999, 90, 85}};
    public static final String[] TEXTS = {"Sunny", "Rain"};

    public static WeatherServer start(Application app) throws IOException {
        File file = File.createTempFile("forecast", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), DATA.getBytes(StandardCharsets.UTF_8));
        WeatherServer server = new WeatherServer(file);
        NetManager.getInstance().setHostAlias("weather.example", server.baseUrl());
        SDKContext.getInstance().init(app, null, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(10.02);
        location.setLongitude(19.97);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return server;
    }

    public static void stop(WeatherServer server) {
        NetManager.getInstance().setHostAlias("weather.example", null);
        server.stop();
    }

    /** The day line that the stand-in gives the day dayOffset days from today. */
    public static int line(int dayOffset) {
        return (int) ((LocalDate.now().toEpochDay() + dayOffset) % LINES.length);
    }
}
