/*
 * Shows a centered introduction popup for the charging improver. Close only finishes the popup. OK
 * starts ChargingImproverActivity, finishes this guide, logs the open event, turns the improver
 * switch on and marks the guide as no longer to be shown. The back key-down is kept from the
 * superclass, as in ChargingImproverActivity.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.constant.TrackEvent;

public class ChargingImproverGuideActivity extends MobBaseActivity {

    public View charging_improver_guide_close;
    public View charging_improver_guide_ok;
    public Context mContext;

    private void initStyle() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(layoutParams);
        // FLAG_NOT_TOUCH_MODAL passes touches outside the popup through to the windows behind it.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    private void openChargingImproverActivity(Context context) {
        ChargingImproverActivity.start(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = ChargingImproverGuideActivity.this;
        // Requested before setContentView, since window features cannot be requested once the
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_charging_improver_guide);
        initStyle();

        charging_improver_guide_close = findViewById(R.id.charging_improver_guide_close);
        charging_improver_guide_close.setOnClickListener(view -> finish());

        charging_improver_guide_ok = findViewById(R.id.charging_improver_guide_ok);
        charging_improver_guide_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ChargingImproverActivity.start can return without showing anything when
                // foreground display is disallowed. The preference writes below still happen in
                // that case, so the guide is marked as done either way.
                openChargingImproverActivity(mContext);
                ChargingImproverGuideActivity.this.finish();
                TrackEvent.sendEvent(mContext, "batteryoptimize_intro_open");
                Preferences.setChargingImproverSwitch(mContext, true);
                Preferences.setChargeImproveGuideShouldShow(mContext, false);
            }
        });

        TrackEvent.sendEvent(ChargingImproverGuideActivity.this, "batteryoptimize_intro_show");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //按下的如果是BACK
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
