/*
 * Incoming-call screen that shows the caller's name, location, photo and a configured icon and
 * title. The user can answer by sliding, decline, silence the ringer, or decline and send a
 * message. updateCallerInfo runs on create and takes the number from the intent for a fake call,
 * or from CallManager's current call otherwise. It then registers the activity as a CallListener,
 * which onDestroy removes again. A DISCONNECTED callback closes the screen and dispatches the
 * number to CallStateDispatcher. A fake call closes itself after 500 ms and ignores all touches
 * meanwhile.
 */
package com.renrafen.incalllib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.Call;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.renrafen.incalllib.R;
import com.renrafen.incalllib.view.GTextView;
import com.renrafen.incalllib.view.SwipUnLockView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import call.state.CallManager;
import call.state.CallStateDispatcher;
import call.state.ResourceConfig;
import app.call.callback.CallListener;
import app.executor.AsyncRunner;
import app.lookup.NumberLookup;
import app.prefs2.CallPrefs;
import app.call.state.CallStateNotifier;
import app.call.state.IncomingCallPresenter;
import app.util.ContactUtils;
import com.pririvo.mvp.ui.locker.util.DimenUtils;
import app.util.PhoneNumberHelper;
import app.util.SmsUtils;
import app.caller.core.util.WindowUtils;
import app.caller.core.util.transform.RoundedCornersTransform;

@RequiresApi(api = Build.VERSION_CODES.M)
public class InComingCallActivity extends Activity implements SwipUnLockView.UnlockListener, View.OnClickListener, CallListener {

    /**
     * Intent keys; the number extra is read only when the fake flag is true, and real calls take
     * their number from the call handle.
     */
    public static String      EXTRA_PHONE_NUMBER = "PHONE_NUMBER";
    public static String      EXTRA_FAKE_CALL    = "FAKE";
    public        GTextView   riskTagView;
    public        ImageView   avatarView;
    public        TextView    nameView, attributionView;
    public        SwipUnLockView unlockView;
    public        ImageView      declineView, muteView, messageView;
    public        FrameLayout backgroundLayout;
    /**
     * Mirrors the ringer: it starts from the system ringer mode in initViews and is flipped by the
     * mute button.
     */
    public        boolean     ringerSilent;
    /**
     * Volatile; read on every touch by dispatchTouchEvent.
     */
    public volatile boolean     isFakeCall;
    public        boolean ringing = true;
    public        String  phoneNumber;

    public ImageView appIconView;
    public TextView  appNameView;

