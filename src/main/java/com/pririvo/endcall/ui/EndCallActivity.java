/*
 * Shows the details of a call that just ended: the caller's name or number, a location lookup, the
 * call duration, the contact photo and an ad, with buttons to close, call back, send a message or
 * grant permissions. Extras from the launching intent fill the fields. A presenter does the slow
 * or permission-bound work and calls back into this activity through the view interface. onCreate
 * and onNewIntent both read the extras, redraw the call info and load a new ad, and onResume
 * re-checks the required permissions each time the screen returns. Each button tap logs a click
 * event tagged with the call type before it acts.
 */
package com.pririvo.endcall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.endcall.EndCallInfo;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.locker.util.DimenUtils;
import com.pririvo.mvp.ui.view.AdHorizontalScrollView;
import com.pririvo.statistical.CleanStatistical;

import app.util.PhoneNumberHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class EndCallActivity extends BaseActivity implements View.OnClickListener, EndCallContract.View {
    /**
     * Extra keys shared by start and initIntent, so the values put here are the ones read back
     * there.
     */
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_END_CALL_INFO = "end_call_info";
    public static final String KEY_CALL_TYPE = "call_type";

    /**
     * Created once in onCreate; onNewIntent keeps using the same presenter.
     */
    public EndCallContract.Presenter presenter;
    public Context mContext;
    public ImageView contactIv;
    public TextView contactNameTv;
    public TextView numberTv;
    public TextView locationTv;
    public TextView durationTv;
    public AdHorizontalScrollView adContent;
    public View noPermissionView;
    public View requestPermissionView;

    /**
     * These three come from the intent extras and are overwritten on each new intent;
     * updateEndCallInfo can also replace endCallInfo and fill an empty phoneNumber.
     */
    public String callType;
    public EndCallInfo endCallInfo;
    public String phoneNumber;

    public static void start(Context context, String phoneNumber, EndCallInfo endCallInfo, String callType) {
        Intent intent = new Intent(context, EndCallActivity.class);
        // NEW_TASK lets this be started from a context that is not an activity, such as a service
        // or receiver, where startActivity would otherwise throw.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PHONE_NUMBER, phoneNumber);
        intent.putExtra(KEY_END_CALL_INFO, endCallInfo);
        intent.putExtra(KEY_CALL_TYPE, callType);
        context.startActivity(intent);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // With no intent the fields keep their previous values (null on first creation) and no
        // page-view event is logged.
        if (intent == null) {
            return;
        }

        phoneNumber = intent.getStringExtra(KEY_PHONE_NUMBER);
        // May be null if the caller passed none; setCallInfo then shows the unknown-call text in
        // place of a duration.
        endCallInfo = intent.getParcelableExtra(KEY_END_CALL_INFO);
        callType = intent.getStringExtra(KEY_CALL_TYPE);

        // Logged on every launch and every new intent, since initIntent runs from both onCreate
        // and onNewIntent.
        CleanStatistical.EndCallEvent.endCallEndCallPv(callType);
    }

    private void initPresenter() {
        presenter = new EndCallPresenter(this);
    }

    private void initView() {
        // Lookups must follow setContentView; the close, call and message views are only needed
        // here to attach the shared click handler.
        View closeView = findViewById(R.id.iv_close);
        contactIv = findViewById(R.id.iv_contact_img);
        contactNameTv = findViewById(R.id.tv_contact_name);
        numberTv = findViewById(R.id.tv_number);
        locationTv = findViewById(R.id.tv_location);
        durationTv = findViewById(R.id.tv_duration);
        View callView = findViewById(R.id.iv_call);
        View messageView = findViewById(R.id.iv_message);
        adContent = findViewById(R.id.ad_content);
        noPermissionView = findViewById(R.id.layout_no_permission);
        requestPermissionView = findViewById(R.id.tv_request_permission);

        closeView.setOnClickListener(this);
        callView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        requestPermissionView.setOnClickListener(this);
    }

    private void setCallInfo() {
        // The presenter does the lookup on a background thread and returns early for an empty
        // number, so the photo keeps its layout default.
        presenter.loadContactImage(phoneNumber);

        String callName;
        if (TextUtils.isEmpty(phoneNumber) || "-1".equals(phoneNumber)) { // "-1" stands for a hidden number
            callName = getString(R.string.item_call_log_hidden_number);
        } else {
            callName = phoneNumber;
        }

        // With a known contact name the name is the title and the number (or hidden-number text)
        // goes underneath; otherwise the number itself is the title and the second line is hidden.
        if (endCallInfo != null && !TextUtils.isEmpty(endCallInfo.name)) {
            contactNameTv.setText(endCallInfo.name);
            numberTv.setVisibility(View.VISIBLE);
            numberTv.setText(callName);
        } else {
            contactNameTv.setText(callName);
            numberTv.setVisibility(View.GONE);
        }

        // An empty lookup result falls back to the unknown-call text.
        String location = PhoneNumberHelper.getLocation(this, phoneNumber);
        if (TextUtils.isEmpty(location)) {
            location = getString(R.string.call_end_activity_unknown_call);
        }
        locationTv.setText(location);

        if (endCallInfo == null) {
            durationTv.setText(R.string.call_end_activity_unknown_call);
        } else {
            // duration is split into minutes and seconds by integer division and remainder, e.g.
            // 125 gives 2 and 5 for the format string.
            durationTv.setText(getString(R.string.call_end_duration_time, endCallInfo.duration / 60, endCallInfo.duration % 60));
        }
    }

    @Override
    public void onAdLoaded(View adView) {
        adContent.removeAllViews();
        adContent.addView(adView);

        // The cast assumes addView gave the ad FrameLayout params; centering keeps the scaled ad
        // in the middle of the container.
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        FrameLayout.LayoutParams flLp = (FrameLayout.LayoutParams) layoutParams;
        flLp.gravity = Gravity.CENTER;
        // Posted so the sizing runs after the ad view has been attached.
        adView.post(() -> {
            float screenWidth = DimenUtils.getScreenWidth(mContext);
            float margin = ToolUtils.dp2px(mContext, 20.0F);
            // shrink the ad so it fits the screen width minus the margin
            float scale = (screenWidth - margin) / screenWidth;
            // Example: a 1080-pixel-wide screen with a 60-pixel margin gives 1020/1080, about
            // 0.944, applied to both axes so the ad keeps its proportions.
            adView.setScaleX(scale);
            adView.setScaleY(scale);

            // Scrolling of the container is turned off once the ad is sized.
            adContent.setCanScroll(false);
        });
    }

    @Override
    public void updateContactImage(Uri uri) {
        RequestBuilder<Drawable> builder = Glide.with(this)
            .load(uri);
        // Crops the photo to a circle and cross-fades it in over the current image.
        builder.apply(new RequestOptions().circleCrop());
        builder.transition(new DrawableTransitionOptions().crossFade());
        builder.into(contactIv);
    }

    @Override
    public void updateEndCallInfo(EndCallInfo endCallInfo) {
        // Called on the UI thread by the presenter after a permission request re-reads the call
        // log; a number from the intent is kept, and the log's number is used only when none was
        // given.
        this.endCallInfo = endCallInfo;
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = endCallInfo.number;
        }
        setCallInfo();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onAdClicked() {
        CleanStatistical.EndCallEvent.endCallEndCallClick(callType, "ad");
    }

    @Override
    public void onPermissionChanged(boolean isGranted) {
        // When permissions are missing the banner shows and its request button stays clickable;
        // when granted the banner hides and the button is disabled.
        noPermissionView.setVisibility(isGranted ? View.GONE : View.VISIBLE);
        requestPermissionView.setClickable(!isGranted);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume so the banner updates after the user comes back from the
        // system settings or a permission dialog.
        presenter.checkMustPermission();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            CleanStatistical.EndCallEvent.endCallEndCallClick(callType, "close");
            finish();
        } else if (view.getId() == R.id.iv_call) {
            CleanStatistical.EndCallEvent.endCallEndCallClick(callType, "callback");
            // The presenter finishes this activity after handing off to the phone app.
            presenter.callPhone(phoneNumber);
        } else if (view.getId() == R.id.iv_message) {
            CleanStatistical.EndCallEvent.endCallEndCallClick(callType, "sms");
            presenter.sendMessage(phoneNumber);
        } else if (view.getId() == R.id.tv_request_permission) {
            CleanStatistical.EndCallEvent.endCallEndCallClick(callType, "permission");
            // The number is passed so the presenter can reload this call's log entry once the
            // request is settled.
            presenter.requestMustPermission(phoneNumber);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_end_call);
        // mContext must be set before loadAd, because the ad callback uses it to size the ad.
        mContext = this;
        initIntent();
        // The presenter must exist before setCallInfo, which calls it to load the contact photo.
        initPresenter();
        initView();
        setCallInfo();
        presenter.loadAd();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so initIntent reads the new call and
        // not the first one.
        setIntent(intent);

        initIntent();
        setCallInfo();
        presenter.loadAd();
    }
}
