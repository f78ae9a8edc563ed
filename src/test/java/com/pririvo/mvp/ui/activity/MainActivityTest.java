/*
 * Walks MainActivity's three bottom tabs. Each tab button moves the view pager to its page, and
 * each tile on a page's fragment starts its own screen. opened() reads that screen back from the
 * application's started-activity queue. The app lock tile depends on stored state: it opens the
 * lock chooser until a lock password is recorded, and the password screen after.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import com.pririvo.R;
import com.pririvo.mvp.ui.toolkit.appmanager.AppManagerActivity;
import com.pririvo.mvp.ui.toolkit.bigfile.BigFileActivity;
import com.pririvo.mvp.ui.toolkit.similarpicture.SimiPictureActivity;
import com.renrafen.applock.AppLockPassWordSetActivity;
import com.renrafen.applock.activity.AppLockChooseActivity;

import app.lock.core.AppLockPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachTabOpensItsScreens() {
        // Storage permissions are granted before the screen is built, so it starts with them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each screen must be declared in the manifest, or starting it throws.
        shadowOf(app).checkActivities(true);
        assertEquals(3, main.viewpager.getAdapter().getCount());

        // main.list holds the pager's fragments in tab order. Their views are read only after
        // setup() has run.
        View home = main.list.get(0).getView();
        assertEquals(BigFileActivity.class.getName(), opened(home, R.id.largefile_layout));

        main.findViewById(R.id.ll_tool_layout).performClick();
        assertEquals(1, main.viewpager.getCurrentItem());
        View tools = main.list.get(1).getView();
        assertEquals(AppLockChooseActivity.class.getName(), opened(tools, R.id.app_lock_layout));
        assertEquals(SimiPictureActivity.class.getName(), opened(tools, R.id.duplicate_photos_layout));
        assertEquals(AppManagerActivity.class.getName(), opened(tools, R.id.app_manger_layout));
        // Once a lock password is set, the tile asks for it first.
        AppLockPreferences.setGuidePasswordCompleted(app);
        assertEquals(AppLockPassWordSetActivity.class.getName(), opened(tools, R.id.app_lock_layout));

        main.findViewById(R.id.ll_mine_layout).performClick();
        assertEquals(2, main.viewpager.getCurrentItem());
        assertEquals(SettingActivity.class.getName(), opened(main.list.get(2).getView(), R.id.mine_settings));
    }

    /**
     * Clears the queue first, so the class returned is the one this tap started. A tap that starts
     * nothing yields null, and the getComponent call then throws.
     */
    private String opened(View tab, int tile) {
        shadowOf(app).clearNextStartedActivities();
        tab.findViewById(tile).performClick();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }
}
