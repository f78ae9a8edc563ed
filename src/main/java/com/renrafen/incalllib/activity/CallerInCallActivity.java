/*
 * Full-screen in-call screen for a placed or answered call. It reads the current call from
 * CallManager, shows the number, contact name and photo, and turns button taps into CallManager
 * actions. refreshCallInfo runs on create and on each new intent, and registers the activity as a
 * CallListener; the listener callbacks update the status text, hold state and icons until
 * onDestroy removes it. While the call still waits for a SIM choice, a SimChooserDialog opens, and
 * cancelling it ends the activity. The window shows over the lock screen and the back key is
 * swallowed, so the screen leaves through finish().
 */
package com.renrafen.incalllib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Call;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.renrafen.incalllib.R;
import com.renrafen.incalllib.dialpad.IncallDialpadView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import call.state.CallManager;
import call.state.CallStateDispatcher;
import call.state.ResourceConfig;
import app.call.callback.CallListener;
import app.ui.dialog.SimChooserDialog;
import app.executor.AsyncRunner;
import app.util.ContactUtils;
import com.pririvo.mvp.ui.locker.util.DimenUtils;
import app.util.DurationFormatter;
import app.caller.core.util.WindowUtils;
import app.caller.core.util.transform.RoundedCornersTransform;

@RequiresApi(api = Build.VERSION_CODES.M)
public class CallerInCallActivity extends Activity implements View.OnClickListener, CallListener, SimChooserDialog.DismissCallback {

    /**
     * Local hold flag, flipped on each pause tap and overwritten by the HOLDING and ACTIVE
     * callbacks so the icon follows the call.
     */
    public boolean     paused;


    public TextView  numberView, nameView, timeView, keyboardLabel;
    public SimChooserDialog     numberDialog;
    public ImageView muteIcon, speakerIcon, avatarView, pauseIcon, bluetoothIcon, keyboardIcon;
    public IncallDialpadView dialpadView;
    /**
     * Number read from the call handle; passed to CallStateDispatcher when the call disconnects.
     */
    public String phoneNumber;
    public ImageView appIconView;
    public TextView appNameView;


    /**
     * NEW_TASK lets CallerInCallService start this screen from a service context.
     */
    public static void start(final Context context) {
        final Intent intent = new Intent(context,
                CallerInCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen appear and wake the display while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_incall);
        // initViews must run first, because refreshCallInfo writes into the views it looks up.
        initViews();
        refreshCallInfo();
    }