    /**
     * Static accessor for the risk tag view of a given activity instance.
     */
    public static GTextView getRiskTagView(InComingCallActivity activtiy) {
        return activtiy.riskTagView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen appear and wake the display while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_incoming_call);
        initViews();
        updateCallerInfo();
    }

    public final void initViews() {
        WindowUtils.setStatusBarStyle(this, 0x5A);
        unlockView = findViewById(R.id.incoming_lock_view);
        declineView = findViewById(R.id.img_incoming_decline);
        muteView = findViewById(R.id.img_incoming_mute);
        messageView = findViewById(R.id.img_incoming_message);
        avatarView = findViewById(R.id.incoming_img_avatar);
        attributionView = findViewById(R.id.tv_incoming_attribution);
        nameView = findViewById(R.id.tv_incoming_name);
        riskTagView = findViewById(R.id.riskTagView);
        backgroundLayout = findViewById(R.id.incoming_call_bg_layout);

        appIconView = findViewById(R.id.appIconView);
        appNameView = findViewById(R.id.appNameView);

        // In silent mode the button offers to unsilence; otherwise it offers to silence.
        ringerSilent = ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        muteView.setImageResource(ringerSilent ? R.mipmap.icon_incoming_call_unsilent : R.mipmap.icon_incoming_call_silent);

        updateBackground();

        unlockView.setUnOnClick(this);
        declineView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        messageView.setOnClickListener(this);
    }

    @Override
    public void onRelease(boolean isSliderGrabbed) {
        // Only a release with the slider grabbed answers: the notifier is told first, then
        // CallManager answers the call, and this screen closes.
        if (isSliderGrabbed) {
            ringing = false;

            CallStateNotifier.getInstance().notifyStarted();
            CallManager.getInstance(this).answerCall();
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch, so during a fake call no view, the slider included,
        // reacts.
        return isFakeCall || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSwipeNear() {
    }

    @Override
    public void onSwipeComplete() {
    }

    public final void updateBackground() {
        // Styles 1 to 3 pick a themed background; any other stored value, such as 0, falls back to
        // the default drawable.
        int bgStyle = CallPrefs.getIncomingCallBgStyle(this);
        int resId;
        if (bgStyle == 1) {
            resId = R.drawable.bg_incoming_call_calllive;
        } else if (bgStyle == 2) {
            resId = R.drawable.bg_incoming_call_recorder;
        } else if (bgStyle == 3) {
            resId = R.drawable.bg_incoming_call_blocker;
        } else {
            resId = R.drawable.bg_incoming_call_phoneplus;
        }
        backgroundLayout.setBackgroundResource(resId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_incoming_mute) {
            // The flag is flipped and applied through CallManager, and the icon then shows the
            // opposite action.
            if (ringerSilent) {
                ringerSilent = false;
            } else {
                ringerSilent = true;
            }
            CallManager.getInstance(this).setRingerMuted(ringerSilent);
            muteView.setImageResource(ringerSilent ? R.mipmap.icon_incoming_call_unsilent : R.mipmap.icon_incoming_call_silent);
        } else if (id == R.id.img_incoming_decline) {
            // Decline and message both hang up but report different notifier events: stopped for
            // decline, ended for message, which also hands the number and an empty body to
            // SmsUtils.
            CallStateNotifier.getInstance().notifyStopped();
            CallManager.getInstance(InComingCallActivity.this).hangUp();
        } else if (id == R.id.img_incoming_message) {
            CallStateNotifier.getInstance().notifyEnded();
            CallManager.getInstance(InComingCallActivity.this).hangUp();
            SmsUtils.sendSms(this, phoneNumber, "");
        }
    }

    public final void updateCallerInfo() {
        // Fake calls carry their number in the extra and close after 500 ms on the main looper;
        // real calls read the number from CallManager's call, so the extra passed by start() goes
        // unused then.
        if (getIntent().getBooleanExtra(EXTRA_FAKE_CALL, false)) {
            isFakeCall = true;
            phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
            new Handler().postDelayed(() -> finish(), 500);
        } else {
            isFakeCall = false;
            Call call = CallManager.getInstance(this).getCall();
            if (call != null) {
                Call.Details details = call.getDetails();
                if (details.getHandle() != null) {
                    phoneNumber = details.getHandle().getSchemeSpecificPart();
                }
            }
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            // The contact name is looked up on the main thread here, unlike the photo below.
            String name = ContactUtils.findContactName(this, phoneNumber);
            if (TextUtils.isEmpty(name)) {
                nameView.setText(phoneNumber);
                // An unknown number is shown as the name, along with a location line when one
                // resolves, and a NumberLookup starts whose result goes to IncomingCallPresenter.
                String location = PhoneNumberHelper.getLocation(InComingCallActivity.this, phoneNumber);
                if (!TextUtils.isEmpty(location)) {
                    attributionView.setVisibility(View.VISIBLE);
                    attributionView.setText(location);
                }
                NumberLookup.lookup(this, phoneNumber, new IncomingCallPresenter(this));
            } else {
                attributionView.setVisibility(View.GONE);
                nameView.setText(name);
            }
            AsyncRunner.runInBackground(() -> {
                String uri = ContactUtils.getPhotoUriByNumber(InComingCallActivity.this, phoneNumber);
                AsyncRunner.runOnMain(() -> {
                    // View updates are skipped if the activity finished while the photo URI was
                    // looked up.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(uri)) {
                        avatarView.setVisibility(View.VISIBLE);
                        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(InComingCallActivity.this).load(uri);
                        drawableRequestBuilder.apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .transform(new RoundedCornersTransform(
                                        DimenUtils.dpToPx(InComingCallActivity.this, 0.5f),
                                        Color.TRANSPARENT)));
                        drawableRequestBuilder.into(avatarView);
                    } else {
                        avatarView.setVisibility(View.GONE);
                    }
                });
            });
        } else {
            // With no number at all, the location line is hidden and the name reads Unknown.
            nameView.setVisibility(View.VISIBLE);
            attributionView.setVisibility(View.GONE);
            nameView.setText("Unknown");
        }
        CallManager.getInstance(this).addListener(this);
        if (ResourceConfig.getInstance().getIconRes() != -1) {
            appIconView.setImageResource(ResourceConfig.getInstance().getIconRes());
        }
        if (ResourceConfig.getInstance().getTitleRes() != -1) {
            appNameView.setText(ResourceConfig.getInstance().getTitleRes());
        }
    }

    /**
     * NEW_TASK lets CallerInCallService start this screen from a service context.
     */
    public static void start(final Context context, final String number) {
        final Intent intent = new Intent(context,
                InComingCallActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, number);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCallAdded(Call call, int state) {
        // The call's live state is checked, not the state argument; a disconnect closes the screen
        // and dispatches the number.
        if (call.getState() == Call.STATE_DISCONNECTED) {
            finish();
            CallStateDispatcher.getInstance(this).dispatchNumberEvent(phoneNumber, getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallManager.getInstance(this).removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from dismissing the incoming
        // call.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The incoming screen needs no action for these CallListener callbacks.
     */
    @Override
    public void onSlotSelected(int slot) {

    }

    @Override
    public void onSpeakerChanged(boolean on) {

    }

    @Override
    public void onMuteChanged(boolean muted) {

    }
}
