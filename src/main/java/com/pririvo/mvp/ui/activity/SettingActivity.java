/*
 * Settings screen. It logs a page view and opens three sub-setting screens from its rows. The
 * notification switch writes its state to Preferences: turning it on starts NotificationUiService
 * with "show", and turning it off cancels the toolbar notification by NOTIFICATION_ID. The
 * virus-update switch is simply shown as checked.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.notification.NotificationUiService;

public class SettingActivity extends BaseActivity {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        TrackEvent.sendEvent(this, "setting_pv");

        final TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.title_setting);

        View chargingImproverView = findViewById(R.id.setting_charging_improver_layout);
        View reminderView = findViewById(R.id.setting_notification_reminder_layout);
        View floatBallView = findViewById(R.id.setting_float_ball_layout);

        // Each row opens its own settings activity through one of the private helpers below.
        chargingImproverView.setOnClickListener(v -> openChargingImproverActivity());
        reminderView.setOnClickListener(v -> openNotificationSettingActivity());
        floatBallView.setOnClickListener(v -> openFloatBallActivity());

        // The switch mirrors the stored preference, the one NotificationUiService reads before it
        // shows or updates the toolbar. Its listener is attached afterwards, so setting the
        // initial state does not trigger it.
        SwitchCompat notification_toggle = (SwitchCompat) findViewById(R.id.switchcompat_setting_notification_toggle);
        boolean notificationToggle = Preferences.getNotificationToggle(this);
        if (notificationToggle) {
            notification_toggle.setChecked(true);
        } else {
            notification_toggle.setChecked(false);
        }

        notification_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The preference is written before the service starts, so the service sees the
                    // toggle as on.
                    Preferences.setNotificationToggle(SettingActivity.this, true);
                    NotificationUiService.start(SettingActivity.this, "show");
                } else {
                    Preferences.setNotificationToggle(SettingActivity.this, false);
                    // Turning it off stores the preference and cancels the toolbar notification.
                    NotificationManagerCompat.from(SettingActivity.this).cancel(NotificationUiService.NOTIFICATION_ID);
                }
            }
        });

        // Set to checked every time the screen is created. No listener is attached here, so its
        // state is not stored.
        SwitchCompat update_virus = (SwitchCompat) findViewById(R.id.switchcompat_setting_update_virus);
        update_virus.setChecked(true);
    }

    private void openChargingImproverActivity() {
        Intent intent = new Intent(this, ChargingImproverSettingActivity.class);
        startActivity(intent);
    }

    private void openNotificationSettingActivity() {
        Intent intent = new Intent(this, NotificationSettingActivity.class);
        startActivity(intent);
    }

    private void openFloatBallActivity() {
        Intent intent = new Intent(this, FloatBallSettingActivity.class);
        startActivity(intent);
    }
}
