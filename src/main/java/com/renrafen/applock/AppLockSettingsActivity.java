/*
 * Builds the app-lock settings screen from reusable rows that each have a title, an optional
 * subtitle and, for toggles, a switch, and keeps every row in step with the values in
 * AppLockPreferences. BasicActivity's onCreate calls onCreateActivity first to set the layout,
 * then initTitleBar and initComponents, so the views exist before they are looked up. Switch
 * changes write straight to preferences. The lock-mode and lock-delay rows open single-choice
 * dialogs that save the pick, update the cached subtitle and tell the AppLockManager singleton to
 * refresh. A result with request code 9 re-reads the password type to refresh its subtitle.
 */
package com.renrafen.applock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.renrafen.applocker.R;

import app.lock.core.AppLockManager;
import app.lock.core.AppLockPreferences;

public class AppLockSettingsActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Kept as fields because the dialog callbacks in onClick rewrite these subtitles after
     * initComponents has returned.
     */
    public TextView lockModeSubtitle;
    public TextView lockDelaySubtitle;

    /**
     * Uses a plain explicit intent with no extras, so the screen takes all of its state from
     * preferences rather than from the intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AppLockSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initComponents() {
        //修改密码
        View mView = findViewById(R.id.modify_pwd);
        mView.setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.title)).setText(R.string.text_update_pwd);
        // Type 0 shows the pattern text and type 1 the PIN text; a negative or any other value
        // leaves the subtitle as the layout defines it.
        int type = AppLockPreferences.getPasswordType(this);
        if (type >= 0) {
            TextView subtitle = mView.findViewById(R.id.subtitle);
            switch (type) {
                case 0:
                    subtitle.setText(R.string.text_pattern_pwd);
                    subtitle.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    subtitle.setText(R.string.text_pin_pwd);
                    subtitle.setVisibility(View.VISIBLE);
                    break;
            }
        }
        //App lock switch
        mView = findViewById(R.id.applock_switch);
        ((TextView) mView.findViewById(R.id.title)).setText(R.string.app_lock_enable_switch);
        SwitchCompat switchButton = mView.findViewById(R.id.switchBtn);
        switchButton.setChecked(AppLockPreferences.isAppLockEnabled(this));
        // Writing the preference and switching the manager in the same callback keeps the stored
        // flag and the running lock state equal.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppLockPreferences.setAppLockEnabled(this, isChecked);
            AppLockManager.getInstance().setEnabled(isChecked);
        });
        //Lock Mode;
        mView = findViewById(R.id.lockMode);
        mView.setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.title)).setText(R.string.text_lock_mode);
        int lockMode = AppLockPreferences.getLockMode(this);
        lockModeSubtitle = mView.findViewById(R.id.subtitle);
        // Only mode 0 shows the lock-on-exit text; every other stored value, including unknown
        // ones, shows the screen-off text.
        switch (lockMode) {
            case 0:
                lockModeSubtitle.setText(R.string.text_lock_on_exit_app);
                break;
            default:
                lockModeSubtitle.setText(R.string.text_lock_on_screen_off);
                break;
        }
        lockModeSubtitle.setVisibility(View.VISIBLE);
        //Lock Delay;
        mView = findViewById(R.id.lockDelay);
        mView.setOnClickListener(this);
        ((TextView) mView.findViewById(R.id.title)).setText(R.string.text_lock_delay);
        int lockDelay = AppLockPreferences.getLockDelay(this);
        lockDelaySubtitle = mView.findViewById(R.id.subtitle);
        String[] displays = getResources().getStringArray(R.array.app_lock_delay_option_displays);
        // The stored delay is used directly as an index into the display array, so it has to lie
        // between 0 and the array length minus 1.
        lockDelaySubtitle.setText(displays[lockDelay]);
        lockDelaySubtitle.setVisibility(View.VISIBLE);

        //震动反馈
        mView = findViewById(R.id.vibrate);
        ((TextView) mView.findViewById(R.id.title)).setText(R.string.text_app_lock_vibrate);
        SwitchCompat vibrateSwitch = (SwitchCompat) mView.findViewById(R.id.switchBtn);
        // With no vibrator service the switch is shown off, disabled and dimmed to half opacity,
        // and it gets no listener, so the stored vibrate preference stays as it was.
        Object vibratorService = getSystemService(Context.VIBRATOR_SERVICE);
        vibrateSwitch.setChecked(vibratorService != null && AppLockPreferences.isVibrateEnabled(this));
        if (vibratorService == null) {
            vibrateSwitch.setEnabled(false);
            mView.setAlpha(0.5f);
        } else {
            vibrateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> AppLockPreferences.setVibrate(AppLockSettingsActivity.this, isChecked));
        }

        //Hide track
        mView = findViewById(R.id.hide_track);
        ((TextView) mView.findViewById(R.id.title)).setText(R.string.text_app_hide_track);
        TextView subtitle = mView.findViewById(R.id.subtitle);
        subtitle.setText(R.string.text_hide_track_description);
        subtitle.setVisibility(View.VISIBLE);
        SwitchCompat hideSwitch = mView.findViewById(R.id.switchBtn);
        hideSwitch.setChecked(AppLockPreferences.isHideTrack(this));
        hideSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> AppLockPreferences.setHideTrack(AppLockSettingsActivity.this, isChecked));
    }

    @Override
    public void initTitleBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.settings_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 10 returns before super.onActivityResult, so the base class never receives that
        // result.
        if (requestCode == 10) {
            return;
        }
        // Rebuilds the password-type subtitle with the same 0/1 mapping that initComponents uses.
        if (requestCode == 9) {
            View modifyPasswordView = findViewById(R.id.modify_pwd);
            int type = AppLockPreferences.getPasswordType(this);
            if (type >= 0) {
                TextView subtitle = modifyPasswordView.findViewById(R.id.subtitle);
                switch (type) {
                    case 0:
                        subtitle.setText(R.string.text_pattern_pwd);
                        subtitle.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        subtitle.setText(R.string.text_pin_pwd);
                        subtitle.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow act as back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onCreateActivity(@Nullable Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        // The layout has to be set here because initTitleBar and initComponents run after this
        // hook and look up its views.
        setContentView(R.layout.activity_app_lock_settings);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.modify_pwd) {
            // Opens the password screen with 1 once the guide password is completed, and with 0
            // otherwise.
            if (AppLockPreferences.isGuidePasswordCompleted(this)) {
                AppLockPassWordSetActivity.launch(this, 1);
            } else {
                AppLockPassWordSetActivity.launch(this, 0);
            }
        } else if (id == R.id.lockMode) {
            final int lockMode = AppLockPreferences.getLockMode(this);
            String[] lockModes = getResources().getStringArray(R.array.app_lock_lockMode);
            // Clamps the stored mode into the array range so the dialog preselects a valid row;
            // for example, a stored 5 with two options checks index 1, and a stored -1 checks
            // index 0.
            int checked = Math.max(0, Math.min(lockMode, lockModes.length - 1));
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.text_lock_mode)
                    .setSingleChoiceItems(lockModes, checked, (dialog1, which) -> {
                        // The tapped row index becomes the stored mode, and the subtitle takes
                        // that row's own label before refreshMode lets the manager pick up the new
                        // value.
                        AppLockPreferences.setLockMode(AppLockSettingsActivity.this, which);
                        lockModeSubtitle.setText(lockModes[which]);
                        AppLockManager.getInstance().refreshMode();
                        dialog1.dismiss();
                    })
                    .create();
            // The window attributes are changed only after show, once the dialog window exists;
            // the width becomes 95% of the screen, so a 1080 px screen gives 1026 px, centered.
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            if (null != dialogWindow) {
                DisplayMetrics screenSize = getResources().getDisplayMetrics();
                int width = screenSize.widthPixels;
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = (int) (width * 0.95);
                lp.gravity = Gravity.CENTER;
                dialogWindow.setAttributes(lp);
            }
        } else if (id == R.id.lockDelay) {
            // Follows the same clamp, pick and store flow as the lock-mode dialog, but uses the
            // delay display strings and calls refreshDelay.
            final int lockDelay = AppLockPreferences.getLockDelay(this);
            String[] lockDelays = getResources().getStringArray(R.array.app_lock_delay_option_displays);
            int checked = Math.max(0, Math.min(lockDelay, lockDelays.length - 1));
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.text_lock_delay)
                    .setSingleChoiceItems(lockDelays, checked, (dialog12, which) -> {
                        AppLockPreferences.setLockDelay(AppLockSettingsActivity.this, which);
                        lockDelaySubtitle.setText(lockDelays[which]);
                        AppLockManager.getInstance().refreshDelay();
                        String[] lockSavedDelays = getResources().getStringArray(R.array.app_lock_delay_desc);
                        dialog12.dismiss();
                    })
                    .create();
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            if (null != dialogWindow) {
                DisplayMetrics screenSize = getResources().getDisplayMetrics();
                int width = screenSize.widthPixels;
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = (int) (width * 0.95);
                lp.gravity = Gravity.CENTER;
                dialogWindow.setAttributes(lp);
            }
        }
    }
}
