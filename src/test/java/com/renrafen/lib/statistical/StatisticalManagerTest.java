/*
 * Checks how StatisticalManager fans one event out to four back ends. Umeng, Firebase and Facebook
 * keep the events they log in lists that the tests read back. The ECS back end posts to a local
 * EcsCollectorServer, reached through a host alias. setUp resets the singletons' state in a fixed
 * order so that each test starts with nothing logged. The three tests cover one event with
 * parameters reaching every back end, consent and platform flags choosing the targets, and a
 * failed ECS send that is stored in EventDatabase and sent again after a connectivity broadcast.
 */
package com.renrafen.lib.statistical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pririvo.mvp.ui.activity.SettingActivity;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.statistical.ecs.EcsEvent;
import com.renrafen.lib.statistical.ecs.db.EventDatabase;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.statistical.umeng.UmengEvent;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.cleaner.core.Await;
import server.ecs.EcsCollectorServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticalManagerTest {

    private Application app;
    private EcsCollectorServer collector;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As CleanApplication wires them: the context first, then the four back ends.
        GlobalConfig.getInstance().init(app);
        // At privacy level 2, protected events wait for consent; the second test shows one being
        // refused before setUserAgreeAuthorizeDataCollection is called.
        PrivacyManager.getInstance().setPrivacyLevel(app, 2).setPrivacyVersion(1);
        StatisticalManager manager = StatisticalManager.getInstance();
        // The manager is a singleton shared across tests, so the back ends added by an earlier
        // test are removed before these four are added.
        manager.eventAbles.clear();
        UmengEvent.getInstance().init(app, app.getPackageName(), "umeng-key");
        manager.addEventAble(UmengEvent.getInstance());
        manager.addEventAble(FirebaseEvent.getInstance());
        FacebookEvent.getInstance().setAppId("fb-app");
        manager.addEventAble(FacebookEvent.getInstance());
        // Setting the static instances to null makes getInstance build a new ECS sender and a new
        // database, so failed events from an earlier test do not carry over.
        EcsEvent.instance = null;
        EventDatabase.instance = null;
        manager.addEventAble(EcsEvent.getInstance());
        // Clears the recorded events so that index 0 and the sizes asserted below refer to this
        // test alone.
        MobclickAgent.events.clear();
        FirebaseAnalytics.getInstance(app).events.clear();
        AppEventsLogger.events.clear();
        collector = new EcsCollectorServer(new File("stubs/server/ecs/required-fields.txt"));
        // Sends ECS requests for host events.example to the collector; tearDown removes the alias
        // again by passing null.
        NetManager.getInstance().setHostAlias("events.example", collector.baseUrl());
    }

    @After
    public void tearDown() {
        NetManager.getInstance().setHostAlias("events.example", null);
        collector.stop();
    }

    @Test
    public void eventReachesEveryBackEndWithItsParameters() throws Exception {
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(app, true);
        Map<String, String> params = new HashMap<>();
        params.put("cleansize", "2048");

        assertTrue(StatisticalManager.getInstance().sendAllEvent(app, "clean_confirm_click", params));

        MobclickAgent.Logged umeng = MobclickAgent.events.get(0);
        assertEquals("clean_confirm_click", umeng.name);
        assertEquals("2048", umeng.params.get("cleansize"));
        FirebaseAnalytics.Logged firebase = FirebaseAnalytics.getInstance(app).events.get(0);
        assertEquals("clean_confirm_click", firebase.name);
        assertEquals("2048", firebase.params.getString("cleansize"));
        AppEventsLogger.Logged facebook = AppEventsLogger.events.get(0);
        assertEquals("fb-app", facebook.appId);
        assertEquals("2048", facebook.params.getString("cleansize"));

        // ECS delivery runs in the background, hence the wait here; the other three back ends are
        // checked straight after the call.
        Await.until(() -> !collector.events.isEmpty());
        assertEquals(1, collector.events.size());
        Map<String, String> received = collector.events.get(0);
        assertEquals("clean_confirm_click", received.get("event_name"));
        // ECS receives the parameters flattened as key>value, so {cleansize=2048} arrives as
        // "cleansize>2048".
        assertEquals("cleansize>2048", received.get("param"));
        assertEquals(32, received.get("id").length());
    }

    @Test
    public void consentAndPlatformFlagsChooseWhereAnEventGoes() throws Exception {
        StatisticalManager manager = StatisticalManager.getInstance();
        // No consent yet at privacy level 2: a protected event goes nowhere.
        assertFalse(manager.sendEvent(app, Integer.MAX_VALUE, "home_pv"));
        // An event sent without protection (as first_open is) goes out before consent.
        assertTrue(manager.sendEvent(app, Integer.MAX_VALUE, false, "first_open"));
        assertEquals(1, MobclickAgent.events.size());
        assertEquals("first_open", MobclickAgent.events.get(0).name);

        // Consent is given only after first_open, so the refused home_pv is never retried.
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(app, true);
        // The flags pick the back ends: Firebase alone here.
        assertTrue(manager.sendEvent(app, FirebaseEvent.PLATFORM_FLAG, "me_resume"));
        assertEquals(1, MobclickAgent.events.size());
        // Index 1 because Firebase already holds first_open at index 0.
        assertEquals("me_resume", FirebaseAnalytics.getInstance(app).events.get(1).name);
        // Umeng and Facebook each still hold only first_open, so me_resume went to Firebase alone.
        assertEquals(1, AppEventsLogger.events.size());

        Await.until(() -> !collector.events.isEmpty());
        // The collector holds only first_open: home_pv was refused, and me_resume carried only the
        // Firebase flag.
        assertEquals(1, collector.events.size());
        assertEquals("first_open", collector.events.get(0).get("event_name"));
    }

    @Test
    public void anEventThatFailsIsStoredAndSentAgainWhenTheNetworkComesBack() throws Exception {
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(app, true);
        // With the collector stopped, the ECS send of the next event fails and the event is kept
        // in the database.
        collector.stop();
        // Building SettingActivity sends setting_pv, which is the event the wait below looks for
        // in the failed-events table.
        Robolectric.buildActivity(SettingActivity.class).setup();
        EventDatabase database = EventDatabase.getInstance(app);
        Await.until(() -> database.loadFailEvents().stream().anyMatch(e -> "setting_pv".equals(e.getEventName())));

        // The stopped collector is replaced and the alias is pointed at the new one's URL.
        collector = new EcsCollectorServer(new File("stubs/server/ecs/required-fields.txt"));
        NetManager.getInstance().setHostAlias("events.example", collector.baseUrl());
        // The connectivity broadcast starts the resend; a resent event arrives with is_resend set
        // to "1".
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Await.until(() -> collector.events.stream().anyMatch(e -> "setting_pv".equals(e.get("event_name"))
                && "1".equals(e.get("is_resend"))));
        // After the resend succeeds, the event is removed from the failed-events table.
        Await.until(() -> database.loadFailEvents().stream().noneMatch(e -> "setting_pv".equals(e.getEventName())));
    }
}
