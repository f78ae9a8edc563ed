/*
 * Runs SimpleCloudScanActivity against installed test packages and reads the result rows from its
 * RecyclerView. The first test writes a whitelist into the CloudSharePreferenceFiles preferences
 * before scanning. It then checks each listed app's level text, and that one app's uninstall
 * button starts ACTION_DELETE for it. The second test trusts a result through its confirm dialog
 * and scans again to see that app skipped. It then opens WhiteListActivity from the toolbar menu
 * and removes the entry. Both tests go through scanUntilListed, which starts a new activity on
 * each call and waits for an exact row count.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.CycleScreens;
import com.pririvo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SimpleCloudScanActivityTest {

    /**
     * The scan stand-in scores the installed apps from its rules: malware and unwanted apps are
     * listed with their level and an uninstall button; a clean app and a trusted one are not.
     */
    @Test
    public void listsTheAppsScoredBadWithTheirLevelAndOffersUninstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"com.example.fakebank", "com.example.adpush", "com.example.notes",
                "com.example.smsfraud"}) {
            CycleScreens.install(name, 0);
        }
        // Writes the whitelist straight into the preference file the screen reads. commit() writes
        // synchronously, so the set is stored before the scan starts.
        app.getSharedPreferences(CloudSharePreferenceFiles.FILE, Context.MODE_PRIVATE).edit()
                .putStringSet(CloudSharePreferenceFiles.KEY_WHITE_LIST, Set.of("com.example.smsfraud")).commit();

        // Waits for exactly 2 rows from the 4 installed packages.
        SimpleCloudScanActivity activity = scanUntilListed(2);
        RecyclerView list = activity.findViewById(R.id.app_list);

        // Each row becomes a "title level" string and the list is sorted, so the order the adapter
        // shows rows in plays no part in the comparison.
        List<String> rows = new ArrayList<>();
        View fakebank = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.level)).getText());
            // Keeps the fakebank row so its uninstall button can be clicked after the list is
            // checked.
            if (((TextView) row.findViewById(R.id.title)).getText().toString().contains("fakebank")) {
                fakebank = row;
            }
        }
        rows.sort(null);
        assertEquals(List.of("com.example.adpush " + activity.getString(R.string.av_level_suspicious),
                "com.example.fakebank " + activity.getString(R.string.av_level_dangerous)), rows);

        fakebank.findViewById(R.id.uninstall).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.fakebank", uninstall.getDataString());
    }

    /**
     * A result the user trusts leaves the list and is skipped by the next scan, until it is
     * removed on the whitelist screen that the scan's menu opens.
     */
    @Test
    public void aTrustedResultIsSkippedUntilRemovedFromTheWhitelist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CycleScreens.install("com.example.fakebank", 0);
        CycleScreens.install("com.example.adpush", 0);
        RecyclerView list = scanUntilListed(2).findViewById(R.id.app_list);
        // The first row, whichever app it is, becomes the trusted one, and its title is kept for
        // the later comparisons.
        View row = list.getChildAt(0);
        String trusted = ((TextView) row.findViewById(R.id.title)).getText().toString();
        // Clicking a row opens an alert dialog, and its positive button confirms trusting the app.
        row.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work before the adapter count and the stored whitelist are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The whitelist holds exactly the row's title text, so titles here are package names.
        assertEquals(Set.of(trusted), CloudSharePreferenceFiles.getWhiteList(app));

        // A second scan in a new activity is expected to list one row, the app that was not
        // trusted.
        SimpleCloudScanActivity next = scanUntilListed(1);
        RecyclerView nextList = next.findViewById(R.id.app_list);
        assertNotEquals(trusted, ((TextView) nextList.getChildAt(0).findViewById(R.id.title)).getText().toString());
        ((Toolbar) next.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_white_list, 0);
        WhiteListActivity whiteList = Robolectric.buildActivity(WhiteListActivity.class,
                CycleScreens.nextStarted(WhiteListActivity.class)).setup().get();
        RecyclerView trustedList = whiteList.findViewById(R.id.app_list);
        // Polls until the whitelist screen shows its single entry.
        CycleScreens.runUntil(() -> trustedList.getChildCount() == 1);
        assertEquals(trusted, ((TextView) trustedList.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The stored whitelist is checked right after the click with no looper idle, so removal
        // has to write it at once.
        trustedList.getChildAt(0).findViewById(R.id.remove).performClick();
        assertTrue(CloudSharePreferenceFiles.getWhiteList(app).isEmpty());
    }

    /**
     * Builds a new SimpleCloudScanActivity on each call and returns once the result layout is
     * visible and the list has exactly the given number of children.
     */
    private static SimpleCloudScanActivity scanUntilListed(int rows) throws InterruptedException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SimpleCloudScanActivity.class)
                .putExtra("come_from", "home").putExtra("needscan", true);
        SimpleCloudScanActivity activity = Robolectric.buildActivity(SimpleCloudScanActivity.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.app_list);
        // The exact count keeps the wait from passing on a list that is still filling, and a count
        // that differs keeps it waiting.
        CycleScreens.runUntil(() -> activity.findViewById(R.id.scan_result_layout).getVisibility() == View.VISIBLE
                && list.getChildCount() == rows);
        return activity;
    }
}
