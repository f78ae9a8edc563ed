package com.pririvo.mvp.ui.locker.main;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.locker.util.PowerUtil;

/**
 * The charging lock screen as a full-screen overlay window: the battery level, the time to full,
 * the current and the temperature from PowerUtil. A tap on the unlock bar removes it.
 */
public class LockerScreenManager {

    public final Context mContext;
    public final WindowManager mWindowManager;
    public View mLockerView;

    public LockerScreenManager(Context context) {
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The locker's view, filled from the battery's state; LockerActivity shows the same one.
     */
    public static View createLockerView(Context context, View.OnClickListener onUnlock) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_charging_locker, null);
        ((TextView) view.findViewById(R.id.tv_locker_level)).setText(
                PowerUtil.getLevel(context) * 100 / PowerUtil.getScale(context) + "%");
        ((TextView) view.findViewById(R.id.tv_locker_time)).setText(PowerUtil.getChargingTime(context));
        ((TextView) view.findViewById(R.id.tv_locker_detail)).setText(
                PowerUtil.getChargeCurrent(context) + "   " + PowerUtil.getTemp(context));
        view.findViewById(R.id.tv_locker_unlock).setOnClickListener(onUnlock);
        return view;
    }

    /**
     * Shows the locker; one already up is replaced, so the numbers are fresh.
     */
    public void onShow() {
        onHidden();
        mLockerView = createLockerView(mContext, v -> onHidden());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mLockerView, params);
    }

    public void onHidden() {
        if (mLockerView != null) {
            mWindowManager.removeViewImmediate(mLockerView);
            mLockerView = null;
        }
    }
}
