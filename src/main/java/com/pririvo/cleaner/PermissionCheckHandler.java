/*
 * Polls permission state on the handler's thread, every 200 ms after a check message arrives,
 * until the awaited permission is granted. Each of the three message codes checks one permission.
 * On success it posts a PermissionGrantedEvent, clears pending copies of that code and relaunches
 * PermissionActivity; two of the codes also log a tracking event. While the permission is missing
 * the code re-queues itself, so it stops only on success or when its messages are removed from
 * outside.
 */
package com.pririvo.cleaner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.PermissionActivity;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;

import app.lock.core.event.PermissionGrantedEvent;

import org.greenrobot.eventbus.EventBus;

public class PermissionCheckHandler extends Handler {

    public static final int CHECK_PERMISSION_ACCES = 1002;
    public static final int CHECK_PERMISSION_OVELAY = 1001;
    public static final int CHECK_PERMISSION_APP_USAGE = 1003;
    public Context mContext;

    public PermissionCheckHandler(Context context){
        mContext = context;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == CHECK_PERMISSION_ACCES) {
            if (SystemUtils.isAccessibilitySettingsOn(mContext)) {
                Log.d("jdoe", "无障碍授予成功: ");
                EventBus.getDefault().post(new PermissionGrantedEvent());
                // Removing pending copies keeps a second queued check from posting the event and
                // relaunching again.
                removeMessages(CHECK_PERMISSION_ACCES);
                PermissionActivity.launch(mContext);
                TrackEvent.sendEvent(mContext,"permission_accessible_get");
            } else {
                // Re-queues itself, so one message starts a loop that lasts until the setting is
                // found on.
                sendEmptyMessageDelayed(CHECK_PERMISSION_ACCES,200);
            }
        } else if (msg.what == CHECK_PERMISSION_OVELAY) {
            if (FloatingWindowManager.canDrawOverlayViews(mContext)) {
                Log.d("jdoe", "悬浮窗权限授予成功: ");
                EventBus.getDefault().post(new PermissionGrantedEvent());
                removeMessages(CHECK_PERMISSION_OVELAY);
                PermissionActivity.launch(mContext);
                TrackEvent.sendEvent(mContext,"permission_float_get");
            } else {
                sendEmptyMessageDelayed(CHECK_PERMISSION_OVELAY,200);
            }
        }else if(msg.what == CHECK_PERMISSION_APP_USAGE){
            if (SystemUtils.isUsagePermissionSet(mContext)) {
                EventBus.getDefault().post(new PermissionGrantedEvent());
                removeMessages(CHECK_PERMISSION_APP_USAGE);
                PermissionActivity.launch(mContext);
            } else {
                sendEmptyMessageDelayed(CHECK_PERMISSION_APP_USAGE,200);
            }
        }
    }
}
