/*
 * Walks the accessibility force-stop service through two apps. start queues a service intent, and
 * the test builds the service from it. For each package the test expects an app-details settings
 * screen, shows a fake settings window with a Force stop button and then one with an OK button,
 * and checks that each was clicked. A Progress callback records the reported steps, and at the end
 * the service is expected to have pressed Back.
 */
package com.pririvo.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.pririvo.mvp.model.entity.TaskInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanMasterAccessbilityServiceTest {

    @Test
    public void opensEachAppsDetailsAndPressesForceStopThenOk() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> shown = new ArrayList<>();
        // Records each progress call as a string, so the whole order can be asserted once at the
        // end.
        CleanMasterAccessbilityService.Progress progress = new CleanMasterAccessbilityService.Progress() {
            public void onStart(int total) { shown.add("start " + total); }
            public void onTaskStart(TaskInfo taskInfo) { shown.add(taskInfo.getName()); }
            public void onStop() { shown.add("stop"); }
            public void show(boolean show) { shown.add("show " + show); }
        };
        List<TaskInfo> tasks = Arrays.asList(new TaskInfo(null, "Game", "com.example.game"),
                new TaskInfo(null, "Chat", "com.example.chat"));
        shadowOf(app).clearStartedServices(); // the application started its own services
        CleanMasterAccessbilityService.start(app, tasks, progress);
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<CleanMasterAccessbilityService> controller =
                Robolectric.buildService(CleanMasterAccessbilityService.class, start).create().startCommand(0, 1);
        CleanMasterAccessbilityService service = controller.get();

        for (String pkg : new String[]{"com.example.game", "com.example.chat"}) {
            // Read from the service's own started activities, since the service makes the starts.
            Intent details = shadowOf(service).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            // The data is "package:" followed by the package name, such as
            // package:com.example.game.
            assertEquals("package:" + pkg, details.getData().toString());

            // The text and the settings view id together describe a Force stop button as the
            // Settings screen shows it.
            AccessibilityNodeInfo forceStop = button("Force stop", "com.android.settings:id/button2");
            showWindow(service, forceStop);
            // Exactly one click on Force stop.
            assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());

            AccessibilityNodeInfo ok = button("OK", "android:id/button1");
            showWindow(service, ok);
            assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
            // Lets delayed work move on to the next app before its details intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // Expected order: total count, shown, one name per app as its task starts, then stop and
        // hidden.
        assertEquals(Arrays.asList("start 2", "show true", "Game", "Chat", "stop", "show false"), shown);
        assertTrue(shadowOf(service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }

    /**
     * Clickable and enabled, as a real button would be.
     */
    private static AccessibilityNodeInfo button(String text, String viewId) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setViewIdResourceName(viewId);
        node.setClickable(true);
        node.setEnabled(true);
        return node;
    }

    /** The settings window in front, holding the button; the service hears it change. */
    private static void showWindow(CleanMasterAccessbilityService service, AccessibilityNodeInfo button) {
        // A fresh root each time, so the window holds only this one button.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(button);
        shadowOf(service).setRootInActiveWindow(root);
        // The event carries nothing of its own; the button is reachable only through the root set
        // above.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
    }
}
