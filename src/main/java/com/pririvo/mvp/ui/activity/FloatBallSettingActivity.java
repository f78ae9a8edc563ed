/*
 * Settings screen for the floating ball. A switch turns the ball on or off and a seek bar sets its
 * transparency; both are stored through FloatBallManager and applied live through
 * FloatingBallService. Turning the switch on without overlay permission sends the user to system
 * settings, and onActivityResult either completes that step or reverts it when the user comes
 * back.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.boostball.main.FloatBallManager;
import com.pririvo.mvp.ui.boostball.service.FloatingBallService;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

public class FloatBallSettingActivity extends BaseActivity {

    public SwitchCompat openBallSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_float_ball);
        TextView titleTv = (TextView) findViewById(R.id.toolbar_title);
        titleTv.setText(R.string.setting_float_ball);

        TextView progressAlphaTv = (TextView) findViewById(R.id.tv_progress_alpha);
        // The label shows the stored alpha as a percentage, e.g. 60 becomes "60%", and matches the
        // seek bar progress set below.
        progressAlphaTv.setText(FloatBallManager.getBallAlpha(this) + "%");

        openBallSwitch = (SwitchCompat) findViewById(R.id.switch_open_ball);
        openBallSwitch.setChecked(FloatBallManager.isOpenShow(this));
        openBallSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Returns before anything is saved. The switch stays checked but the stored state is
            // unchanged until onActivityResult checks the permission again.
            if (isChecked && !FloatingWindowManager.canDrawOverlayViews(FloatBallSettingActivity.this)) {
                FloatingWindowManager.goSettingFloatWindow(FloatBallSettingActivity.this);
                return;
            }

            if (isChecked) {
                FloatingBallService.showBall(FloatBallSettingActivity.this);
            } else {
                FloatingBallService.hideBall(FloatBallSettingActivity.this);
            }
            FloatBallManager.setOpenShow(FloatBallSettingActivity.this, isChecked);
            TrackEvent.sendEvent(FloatBallSettingActivity.this, "ball_switch", "switch", isChecked ? "on" : "off");
        });

        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setProgress(FloatBallManager.getBallAlpha(this));

        // Each progress change updates the label and the live ball, but the value is stored only
        // when the drag ends, in onStopTrackingTouch.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressAlphaTv.setText(progress + "%");
                FloatingBallService.setBallAlpha(FloatBallSettingActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                FloatBallManager.setBallAlpha(FloatBallSettingActivity.this, seekBar.getProgress());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code. If permission is still missing, unchecking the switch fires
        // its listener with false, which hides the ball, stores the off state and sends an "off"
        // event.
        if (FloatingWindowManager.canDrawOverlayViews(this)) {
            FloatingBallService.showBall(this);
            FloatBallManager.setOpenShow(this, true);
            TrackEvent.sendEvent(this, "ball_switch", "switch", "on");
            TrackEvent.sendEvent(this, "permission_float_get");
        } else {
            openBallSwitch.setChecked(false);
        }
    }
}
