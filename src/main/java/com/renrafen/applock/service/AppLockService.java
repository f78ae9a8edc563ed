/*
 * Keeps the app-lock process running as a foreground service, posting a high-priority notification
 * from onCreate. When started with the boolean extra named by foregroundKey set to true, it opens
 * AppLockPassWordSetActivity for the package AppLockManager reports as current, passing 2. It
 * cannot be bound, and it returns START_NOT_STICKY so it is not restarted after being killed.
 */
package com.renrafen.applock.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.renrafen.applock.AppLockPassWordSetActivity;
import com.renrafen.applocker.R;

import app.lock.core.AppLockManager;

public class AppLockService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // 创建前台服务
        AppLockService.showForegroundNotification(this);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra counts as false, so nothing is launched.
        boolean isForeground = intent != null && intent.getBooleanExtra(foregroundKey, false);
        if (isForeground) {
            AppLockPassWordSetActivity.launch(this, AppLockManager.getInstance().getCurrentPackage(), 2);
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * On API 26 and later it creates a high-importance channel, attaches it to the builder and
     * calls startForegroundService for this same service class before calling startForeground.
     */
    public static void showForegroundNotification(Service context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        Notification.Builder builder = new Notification.Builder(context).setWhen(0).setSmallIcon(R.drawable.stat_notify_apex)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.app_lock_running_desc));

        // API 26+ needs a notification channel, and a service started with startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "appLockChannelId";
            String name = "appLockChannel";

            NotificationChannel chan = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(chan);
            builder.setChannelId(id);
            Intent startServiceIntent = new Intent(context, AppLockService.class);
            context.startForegroundService(startServiceIntent);
        }

        // The notification has id 2; stopForeground(true) in onDestroy removes it.
        context.startForeground(2, builder.build());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The key under which callers put the boolean read in onStartCommand.
     */
    public static String foregroundKey = "sKeyForeground";
}
