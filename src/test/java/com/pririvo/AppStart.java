/*
 * Starts the app from its launcher entry, runs the first-run flow and then the main screen's tabs
 * under Robolectric on a fixed 360x640dp xhdpi screen, and prints each screen it reaches. The test
 * reads the launch intent from the package manager and builds StartActivity with it. It clicks
 * through consent, the clean-or-skip choice, the permission fragment and its skip dialog. It then
 * builds MainActivity from the intent that was started next and clicks each tab. show and picture
 * share the counter shown, so pictures are numbered in the order they are taken. Runner's static
 * block sets the graphics-mode property when its class loads, before any runner is constructed.
 */
package com.pririvo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.activity.StartActivity;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import app.cleaner.core.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README, "Start"): starts the app as Android does, under Robolectric, and
 * prints each screen it reaches, with a picture of it under target/app-start/ where Robolectric's
 * native graphics run. Its name keeps it out of the normal test run.
 */
@RunWith(AppStart.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Relative to the working directory of the test run; created only when a picture is written.
     */
    private final File pictures = new File("target/app-start");
    /**
     * Number of the last picture written; picture pre-increments it, so the first file is 1.png.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("launcher: " + launch.getComponent().getClassName());
        // Drops activity starts queued while the application was created, so the later
        // getNextStartedActivity returns the start made by the skip dialog.
        shadowOf(app).clearNextStartedActivities();

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        show(start, "first run: privacy and terms text, Start button");
        // Accepts the privacy and terms text; the next line prints whether PrivacyManager recorded
        // the consent.
        start.startbtn.performClick();
        say("privacy consent given: " + PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(start));
        // Waits for the clean layout to become visible after the scan; the extra second of looper
        // time lets the screen settle before its picture is taken.
        Await.until(() -> start.rlCleanLayout.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(start, "scan animation done, no ad: clean now, or skip");
        start.findViewById(R.id.tv_start_skip_to_main).performClick();
        // Skipping to main first shows a permission fragment; its view exists only once the
        // fragment has been attached.
        Await.until(() -> start.permissionFragment.getView() != null);
        show(start, "skip: " + start.permissionFragment.getClass().getSimpleName());
        start.permissionFragment.getView().findViewById(R.id.tv_skip).performClick();
        // Runs the posted work so that the dialog opened by the skip exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog has its own window, so the picture is taken from the dialog's decor view rather
        // than the activity's.
        picture(dialog.getWindow().getDecorView(), "dialog " + dialog.getClass().getSimpleName() + ": skip");
        dialog.findViewById(R.id.tv_dialog_skip).performClick();

        // The dialog's skip only queues the start; the test reads the intent and builds
        // MainActivity from it itself.
        Intent next = shadowOf(app).getNextStartedActivity();
        say("started: " + next.getComponent().getClassName() + ", " + MainActivity.IS_FIRST_START_FORM + "="
                + next.getBooleanExtra(MainActivity.IS_FIRST_START_FORM, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The bottom-bar tabs in order; each click should move the view pager to its page.
        int[] tabs = {R.id.ll_home_layout, R.id.ll_tool_layout, R.id.ll_mine_layout};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            // One second of looper time lets the page switch finish before the current item is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int page = main.viewpager.getCurrentItem();
            FragmentPagerAdapter pages = (FragmentPagerAdapter) main.viewpager.getAdapter();
            // page is zero-based and printed one-based; page 0 of an adapter with 3 pages prints
            // "tab 1 of 3".
            show(main, "tab " + (page + 1) + " of " + pages.getCount() + ": " + pages.getItem(page).getClass().getSimpleName());
        }
    }

    private void show(Activity activity, String what) throws Exception {
        picture(activity.getWindow().getDecorView(), activity.getClass().getSimpleName() + ", " + what);
    }

    private void picture(View root, String what) throws Exception {
        String line = "screen: " + what;
        // Legacy graphics draw nothing useful, so under them only the text line is printed.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            pictures.mkdirs();
            File file = new File(pictures, ++shown + ".png");
            // The root must already be laid out, because Bitmap.createBitmap rejects a width or
            // height of zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            line += " -> " + file.getPath();
        }
        say(line);
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    /**
     * Native graphics where Robolectric ships them for this machine (it has none for Linux on
     * Arm), unless -Drobolectric.graphicsMode says otherwise; legacy graphics draw no picture.
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            // True for Linux on any architecture other than amd64 or x86_64, such as aarch64;
            // macOS on Arm is false, so it gets native graphics.
            boolean linuxOnArm = System.getProperty("os.name").startsWith("Linux")
                    && !System.getProperty("os.arch").matches("amd64|x86_64");
            // An explicit -Drobolectric.graphicsMode always wins; the property is set only when it
            // is absent.
            if (!linuxOnArm && System.getProperty("robolectric.graphicsMode") == null) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        /**
         * JUnit's RunWith builds the runner through this one-argument constructor.
         */
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }
}