    public final void refreshCallInfo() {
        String status = null;
        Call call = CallManager.getInstance(this).getCall();
        if (call != null) {
            dialpadView.setCuurentCall(call);
            Call.Details details = call.getDetails();
            if (details.getHandle() != null) {
                // Voicemail handles get a status label, which is used as the name when no number
                // is present.
                if ("voicemail".equals(details.getHandle().getScheme())) {
                    status = getString(R.string.voice_mail);
                }
                phoneNumber = details.getHandle().getSchemeSpecificPart();
            }
            callStateCode = call.getState();
            // The call is waiting for a SIM choice, so the chooser opens with this activity as its
            // listener; cancelling it reaches onCancelled.
            if (call.getState() == Call.STATE_SELECT_PHONE_ACCOUNT) {
                numberDialog = new SimChooserDialog(this, phoneNumber);
                numberDialog.show();
                numberDialog.setListener(this);
            }
        }
        // The number is shown at once, while the contact name and photo are looked up off the main
        // thread and applied back on it.
        if (!TextUtils.isEmpty(phoneNumber)) {
            numberView.setText(phoneNumber);
            AsyncRunner.runInBackground(() -> {
                String name = ContactUtils.findContactName(CallerInCallActivity.this, phoneNumber);
                String uri = ContactUtils.getPhotoUriByNumber(CallerInCallActivity.this, phoneNumber);

                AsyncRunner.runOnMain(() -> {
                    // The activity may have finished while the lookup ran, so view updates are
                    // skipped then.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // With no contact name, the number moves into the name line and the separate
                    // number line is hidden so it is not shown twice.
                    if (TextUtils.isEmpty(name)) {
                        nameView.setText(phoneNumber);
                        numberView.setVisibility(View.GONE);
                    } else {
                        nameView.setVisibility(View.VISIBLE);
                        nameView.setText(name);
                    }

                    avatarView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(uri)) {
                        avatarView.setVisibility(View.VISIBLE);
                        // Loads the contact photo with Glide, caching the decoded resource on disk
                        // and applying the rounded-corners transform.
                        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(CallerInCallActivity.this).load(uri);
                        drawableRequestBuilder.apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .transform(new RoundedCornersTransform(
                                        DimenUtils.dpToPx(CallerInCallActivity.this, 0.5f),
                                        Color.TRANSPARENT)));
                        drawableRequestBuilder.into(avatarView);
                    } else {
                        avatarView.setVisibility(View.GONE);
                    }
                });
            });
        } else {
            nameView.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.GONE);
            if (call != null) {
                Call.Details details = call.getDetails();
                if (details.getHandle() != null) {
                    phoneNumber = details.getHandle().getSchemeSpecificPart();
                }
            }
            // status is set only for voicemail handles; anything else without a number reads
            // Unknown.
            nameView.setText(status != null ? status : "Unknown");
        }

        // From here on, the listener callbacks below keep the screen in step with the call until
        // onDestroy removes the listener.
        CallManager.getInstance(this).addListener(this);

        // -1 means no icon or title was configured, so the layout defaults stay.
        if (ResourceConfig.getInstance().getIconRes() != -1) {
            appIconView.setImageResource(ResourceConfig.getInstance().getIconRes());
        }
        if (ResourceConfig.getInstance().getTitleRes() != -1) {
            appNameView.setText(ResourceConfig.getInstance().getTitleRes());
        }
    }

    public final void initViews() {
        WindowUtils.setStatusBarStyle(this, Color.TRANSPARENT);
        findViewById(R.id.layout_addphone).setOnClickListener(this);
        findViewById(R.id.layout_pause).setOnClickListener(this);
        findViewById(R.id.layout_bluetooth).setOnClickListener(this);
        findViewById(R.id.layout_keyboard).setOnClickListener(this);
        findViewById(R.id.layout_speaker).setOnClickListener(this);
        findViewById(R.id.layout_mute).setOnClickListener(this);
        ImageView hangup = findViewById(R.id.img_hangup);
        hangup.setOnClickListener(this);
        // The borderless ripple attribute needs API 21; a failed lookup is logged and the hang-up
        // button keeps its default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                TypedValue borderless = new TypedValue();
                getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, borderless, true);
                hangup.setBackgroundResource(borderless.resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialpadView = findViewById(R.id.incall_dialpad);
        avatarView = findViewById(R.id.img_avatar);
        speakerIcon = findViewById(R.id.img_speaker);
        muteIcon = findViewById(R.id.img_mute);
        pauseIcon = findViewById(R.id.img_pause);
        bluetoothIcon = findViewById(R.id.img_bluetooth);
        numberView = findViewById(R.id.tv_number);
        nameView = findViewById(R.id.tv_name);
        timeView = findViewById(R.id.tv_time);
        keyboardIcon = findViewById(R.id.img_keyboard);
        keyboardLabel = findViewById(R.id.tv_keyboard);
        // The active Bluetooth icon appears whenever CallManager reports a Bluetooth route
        // available.
        bluetoothIcon.setImageResource(CallManager.getInstance(this).isBluetoothAvailable() ? R.mipmap.icon_incall_bluetooth_active : R.mipmap.icon_incall_bluetooth);

        appIconView = findViewById(R.id.appIconView);
        appNameView = findViewById(R.id.appNameView);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent makes the screen read the current call again.
        refreshCallInfo();
    }

    /**
     * The dialpad and the info and top-action areas swap visibility, and the keyboard button's
     * icon and label flip to match.
     */
    public final void toggleKeyboard() {
        if (dialpadView.getVisibility() == View.VISIBLE) {
            keyboardIcon.setImageResource(R.mipmap.icon_incall_keyboard);
            keyboardLabel.setText(R.string.incall_keyboard);
            findViewById(R.id.incall_action_top).setVisibility(View.VISIBLE);
            findViewById(R.id.incall_info).setVisibility(View.VISIBLE);
            dialpadView.setVisibility(View.GONE);
        } else {
            keyboardIcon.setImageResource(R.mipmap.icon_incall_keyboard_hide);
            keyboardLabel.setText(R.string.incall_keyboard_hide);
            findViewById(R.id.incall_action_top).setVisibility(View.GONE);
            findViewById(R.id.incall_info).setVisibility(View.GONE);
            dialpadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_hangup) {
            // If hangUp reports false the screen closes at once; on true it stays until the
            // DISCONNECTED callback finishes it.
            if (!CallManager.getInstance(this).hangUp()) {
                finish();
            }
        } else if (v.getId() == R.id.layout_speaker) {
            CallManager.getInstance(this).toggleSpeaker();
        } else if (v.getId() == R.id.layout_addphone) {
            CallManager.getInstance(this).startDialer();
        } else if (v.getId() == R.id.layout_bluetooth) {
            if (CallManager.getInstance(this).isBluetoothAvailable()) {
                // The icon is set from the state before the toggle: on shows the plain icon, off
                // the active one; it is left as is when Bluetooth is unavailable.
                bluetoothIcon.setImageResource(CallManager.getInstance(this).isBluetoothOn() ? R.mipmap.icon_incall_bluetooth : R.mipmap.icon_incall_bluetooth_active);
            }
            CallManager.getInstance(this).toggleBluetooth();
        } else if (v.getId() == R.id.layout_mute) {
            CallManager.getInstance(this).toggleMute();
        } else if (v.getId() == R.id.layout_pause) {
            // The flag is flipped first and its new value passed on, so true asks for hold and
            // false for resume.
            paused = !paused;
            CallManager.getInstance(this).holdCall(paused);
            pauseIcon.setImageResource(paused ? R.mipmap.icon_incall_pause_active : R.mipmap.icon_incall_pause);
        } else if (v.getId() == R.id.layout_keyboard) {
            toggleKeyboard();
        }
    }

    @Override
    public void onCallAdded(Call call, int state) {
        Log.d("jdoe", "onStateChanged: " + state);
        // state is the new call state; callStateCode still holds the previous one until the end of
        // this method.
        if (state == Call.STATE_DIALING) {
            timeView.setText(R.string.incall_dialing);
        } else if (state == Call.STATE_DISCONNECTED && callStateCode != Call.STATE_SELECT_PHONE_ACCOUNT) {
            finish();
            CallStateDispatcher.getInstance(this).dispatchCallEvent(phoneNumber, getApplicationContext());
        } else if (state == Call.STATE_HOLDING) {
            paused = true;
            pauseIcon.setImageResource(R.mipmap.icon_incall_pause_active);
        } else if (state == Call.STATE_ACTIVE) {
            paused = false;
            pauseIcon.setImageResource(R.mipmap.icon_incall_pause);
        }
        // Recorded last so that the DISCONNECTED check above compares against the state before
        // this update.
        callStateCode = state;
    }

    /**
     * Last call state seen, set by refreshCallInfo and by each state callback; 0 until the first
     * of those runs.
     */
    public int     callStateCode;

    @Override
    public void onSlotSelected(int slot) {
        timeView.setText(DurationFormatter.formatDuration(slot));
    }

    @Override
    public void onSpeakerChanged(boolean speakerOn) {
        muteIcon.setImageResource(speakerOn ? R.mipmap.icon_incall_mute_active : R.mipmap.icon_incall_mute);
    }

    @Override
    public void onMuteChanged(boolean muted) {
        if (muted) {
            bluetoothIcon.setImageResource(R.mipmap.icon_incall_bluetooth);
        }
        speakerIcon.setImageResource(muted ? R.mipmap.icon_incall_speaker_active : R.mipmap.icon_incall_speaker);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        CallManager.getInstance(this).removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super keeps the back key from closing the call
            // screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCancelled() {
        // Cancelling the SIM chooser ends this screen too.
        finish();
    }
}
