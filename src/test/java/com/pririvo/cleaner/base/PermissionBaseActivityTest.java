/*
 * Checks that results from the overlay, accessibility and usage-access settings screens reach a
 * listener registered on PermissionBaseActivity, whichever helper opened each screen. A result
 * with an unknown request code is expected not to reach it. The listener records each request code
 * it hears.
 */
package com.pririvo.cleaner.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;

import com.pririvo.CycleScreens;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionBaseActivityTest {

    /**
     * An empty concrete subclass, so Robolectric has an activity class it can build.
     */
    public static class Host extends PermissionBaseActivity {
    }

    /**
     * The settings screens are opened with the codes of FloatingWindowManager and SystemUtils; each
     * result must reach the permission steps waiting on the activity.
     */
    @Test
    public void resultsOfThePermissionScreensReachTheWaitingSteps() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final List<Integer> heard = new ArrayList<>();
        host.addResultListener(new PermissionBaseActivity.IPActivityListener() {
            public void onRestart() { }
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                heard.add(requestCode);
                return false;
            }
        });
        for (Intent screen : new Intent[]{FloatingWindowManager.overlaySettingsIntent(host),
                new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)}) {
            // Without resolve info the helpers would have no target to start.
            CycleScreens.resolvable(screen, "com.android.settings", "Settings");
        }
        FloatingWindowManager.goSettingFloatWindow(host);
        SystemUtils.jumpToSettingPage(host);
        Intent usage = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        host.startActivityForResult(usage, PermissionBaseActivity.CODE_APP_USAGE_PERMISSION);
        // Three starts for result, one per helper call plus the direct one; each gets result code
        // 0 back.
        for (int i = 0; i < 3; i++) {
            Intent started = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
            Shadows.shadowOf(host).receiveResult(started, 0, null);
        }
        // 4242 is not a permission code, so the exact list of three below proves it was not passed
        // on.
        host.onActivityResult(4242, 0, null);
        // A null comparator sorts in natural order, so delivery order does not matter, but the
        // expected list must be in ascending code order.
        heard.sort(null);
        assertEquals(List.of(PermissionBaseActivity.CODE_DRAW_OVER_OTHER_APP_PERMISSION,
                PermissionBaseActivity.CODE_ACCESSIBILITY_PERMISSION,
                PermissionBaseActivity.CODE_APP_USAGE_PERMISSION), heard);
    }
}
