/*
 * Shows a centered, dialog-styled panel opened from the floating ball, with shortcuts to boost,
 * battery saver, clean, cooler, security and the main screen. While the panel is resumed the ball
 * is made invisible, and it is shown again in onStop. Each tap on a listed view logs a
 * ball_content_click event naming the target, starts the chosen screen (none for close) and then
 * finishes the panel. The shortcut launchers check CleanApplication.isStartActivitylive: when it
 * is true only the target starts, otherwise MainActivity is started beneath it with
 * startActivities so that Back from the target lands on MainActivity.
 */
package com.pririvo.mvp.ui.boostball.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.activity.MobBaseActivity;
import com.pririvo.mvp.ui.activity.StartActivity;
import com.pririvo.mvp.ui.boostball.service.FloatingBallService;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.utils.NetWorkUtil;

public class FloatBallDialogActivity extends MobBaseActivity implements View.OnClickListener {

    /**
     * Memory usage tip on the boost entry; refreshed by updateTipInfo on every resume, together
     * with tipCoolTv.
     */
    public TextView tipBoostTv;
    public TextView tipCoolTv;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context, such as a service,
     * which Android only allows with that flag.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, FloatBallDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after content has been added. initStyle then adjusts the window that
        // now exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_float_ball_dialog);
        initStyle();
        initView();
    }

    private void initStyle() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Panel width is the full screen width minus 16dp, e.g. 1080px minus 48px at density 3
        // gives 1032px; the height follows the content.
        lp.width = CleanToolUtils.screenWidth(this) - CleanToolUtils.dpToPx(16);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it instead
        // of being held by this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    private void initView() {
        View more = findViewById(R.id.tv_more);
        View close = findViewById(R.id.tv_close);

        View boostItem = findViewById(R.id.boost_layout);
        View batteryItem = findViewById(R.id.battery_layout);
        View clearItem = findViewById(R.id.clear_layout);
        View coolItem = findViewById(R.id.cool_layout);
        View securityItem = findViewById(R.id.security_layout);

        more.setOnClickListener(this);
        close.setOnClickListener(this);
        boostItem.setOnClickListener(this);
        batteryItem.setOnClickListener(this);
        clearItem.setOnClickListener(this);
        coolItem.setOnClickListener(this);
        securityItem.setOnClickListener(this);

        tipBoostTv = (TextView) findViewById(R.id.tv_tip_boost);
        tipCoolTv = (TextView) findViewById(R.id.tv_tip_cool);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTipInfo();

        // The ball is hidden while the panel is in front and brought back in onStop, so the two
        // are not on screen together.
        FloatingBallService.invisibleBall(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FloatingBallService.showBall(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.boost_layout) {
            openBoost();
            TrackEvent.sendEvent(this, "ball_content_click",
                    "to", "boost");
        } else if (v.getId() == R.id.battery_layout) {
            openBattery();
            TrackEvent.sendEvent(this, "ball_content_click",
                    "to", "saver");
        } else if (v.getId() == R.id.clear_layout) {
            openClear();
            TrackEvent.sendEvent(this, "ball_content_click",
                    "to", "clean");
        } else if (v.getId() == R.id.cool_layout) {
            openCool();
            TrackEvent.sendEvent(this, "ball_content_click",
                    "to", "cooler");
        } else if (v.getId() == R.id.security_layout) {
            openSecurity();
            TrackEvent.sendEvent(this, "ball_content_click",
                    "to", "security");
        } else if (v.getId() == R.id.tv_more) {
            openMore();
            TrackEvent.sendEvent(this, "ball_content_click",
                    "to", "more");
        } else if (v.getId() == R.id.tv_close) {
            TrackEvent.sendEvent(this, "ball_content_click",
                    "to", "close");
        }

        // Runs after every click, so close, and any view matching no branch, only logs its event
        // and dismisses the panel.
        finish();
    }

    /**
     * Opens the unified screen in phone-boost mode with command 5; both branches add the same
     * needscan and come_from extras.
     */
    private void openBoost() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        Intent jumpIntent = new Intent(this, HiboardUnifiedActivity.class);

        jumpIntent.putExtra("FROM", "phone_boost");
        jumpIntent.putExtra("COMMAND", 5);

        // When the flag is false, MainActivity is stacked under the target so that Back from the
        // target returns to it.
        if (com.pririvo.CleanApplication.isStartActivitylive) {
            jumpIntent.putExtra("needscan", true);
            jumpIntent.putExtra("come_from", "float_ball");
            startActivity(jumpIntent);
        } else {
            jumpIntent.putExtra("needscan", true);
            jumpIntent.putExtra("come_from", "float_ball");
            startActivities(new Intent[]{mainIntent, jumpIntent});
        }
    }

    /**
     * Same launch pattern as openBoost, with FROM set to battery_saver and no COMMAND extra.
     */
    private void openBattery() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        Intent jumpIntent = new Intent(this, HiboardUnifiedActivity.class);

        jumpIntent.putExtra("FROM", "battery_saver");
        jumpIntent.putExtra("needscan", true);
        jumpIntent.putExtra("come_from", "float_ball");

        if (com.pririvo.CleanApplication.isStartActivitylive) {
            startActivity(jumpIntent);
        } else {
            startActivities(new Intent[]{mainIntent, jumpIntent});
        }
    }

    /**
     * Goes to CleanActivity rather than the unified screen, passing command 12.
     */
    private void openClear() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        Intent jumpIntent = new Intent(this, CleanActivity.class);

        jumpIntent.putExtra("COMMAND", 12);
        jumpIntent.putExtra("needscan", true);
        jumpIntent.putExtra("come_from", "float_ball");

        if (com.pririvo.CleanApplication.isStartActivitylive) {
            startActivity(jumpIntent);
        } else {
            startActivities(new Intent[]{mainIntent, jumpIntent});
        }
    }

    /**
     * Opens the unified screen in cpu_cooler mode with command 11.
     */
    private void openCool() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        Intent jumpIntent = new Intent(this, HiboardUnifiedActivity.class);

        jumpIntent.putExtra("COMMAND", 11);
        jumpIntent.putExtra("needscan", true);
        jumpIntent.putExtra("come_from", "float_ball");
        jumpIntent.putExtra("FROM", "cpu_cooler");

        if (com.pririvo.CleanApplication.isStartActivitylive) {
            startActivity(jumpIntent);
        } else {
            startActivities(new Intent[]{mainIntent, jumpIntent});
        }
    }

    private void openSecurity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Logs a separate security_click event recording whether a network is available, before
        // the launch.
        TrackEvent.sendEvent(this, "security_click",
                "have_net",
                String.valueOf(NetWorkUtil.isNetworkAvailable(this)));
        Intent jumpIntent = new Intent(this, SimpleCloudScanActivity.class);
        jumpIntent.putExtra("come_start_time", System.currentTimeMillis());
        jumpIntent.putExtra("needscan", true);
        jumpIntent.putExtra("come_from", "float_ball");
        jumpIntent.putExtra("come_start_time", System.currentTimeMillis());
        // Of the launchers, only this intent adds FLAG_ACTIVITY_NEW_TASK on top of the shared
        // pattern.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (com.pririvo.CleanApplication.isStartActivitylive) {
            startActivity(jumpIntent);
        } else {
            startActivities(new Intent[]{mainIntent, jumpIntent});
        }
    }

    private void openMore() {
        Intent intent;
        // Opens MainActivity directly when it is already alive, otherwise goes through
        // StartActivity.
        if (com.pririvo.CleanApplication.isMainActivitylive) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, StartActivity.class);
        }
        startActivity(intent);
    }

    private void updateTipInfo() {
        float cpuTemp = Preferences.getCurrentCpuTemp(this);
        // The cooler tip shows only above 40, with the reading rounded to whole degrees and a
        // Celsius sign added, e.g. 41.6 shows as 42. INVISIBLE rather than GONE keeps the tip's
        // space in the layout.
        if (cpuTemp > 40) {
            tipCoolTv.setVisibility(View.VISIBLE);
            tipCoolTv.setText(String.format("%.0f", cpuTemp) + "\u2103");
        } else {
            tipCoolTv.setVisibility(View.INVISIBLE);
        }

        int percent = CleanToolUtils.memoryPercentNumber(this);
        // The boost tip shows only above 70 percent, e.g. 71 shows 71% while exactly 70 hides it.
        if (percent > 70) {
            tipBoostTv.setVisibility(View.VISIBLE);
            tipBoostTv.setText(percent + "%");
        } else {
            tipBoostTv.setVisibility(View.INVISIBLE);
        }
    }

}
