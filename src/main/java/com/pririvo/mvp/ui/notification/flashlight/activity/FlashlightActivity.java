/*
 * Shows a flashlight screen whose switch button drives the torch through FlashLightService, after
 * a camera permission check. Every action goes through checkPermission with one of two runnables,
 * whether it comes from a button tap or from the launch intent's COMMAND extra: one toggles the
 * light, the other only lights it when it is off. No light state is kept here; the screen reads
 * FlashLightService.isLightScene() to decide what to do. keepLightOn and keepLightOff update the
 * button image, glow image and ad container before sending the matching command, and leaving the
 * screen stops the service unless the torch is lit.
 */
package com.pririvo.mvp.ui.notification.flashlight.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;
import arch.talent.permissions.core.impl.PermissionRouterImpl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pririvo.R;
import com.pririvo.mvp.ui.notification.flashlight.service.FlashLightService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashlightActivity extends AppCompatActivity {
    /**
     * Toggles on each run: turns the light off when the service reports it lit, and on otherwise.
     */
    public final Runnable mSwitchRunnable = () -> switchLight();
    /**
     * Only ever turns the light on, so relaunching from the icon while lit leaves the torch
     * burning instead of toggling it off.
     */
    public final Runnable mKeepLightRunnable = () -> {
        if (!FlashLightService.isLightScene()) {
            keepLightOn();
        }
    };
    public Context mContext;

    public View mFlashlightView;
    public LinearLayout mNativeAdContainer;
    public CardView mCardView;
    public ImageView mSwitchImg;
    public ImageView mLightImg;
    public ImageView mFlashBody;
    public ImageView mFlashHead;

    public boolean mAdLoaded;
    public boolean mIsLoadingAd;
    public boolean mHasPressed;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_flashlight);

        findView();

        setSystemUiVisibility();

        mSwitchImg.setOnClickListener(v -> {
            checkPermission(mSwitchRunnable);
        });
        mSwitchImg.setOnTouchListener((view, motionEvent) -> {
            // Masking with 0xFF drops the pointer-index bits, so only the action code is compared;
            // returning false below lets the click listener still receive the tap.
            if ((motionEvent.getAction() & 0xFF) == MotionEvent.ACTION_DOWN) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            return false;
        });

        Intent intent = getIntent();
        // A missing extra reads as 0, which is treated as a launch from the icon.
        int command = intent.getIntExtra("COMMAND", 0);
        Map<String, Object> nodes = new HashMap<>();
        nodes.put("source", command == 0 ? "icon" : "notification");
        // Here command 2 toggles, and 0, 1 or any other value only lights the torch, unlike
        // onNewIntent, where every non-zero value toggles.
        if (command == 2) {
            checkPermission(mSwitchRunnable);
        } else {
            checkPermission(mKeepLightRunnable);
        }

        {
            // Each image decodes as RGB_565, two bytes per pixel instead of four and without
            // alpha; the page background needs a custom target because it is set on a plain View
            // rather than an ImageView.
            RequestBuilder<Drawable> glide = Glide.with(mContext).load(R.drawable.bg_flash_page);
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
            glide.apply(options);
            glide.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    mFlashlightView.setBackground(resource);
                }
            });
        }

        {
            RequestBuilder<Drawable> glide = Glide.with(mContext).load(R.drawable.bg_flash_light);
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
            glide.apply(options);
            glide.into(mLightImg);
        }
        {
            RequestBuilder<Drawable> glide = Glide.with(mContext).load(R.drawable.bg_flash_body);
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
            glide.apply(options);
            glide.into(mFlashBody);
        }
        {
            RequestBuilder<Drawable> glide = Glide.with(mContext).load(R.drawable.bg_flash_head);
            RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
            glide.apply(options);
            glide.into(mFlashHead);
        }
    }

    /**
     * Reached when the already open screen is launched again; here 0 lights the torch and any
     * other value toggles it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int command = intent.getIntExtra("COMMAND", 0);
        Map<String, Object> nodes = new HashMap<>();
        nodes.put("source", command == 0 ? "icon" : "notification");
        if (command == 0) {
            checkPermission(mKeepLightRunnable);
        } else {
            checkPermission(mSwitchRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen flags are reapplied each time the window regains focus, for instance after
        // the permission dialog closes.
        if (hasFocus) {
            setSystemUiVisibility();
        }
    }

    @Override
    public void onDestroy() {
        // While the light is on, the service keeps running after the screen closes; otherwise it
        // is stopped, which releases the flash device.
        if (!FlashLightService.isLightScene()) {
            FlashLightService.stop(this);
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back while lit turns the torch off and keeps the screen open; back while off closes it.
        if (FlashLightService.isLightScene()) {
            keepLightOff();
            return;
        }
        super.onBackPressed();
    }

    private void findView() {
        mFlashlightView = findViewById(R.id.flashlight_bg);
        mNativeAdContainer = findViewById(R.id.ll_native_ad_container);
        mCardView = findViewById(R.id.ll_native_ad_container_cardview);
        mSwitchImg = findViewById(R.id.img_flash_switch);
        mLightImg = findViewById(R.id.img_flash_light);
        mFlashBody = findViewById(R.id.img_flash_body);
        mFlashHead = findViewById(R.id.img_flash_head);
    }

    /**
     * Sets the on button art, shows the glow, fades the ad out, then asks the service to light the
     * torch; the service flag changes only after its worker thread handles the command.
     */
    private void keepLightOn() {
        mSwitchImg.setImageResource(R.drawable.bg_flash_btn_on);
        showLight(true);
        showAd(false);
        FlashLightService.switchLight(this, true);
    }

    /**
     * Mirror of keepLightOn: shows the off button, hides the glow, fades the ad back in and sends
     * the off command.
     */
    private void keepLightOff() {
        mSwitchImg.setImageResource(R.drawable.bg_flash_btn_off);
        showLight(false);
        showAd(true);
        FlashLightService.switchLight(this, false);
    }

    /**
     * Hiding only zeroes alpha and leaves the view VISIBLE, so showing must reset alpha to 1.
     */
    private void showLight(boolean isShow) {
        if (isShow) {
            mLightImg.setVisibility(View.VISIBLE);
            mLightImg.setAlpha(1.0f);
        } else {
            mLightImg.setAlpha(0.0f);
        }
    }

    /**
     * Fades the ad container over 200 ms: in only when the card holds a child view, out only when
     * the container is not already transparent and mAdLoaded is false.
     */
    private void showAd(final boolean isShow) {
        if (isShow) {
            if (mCardView.getChildCount() > 0) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mNativeAdContainer, "alpha", 0f, 1f).setDuration(200);
                animator.start();
                mAdLoaded = false;
            }
        } else {
            if (!mAdLoaded && mNativeAdContainer.getAlpha() > 0.0f) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mNativeAdContainer, "alpha", 1f, 0f).setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                animator.start();
            }
        }
    }

    private void switchLight() {
        // Records that the switch has been used at least once, by a tap or by a toggle command.
        mHasPressed = true;
        if (FlashLightService.isLightScene()) {
            keepLightOff();
        } else {
            keepLightOn();
        }
    }

    /**
     * Lays content out under the status bar and hides the bar; sticky immersive mode lets a swipe
     * reveal it briefly before it hides again.
     */
    private void setSystemUiVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            );
        }
    }

    /**
     * Gates every torch action: the runnable runs from onPermissionGranted and is also handed to
     * the builder as its fallback; a finishing activity sends no request at all.
     */
    private void checkPermission(final Runnable runnable) {
        if (isFinishing()) {
            return;
        }
        PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(mContext);
        // Asks for CAMERA with request code 1, no retries and no rationale, allowing a settings
        // route and a dialog that carries the fl_permission_desc text.
        builder.setPermissions(new String[]{Manifest.permission.CAMERA});
        builder.setRequestCode(1);
        builder.setMaxRetries(0);
        builder.setLegacyFlag(false);
        builder.setRationaleAllowed(false);
        builder.allowFinishedContext();
        builder.setFallback(runnable);
        builder.setSettingsAllowed(true);
        builder.setExtras(PermissionRouterImpl.createDialogBundle(null, null, null,
                getString(R.string.fl_permission_desc), 0));
        builder.setCallback(new PermissionCallbackAdapter() {
            @Override
            public void onPermissionGranted(int requestCode, @NonNull List<String> granted, boolean addedOnManifest) {
                runnable.run();
            }

            @Override
            public void onPermissionDenied(int requestCode, @NonNull List<String> denied, @NonNull List<String> permanentDenied) {
                // A denial with nothing permanently denied closes the screen; when some permission
                // is permanently denied, the screen stays open.
                if (permanentDenied.isEmpty()) {
                    finish();
                }
            }
        });
        builder.build().execute();
    }

}
