/*
 * A settings screen with one switch that mirrors the stored charging improver preference. The
 * switch is set from Preferences before its listener is attached, so this first setChecked does
 * not write anything back. Each later toggle stores the new value right away. A page view is
 * reported on create, and the final switch state is reported on destroy.
 */
package com.pririvo.mvp.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;

public class ChargingImproverSettingActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_charging_improver);
        TrackEvent.sendEvent(this, "setting_chargingimprover_pv");
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(R.string.charging_improver);
        SwitchCompat switchCompat = findViewById(R.id.switch_charging_improver);
        if (Preferences.getChargingImproverSwitch(this)) {
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Preferences.setChargingImproverSwitch(ChargingImproverSettingActivity.this, true);
                } else {
                    Preferences.setChargingImproverSwitch(ChargingImproverSettingActivity.this, false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reads the stored value at destroy time, so the event reports the state after any
        // toggles, as "true" or "false".
        TrackEvent.sendEvent(this, "setting_chargingimprover_ondestroy", "switch", String.valueOf(Preferences.getChargingImproverSwitch(this)));
    }
}
