/*
 * Bottom-anchored guide panel shown while the user grants permission, filling the message and a
 * label with the app name. A single-thread executor runs AnimationPoster every 2.5 s to replay a
 * hand-slide animation. The close button, any LockStateEvent, and a FinishActivityTask posted 8 s
 * after creation can all end it. EventBus registration in onCreate is paired with unregistering in
 * onDestroy, where the executor is also shut down. Static getters hand the switch, animation and
 * hand image to the listener classes.
 */
package com.renrafen.applock.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.renrafen.applocker.R;
import com.renrafen.lib.tools.AppUtil;
import com.renrafen.lib.tools.ToolUtils;

import app.lock.core.AppLockPreferences;
import app.lock.core.AppLockStatistics;
import app.lock.listener.AnimationPoster;
import app.lock.listener.CheckboxAnimationListener;
import app.lock.listener.FinishActivityTask;
import app.lock.listener.GuideCloseClickListener;
import app.lock.core.event.LockStateEvent;
import app.packages.PackageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GuideDialogActivity extends AppCompatActivity {

    public String fromSource;
    public TextView messageText;
    public ImageView handImage;
    public TextView turnLockerText;
    public Handler handler = new Handler();

    /**
     * 标题栏叉叉
     */
    public RelativeLayout closeLayout;
    public SwitchCompat switchLocker;
    /**
     * 移动动画属性
     */
    public TranslateAnimation move_animation;
    /**
     * Runs the hand animation; shut down with the screen.
     */
    public ScheduledExecutorService executors;

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so a LockStateEvent posted when the settings screen returns to
        // AppLockChooseActivity closes this panel.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_dialog);

        //操作提示中的switchlocker findviewbyid关联
        switchLocker = findViewById(R.id.switch_locker);
        //操作提示中的右上角关闭按钮
        closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(new GuideCloseClickListener(this));
        Intent intent = getIntent();
        fromSource = intent.getStringExtra("from");

        //控制布局放到底部
        configureWindow();

        messageText = (TextView) findViewById(R.id.id_dialog_msg);
        String messege;
        messege = getResources().getString(R.string.find_app_to_give_permission);
        // If formatting throws, the unformatted resource string is shown as it is.
        try {
            messege = String.format(messege, PackageUtils.getAppName(this));
        } catch (Exception e) {
        }
        messageText.setText(messege);
        handImage = (ImageView) findViewById(R.id.id_hand_image);
        turnLockerText = findViewById(R.id.text_turn_locker);
        turnLockerText.setText(PackageUtils.getAppName(this));
        // 指定动画属性属性
        move_animation = new TranslateAnimation(0, ToolUtils.dpToPx(this, 20), 0, 0);
        move_animation.setDuration(800);
        //在动画结束时, 不回滚动画
        move_animation.setFillAfter(true);
        move_animation.setAnimationListener(new CheckboxAnimationListener(this));
        executors = Executors.newSingleThreadScheduledExecutor();
        // The first run is immediate, and each later run starts 2500 ms after the previous one
        // ends. These runs happen on the executor's thread, not the UI thread.
        executors.scheduleWithFixedDelay(new AnimationPoster(this), 0, 2500, TimeUnit.MILLISECONDS);
        // Uses its own Handler, so this delayed task is not tied to the handler field.
        new Handler().postDelayed(new FinishActivityTask(this), 8000L);
        reportGuideShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // shutdownNow cancels the repeating schedule so AnimationPoster does not keep firing after
        // the activity is destroyed.
        executors.shutdownNow();
    }

    @Subscribe
    public void onEvent(LockStateEvent lockStateEvent) {
        finish();
    }

    public final void reportGuideShown() {
        Map<String, String> params = new HashMap<>();
        params.put("from", fromSource);
        // The boolean is concatenated into "true" or "false" for the event parameters.
        params.put("set_password", AppLockPreferences.isGuidePasswordCompleted(this) + "");
        AppLockStatistics.sendAllEvent(this, "Locker_Permission_Guide", params);
    }


    /**
     * 设置浮窗位置
     */
    public final void configureWindow() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // 控制dialog的宽度
        layoutParams.width = AppUtil.getScreenWidth(this) - ToolUtils.dpToPx(this, 18);
        getWindow().setLayout(layoutParams.width, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(layoutParams);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    /**
     * Static getters let listener classes holding this activity reach its switch, animation and
     * hand image.
     */
    public static SwitchCompat getSwitchLocker(GuideDialogActivity activity) {
        return activity.switchLocker;
    }

    public static TranslateAnimation getHandAnimation(GuideDialogActivity activity) {
        return activity.move_animation;
    }

    public static ImageView getHandImage(GuideDialogActivity activity) {
        return activity.handImage;
    }


}
