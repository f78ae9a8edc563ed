/*
 * Exercises the brief weather report screens under Robolectric against a local weather server fed
 * by WeatherStandIn. setUp wires the config, starts the server, waits for the located city's
 * forecast to arrive and only then initialises ReportManger, so each test begins with weather
 * already stored. One test builds BriefReportMainActivity and checks its texts, the delayed reveal
 * of the temperatures and its two buttons. The other follows showReport to the guide dialog, and
 * from its button on to the report activity it starts.
 */
package com.renrafen.lib.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.report.impl.R;
import com.renrafen.lib.weatherdata.WeatherStandIn;
import com.renrafen.lib.weatherdata.core.module.cityWeather.CityWeatherManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import app.cleaner.core.Await;
import server.weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class BriefReportMainActivityTest {

    private Application app;
    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        server = WeatherStandIn.start(app);
        final boolean[] done = {false};
        // The callback only flips a flag; done is a one-element array because a lambda may capture
        // only effectively final locals. The update is forced, so the forecast is fetched from the
        // server rather than reused.
        CityWeatherManager.getInstance().updateLocationCityWeather(true, (context, code, city, extra) -> done[0] = true);
        // The activities built in the tests read the stored city weather, so setUp waits here
        // until the fetch has answered.
        Await.until(() -> done[0]);
        // As CleanApplication sets the report up, without its own content view.
        ReportManger.getInstance().init(new ReportManger.InitialConfig.Builder()
                .appId("Pririvo Cleaner")
                .reportType(R.drawable.lib_report_bg_select)
                .guideEventCallback(new ReportGuideEventCallbackAdapter())
                .build());
    }

    @After
    public void tearDown() {
        // Removes the host alias and stops the server, so the next test's setUp starts from
        // nothing.
        WeatherStandIn.stop(server);
    }

    /**
     * The id must name a TextView in the activity's layout; a missing view fails with a
     * NullPointerException and another view type with a ClassCastException.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void oneDayCardShowsTheForecastOfItsDay() {
        // The one-day card: the morning report (today) except on Saturday, whose morning report is
        // the weekend one; Saturday's evening report shows tomorrow.
        boolean saturday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
        // 0 is the morning report and 1 the evening one, as the preference read at the end shows.
        int reportType = saturday ? 1 : 0;
        // line takes a day offset, so reportType doubles as one: 0 gives today's line and 1
        // tomorrow's. If today's epoch day is even, line(0) is 0 (Sunny) and line(1) is 1 (Rain).
        int line = WeatherStandIn.line(reportType);
        Intent intent = new Intent(app, BriefReportMainActivity.class).putExtra("report_type", reportType);

        BriefReportMainActivity activity = Robolectric.buildActivity(BriefReportMainActivity.class, intent).setup().get();

        // Both branches expect dayType 1, the one-day card.
        assertEquals(1, activity.dayType);
        assertEquals("Testville", text(activity, R.id.report_location_tv));
        assertEquals(app.getString(saturday ? R.string.lib_report_tomorrow_forecast : R.string.lib_report_today_weather),
                text(activity, R.id.report_type_tv));
        assertEquals(WeatherStandIn.TEXTS[line], text(activity, R.id.report_message_tv));
        // LINES columns are icon, high, low, precipitation and humidity, so indices 1 to 3 are the
        // high, the low and the rain probability.
        assertEquals(WeatherStandIn.LINES[line][1] + "°", text(activity, R.id.report_temp_high));
        assertEquals(WeatherStandIn.LINES[line][2] + "°", text(activity, R.id.report_temp_low_tv));
        assertEquals(WeatherStandIn.LINES[line][3] + "%", text(activity, R.id.report_rainfall_prob_tv));
        String[] quotes = app.getResources().getStringArray(line == 0 ? R.array.array_quote_sunny : R.array.array_quote_rain);
        assertTrue(Arrays.asList(quotes).contains(text(activity, R.id.report_quote)));
        assertEquals("Pririvo Cleaner", text(activity, R.id.brief_report_app_name));

        // The temperatures come out from behind the progress bar after 2.5 s.
        assertEquals(View.GONE, activity.findViewById(R.id.report_temp_layout).getVisibility());
        // The main looper does not run delayed tasks on its own here; idleFor moves it 3 s on,
        // past the 2.5 s delay, without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.report_temp_layout).getVisibility());

        // Unticking the checkbox unsubscribes from this report; "got it" closes the screen.
        activity.findViewById(R.id.report_checkedTv).performClick();
        // The preference that is read follows reportType: morning for 0, evening for 1.
        assertEquals(1, reportType == 0 ? BriefReportPreference.getMorningReportState(app)
                : BriefReportPreference.getEveningReportState(app));
        activity.findViewById(R.id.report_got_tv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportGuideOpensTheReportScreen() {
        // Report type 1 is the evening one; the guide forwards the same value in the intent
        // checked below.
        ReportManger.getInstance().showReport(app, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        // showReport starts the guide dialog, not the report itself; getNextStartedActivity takes
        // the intent that Robolectric recorded on the application.
        assertEquals(BriefReportGuideDialog.class.getName(), started.getComponent().getClassName());

        // No content view was given, so the guide shows its own layout.
        BriefReportGuideDialog guide = Robolectric.buildActivity(BriefReportGuideDialog.class, started).setup().get();
        assertEquals(app.getString(R.string.brief_report_guide_night_content), text(guide, R.id.lib_report_guide_content));
        guide.findViewById(R.id.lib_report_guide_check_btn).performClick();

        // The report is started from the guide, so the intent is recorded on the guide rather than
        // on the application.
        Intent report = shadowOf(guide).getNextStartedActivity();
        assertEquals(BriefReportMainActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("report_type", -1));
        assertTrue(guide.isFinishing());
    }
}
