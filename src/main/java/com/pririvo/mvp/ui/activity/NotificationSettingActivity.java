/*
 * Notification settings screen with six switches, each mirroring a Preferences flag: boost, clean,
 * CPU, battery and security notifications, plus a charging lock. All switches share one listener
 * that writes the matching flag whenever a switch changes. The charging lock also asks for overlay
 * permission and sends its own event. When the screen is destroyed, an event reports five of the
 * flags but not the charging lock.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知栏设置界面
 */
public class NotificationSettingActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_notification);

    TrackEvent.sendEvent(this,"setting_notification_pv");
    TextView titleTv = (TextView) findViewById(R.id.toolbar_title);
    titleTv.setText(R.string.notification_setting_title);

    SwitchCompat boostSwitch = (SwitchCompat) findViewById(R.id.switchcompat_setting_notificaiton_boost);
    SwitchCompat cleanSwitch = (SwitchCompat) findViewById(R.id.switchcompat_setting_notificaiton_clean);
    SwitchCompat cpuSwitch = (SwitchCompat) findViewById(R.id.switchcompat_setting_notificaiton_cpu);
    SwitchCompat batterySwitch = (SwitchCompat) findViewById(R.id.switchcompat_setting_notificaiton_battery);
    SwitchCompat securitySwitch = (SwitchCompat) findViewById(R.id.switchcompat_setting_notificaiton_security);
    SwitchCompat chargeLockSwitch = (SwitchCompat) findViewById(R.id.switchcompat_setting_charge_lock);

    // Switches are set before their listeners are attached, so loading stored values neither
    // writes them back nor sends the charging-lock event.
    boostSwitch.setChecked(Preferences.getBoostSwitch(this));
    cleanSwitch.setChecked(Preferences.getCleanSwitch(this));
    cpuSwitch.setChecked(Preferences.getCpuSwitch(this));
    batterySwitch.setChecked(Preferences.getBatterySwitch(this));
    securitySwitch.setChecked(Preferences.getSecuritySwitch(this));
    chargeLockSwitch.setChecked(Preferences.getChargeLockSwitch(this));

    boostSwitch.setOnCheckedChangeListener(this);
    cleanSwitch.setOnCheckedChangeListener(this);
    cpuSwitch.setOnCheckedChangeListener(this);
    batterySwitch.setOnCheckedChangeListener(this);
    securitySwitch.setOnCheckedChangeListener(this);
    chargeLockSwitch.setOnCheckedChangeListener(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Reads the flags back from Preferences rather than from the switches, so it reports the saved
    // values.
    TrackEvent.sendEvent(this,"setting_notification_ondestroy","boost", String.valueOf(Preferences.getBoostSwitch(this)), "battery"
            , String.valueOf(Preferences.getBatterySwitch(this)), "junk", String.valueOf(Preferences.getCleanSwitch(this))
            , "cpu", String.valueOf(Preferences.getCpuSwitch(this)), "security", String.valueOf(Preferences.getSecuritySwitch(this))
    );
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Dispatches by view id; an id outside these six cases is ignored.
    switch (buttonView.getId()){
      case R.id.switchcompat_setting_notificaiton_boost:
        Preferences.setBoostSwitch(this, isChecked);
        break;
      case R.id.switchcompat_setting_notificaiton_clean:
        Preferences.setCleanSwitch(this, isChecked);
        break;
      case R.id.switchcompat_setting_notificaiton_cpu:
        Preferences.setCpuSwitch(this, isChecked);
        break;
      case R.id.switchcompat_setting_notificaiton_battery:
        Preferences.setBatterySwitch(this, isChecked);
        break;
      case R.id.switchcompat_setting_notificaiton_security:
        Preferences.setSecuritySwitch(this, isChecked);
        break;
      case R.id.switchcompat_setting_charge_lock:
        // The flag is stored as on whether or not overlay permission is granted; the settings
        // screen is opened only when the permission is missing.
        if(isChecked && !FloatingWindowManager.canDrawOverlayViews(this)){
          FloatingWindowManager.goSettingFloatWindow(this);
        }
        Preferences.setChargeLockSwitch(this,isChecked);
        Map<String,String> param = new HashMap<>();
        param.put("do", isChecked ? "on" : "off");
        TrackEvent.sendEvent(this,"charging_lock_switch",param);
        break;
    }
  }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request code and only records that permission was granted; it changes no
        // switch or flag.
        if (FloatingWindowManager.canDrawOverlayViews(this)){
            TrackEvent.sendEvent(this, "permission_float_get");
        }
    }
}
