package com.pririvo.mvp.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pririvo.TimerTasks;
import com.renrafen.lib.report.BriefReportGuideDialog;
import com.renrafen.lib.report.ReportMangerImpl;
import com.renrafen.lib.weatherdata.WeatherStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.cleaner.core.Await;
import server.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherReportTest {

    /** A time zone in which the clock now reads hour:minute and thirty seconds. */
    private static TimeZone zoneAt(int hour, int minute) {
        long day = TimeUnit.DAYS.toMillis(1);
        long offset = Math.floorMod(TimeUnit.MINUTES.toMillis(hour * 60 + minute) + 30_000 - System.currentTimeMillis(), day);
        if (offset > day / 2) {
            offset -= day;
        }
        // Named to the minute, for java.time; its offset to the millisecond, for the clock.
        TimeZone zone = TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) TimeUnit.MILLISECONDS.toMinutes(offset) * 60));
        zone.setRawOffset((int) offset);
        return zone;
    }

    /** The clock ticks at hour:minute; returns the report tasks it leaves waiting for an ad. */
    private static List<TimerTask> tickAt(Application app, int hour, int minute) throws Exception {
        TimeZone.setDefault(zoneAt(hour, minute));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        return TimerTasks.take();
    }

    @Test
    public void morningReportShowsTodaysForecastAtSeven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TimeZone zone = TimeZone.getDefault();
        WeatherServer server = WeatherStandIn.start(app);
        try {
            TimerTasks.take();
            assertTrue(tickAt(app, 7, 1).isEmpty());

            // At 07:00 the report waits for its ad; none fills, and its one-minute fallback shows it.
            List<TimerTask> waiting = tickAt(app, 7, 0);
            assertEquals(1, waiting.size());
            waiting.get(0).run();
            Intent shown = shadowOf(app).getNextStartedActivity();
            assertEquals(BriefReportGuideDialog.class.getName(), shown.getComponent().getClassName());
            assertEquals(0, shown.getIntExtra("report_type", -1));
            // The application's report view, filled from the stand-in's forecast.
            Robolectric.buildActivity(BriefReportGuideDialog.class, shown).setup();
            WeatherReportContentView report = (WeatherReportContentView) ReportMangerImpl.sReportContentView;
            Await.until(() -> report.locationTv.getText().length() > 0);
            assertEquals("Today in Testville, Nowhere", report.locationTv.getText().toString());
            assertEquals(WeatherStandIn.TEXTS[WeatherStandIn.line(0)], report.weatherTextTv.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
            WeatherStandIn.stop(server);
        }
    }
}
