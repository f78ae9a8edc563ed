/*
 * Keeps one ongoing toolbar notification up to date. It shows CPU temperature, memory use drawn as
 * a ring, and alert icons for junk, cpu and battery, and each area opens a tool screen when
 * tapped. Callers use the static helpers, which put a command extra on an Intent; onStartCommand
 * then acts on it. "show" posts the views without data, "update" records an alert flag and
 * rebuilds with live data, and "deliver" forwards a wrapped intent. When keepForeground holds,
 * show() puts the service in the foreground; otherwise it posts the notification only while the
 * notification toggle preference is on.
 */
package com.pririvo.mvp.ui.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.Utilities;
import com.pririvo.constant.Constants;
import com.pririvo.constant.TrackEvent;
import com.pririvo.endcall.PhoneListenerService;
import com.pririvo.mvp.ui.activity.MainActivity;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.locker.service.LockerService;
import com.pririvo.mvp.ui.notification.flashlight.activity.FlashlightActivity;
import com.pririvo.mvp.ui.view.CircleProgressbar;

import java.util.HashMap;
import java.util.Map;

/**
 * The alert flags in alertIcons live only as long as this service instance, so a restarted service
 * draws every icon without an alert until new updates arrive.
 */
public class NotificationUiService extends Service {

    /**
     * The initializer runs at construction, so mContext is the service itself; every builder,
     * preference read and PendingIntent below uses it.
     */
    public Context mContext = this;

    public static final String CHANNEL_DESC = "Notification Tools";
    public static final String CHANNEL_NAME = "Notification Tools";
    /**
     * onStartCommand reads these values from KEY_COMMAND. Any other non-null value falls to the
     * default branch, which rebuilds like "update" but leaves alertIcons untouched.
     */
    public static final String COMMAND_SHOW = "show";
    public static final String COMMAND_UPDATE = "update";
    public static final String COMMAND_DELIVER = "deliver";
    public static final String KEY_COMMAND = "COMMAND";
    /**
     * Only startForegroundService sets this extra. An intent carrying it as true skips command
     * handling and rebuilds the notification, and show() then calls startForeground.
     */
    public static final String KEY_FOREGROUND = "key_foreground";

    public static final String BLUE_REQUEST_ACTION="com.request.blue";
    /**
     * startForeground, notify and cancel all use this id, so each post replaces the same
     * notification entry.
     */
    public static final int NOTIFICATION_ID = 9528;
    public static final String CHANNEL_ID = "notification_tools";
    public static final String TAG = "NotificationS";

    public boolean isRegisterListener = false;

    public static void stop(Context context) {
        context.stopService(new Intent(context, NotificationUiService.class));
    }

    /**
     * If the start throws, startServiceCompat logs and swallows the error, so callers get no
     * signal that the service did not start.
     */
    public static void start(Context context, String command) {
        Intent i = new Intent(context, NotificationUiService.class);
        i.putExtra(KEY_COMMAND, command);
        startServiceCompat(context, i);
    }

    public static final String UPDATE_ICON = "update_icon";
    public static final String UPDATE_ICON_SHOW = "update_icon_show";

    /**
     * These fields keep the last update's values. Rendering reads only alertIcons, which keeps one
     * flag per feature.
     */
    public String updateExtra;
    public boolean updateIconIsRedShow;
    /**
     * Feature name ("junk", "cpu", "battery", "boost") to whether its icon shows the alert; kept
     * until an update names the feature again.
     */
    public final Map<String, Boolean> alertIcons = new HashMap<>();

    /**
     * out names the feature (UPDATE_ICON) and ex whether its alert icon is shown
     * (UPDATE_ICON_SHOW) from this update on.
     */
    public static void start(Context context, String command, String out, boolean ex) {
        // Example: start(ctx, COMMAND_UPDATE, "cpu", true) sets the cpu icon to alert until a
        // later update sends "cpu" with false.
        Intent i = new Intent(context, NotificationUiService.class);
        i.putExtra(KEY_COMMAND, command);
        i.putExtra(UPDATE_ICON, out);
        i.putExtra(UPDATE_ICON_SHOW, ex);
        startServiceCompat(context, i);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means the service cannot be bound; it works only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This first post has click handlers but no data. Live values arrive when the intent
        // queued by startForegroundService (or its COMMAND_UPDATE fallback) reaches
        // onStartCommand.
        showNotification();
        LockerService.startService(this);
        PhoneListenerService.startService(this);
        // This sends an intent to this same, already created service. showNotification runs again
        // only when the foreground start call did not throw.
        if (startForegroundService(mContext)) {
            showNotification();
        }
        NotificationContract.Presenter presenter = CleanApplication.getNotificationPresenter();
        if (presenter != null) {
            presenter.onCreate(mContext);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Service's default result for current target levels is START_STICKY. After the system
        // restarts a killed service, it can deliver a null intent, which the next branch handles
        // by rebuilding.
        int result = super.onStartCommand(intent, flags, startId);
        // This runs on every start command, but sendActiveEvent sends at most once per new day.
        sendActiveEvent(mContext);
        if (intent == null || intent.getBooleanExtra(KEY_FOREGROUND, false)) {
            updateNotification();
            return result;
        }
        // A start with neither a command nor the foreground flag returns without refreshing
        // anything.
        if (intent.getStringExtra(KEY_COMMAND) == null) {
            return result;
        }
        String cmd = intent.getStringExtra(KEY_COMMAND);
        switch (cmd) {
            case COMMAND_SHOW:
                showNotification();
                break;
            case COMMAND_DELIVER:
                // The wrapped intent comes from deliverService. It is started only now, once this
                // service is running.
                Intent target = intent.getParcelableExtra("extra_target_intent");
                if (target != null) {
                    startServiceCompat(mContext, target);
                }
                break;
            case COMMAND_UPDATE:
                updateExtra = intent.getStringExtra(UPDATE_ICON);
                updateIconIsRedShow = intent.getBooleanExtra(UPDATE_ICON_SHOW, false);
                // A missing feature name leaves the map unchanged, but the notification is still
                // rebuilt with fresh data.
                if (updateExtra != null) {
                    alertIcons.put(updateExtra, updateIconIsRedShow);
                }
                updateNotification();
                break;
            default:
                updateNotification();
                break;
        }
        return result;
    }

    private void fillBg(RemoteViews collapse) {
        // RemoteViews applies this by calling setBackgroundColor on the root view by name when the
        // notification is inflated.
        collapse.setInt(R.id.root, "setBackgroundColor", ContextCompat.getColor(mContext, R.color.black_75));
    }

    /**
     * Every value is read live on each rebuild; nothing here is cached between updates.
     */
    private void fillData(RemoteViews collapse) {
        // Quick actions
        fillFlashlightState(collapse);

        // Temperature
        float temp = CleanToolUtils.getCpuTemperature();
        // The threshold is inclusive: 40.0 gets the warn colour and 39.9 the normal one. A reading
        // of 41.5 is shown as "41.5℃".
        if (temp >= 40.0f) {
            collapse.setTextColor(R.id.tv_cpu_temp, getResources().getColor(R.color.notify_warn_color));
        } else {
            collapse.setTextColor(R.id.tv_cpu_temp, getResources().getColor(R.color.notify_normal_color));
        }
        collapse.setTextViewText(R.id.tv_cpu_temp, temp + "\u2103");

        collapse.setImageViewResource(R.id.iv_clean, isAlert("junk") ? R.drawable.ic_clean_alert : R.drawable.ic_clean_no_alert);
        collapse.setImageViewResource(R.id.iv_cpu, isAlert("cpu") ? R.drawable.ic_cpu_alert : R.drawable.ic_cpu_no_alert);
        long boostTime = Preferences.getBatteryTime(this);
        // Both sides are in seconds, since the current time is divided by 1000. The flag is true
        // when no time was saved (0) or more than Constants.SIXHOURS seconds have passed since
        // then.
        boolean overheadB = (boostTime == 0) || (((System.currentTimeMillis() / 1000) - boostTime) > Constants.SIXHOURS);

        // Without a battery alert: saved time seven hours ago and battery at 25 gives the warn
        // icon; battery at 30 does not.
        if (isAlert("battery")) {
            // An explicit battery alert from an update wins over the warn icon, whatever the saved
            // time and charge level are.
            collapse.setImageViewResource(R.id.iv_battery, R.drawable.ic_battery_alert);
        } else if ((overheadB) && (CleanToolUtils.getBattery(this) < 30)) {
            collapse.setImageViewResource(R.id.iv_battery, R.drawable.ic_battery_warn);
        }else {
            collapse.setImageViewResource(R.id.iv_battery, R.drawable.ic_battery_no_alert);
        }

        // BOOST
        View progressView = LayoutInflater.from(this).inflate(R.layout.notify_progressbar, null, false);
        CircleProgressbar mCircleProgressbar = progressView.findViewById(R.id.notify_progress_bar);
        TextView mPercent = progressView.findViewById(R.id.notify_progress_tv);

        int actual = CleanToolUtils.memoryPercentNumber(this);
        mCircleProgressbar.setMaxNum(100.0f);
        mPercent.setText(actual + "%");
        mCircleProgressbar.setTextView(mPercent);
        mCircleProgressbar.setProgressNum(actual, 0);

        // The threshold is inclusive: 70% memory in use gives the warn colour to both ring and
        // text, and 69% gives the normal colour.
        if (actual >= 70) {
            mCircleProgressbar.setProgressColor(getResources().getColor(R.color.notify_warn_color));
            mPercent.setTextColor(getResources().getColor(R.color.notify_warn_color));
        } else {
            mCircleProgressbar.setProgressColor(getResources().getColor(R.color.notify_normal_color));
            mPercent.setTextColor(getResources().getColor(R.color.notify_normal_color));
        }

        Bitmap bitmap = CleanToolUtils.convertViewToBitmap(progressView);
        // If the view cannot be converted, iv_boost keeps the image its layout defines, because
        // these RemoteViews are built fresh on each rebuild.
        if (bitmap != null) {
            collapse.setImageViewBitmap(R.id.iv_boost, bitmap);
        }
    }

    private boolean isAlert(String feature) {
        // A feature never named in an update, or stored as false, counts as having no alert.
        return Boolean.TRUE.equals(alertIcons.get(feature));
    }

    private void fillFlashlightState(RemoteViews collapse) {
            collapse.setImageViewResource(R.id.iv_flashlight, R.drawable.ic_noti_flashight);
    }

    /**
     * Each action uses its own request code (5, 11, 12, 2, 10). Equal codes would collapse into
     * one PendingIntent, and FLAG_UPDATE_CURRENT would then overwrite one action's extras with
     * another's. The flags also state immutability, which Android 12 and later require.
     */
    private void addEvents(RemoteViews collapse) {

        //  boost
        Intent boostMain = new Intent(mContext, MainActivity.class);
        Intent boostIntent = new Intent(mContext, HiboardUnifiedActivity.class);
        boostIntent.putExtra("FROM", "phone_boost");
        PendingIntent pendingBoost;
        boostIntent.putExtra("COMMAND", 5); // which clicked
        int boostTime = Preferences.getBoostCounts(mContext);
        // Every branch sets needscan to true, so the opened tool gets needscan whatever the saved
        // count and time are.
        if (boostTime == 0) {
            boostIntent.putExtra("needscan", true); // need scan
        }else if ((System.currentTimeMillis() / 1000) - Preferences.getBoostTime(mContext) > 600) {
            boostIntent.putExtra("needscan", true); // need scan
        }else {
            boostIntent.putExtra("needscan", true); // need scan
        }
        boostIntent.putExtra("come_from", "noticebar");

        // If the start activity is live, the tool opens alone. Otherwise getActivities stacks
        // MainActivity under the tool, so Back from the tool lands on the main screen.
        if (CleanApplication.isStartActivitylive) {
            pendingBoost = PendingIntent.getActivity(mContext, 5, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent[] stack = new Intent[]{boostMain, boostIntent};
            pendingBoost = PendingIntent.getActivities(mContext, 5, stack,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        }
        collapse.setOnClickPendingIntent(R.id.ll_action_boost, pendingBoost);

        // cpu
        Intent cpuMain = new Intent(mContext, MainActivity.class);
        Intent cpuIntent = new Intent(mContext, HiboardUnifiedActivity.class);
        cpuIntent.putExtra("COMMAND", 11);
        int cpuTime = Preferences.getCpuCounts(mContext);
        if (cpuTime == 0) {
            cpuIntent.putExtra("needscan", true); // need scan
        }else if ((System.currentTimeMillis() / 1000) - Preferences.getCpuTime(mContext) > 600) {
            cpuIntent.putExtra("needscan", true); // need scan
        }else {
            cpuIntent.putExtra("needscan", true); // need scan
        }
        cpuIntent.putExtra("come_from", "noticebar");
        cpuIntent.putExtra("FROM", "cpu_cooler");
        PendingIntent pendingCpu;

        if (CleanApplication.isStartActivitylive) {
            pendingCpu = PendingIntent.getActivity(mContext, 11, cpuIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent[] stack = new Intent[]{cpuMain, cpuIntent};
            pendingCpu = PendingIntent.getActivities(mContext, 11, stack,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        }
        collapse.setOnClickPendingIntent(R.id.ll_action_cpu, pendingCpu);

        // clean
        Intent cleanMain = new Intent(mContext, MainActivity.class);
        Intent cleanIntent = new Intent(mContext, CleanActivity.class);
        cleanIntent.putExtra("COMMAND", 12);
        int cleanTime = Preferences.getCleanCounts(mContext);
        if (cleanTime == 0) {
            cleanIntent.putExtra("needscan", true); // need scan
        }else if ((System.currentTimeMillis() / 1000) - Preferences.getCleanTime(mContext) > 600) {
            cleanIntent.putExtra("needscan", true); // need scan
        }else {
            cleanIntent.putExtra("needscan", true); // need scan
        }
        cleanIntent.putExtra("come_from", "noticebar");
        PendingIntent pendingTrash;
        if (CleanApplication.isStartActivitylive) {
            pendingTrash = PendingIntent.getActivity(mContext, 12, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent[] stack = new Intent[]{cleanMain, cleanIntent};
            pendingTrash = PendingIntent.getActivities(mContext, 12, stack,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        }
        collapse.setOnClickPendingIntent(R.id.ll_action_clean, pendingTrash);

        // flashlight
        Intent intent = new Intent(mContext, FlashlightActivity.class);
        intent.putExtra("COMMAND", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("come_from", "noticebar");
        PendingIntent pendingFlashlight = PendingIntent.getActivity(mContext, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        collapse.setOnClickPendingIntent(R.id.ll_action_flashlight,pendingFlashlight);

        // battery
        Intent batteryMain = new Intent(mContext, MainActivity.class);
        Intent batteryIntent = new Intent(mContext, HiboardUnifiedActivity.class);
        batteryIntent.putExtra("FROM", "battery_saver");
        int batteryTime = Preferences.getBatteryCounts(mContext);
        if (batteryTime == 0) {
            batteryIntent.putExtra("needscan", true); // need scan
        }else if ((System.currentTimeMillis() / 1000) - Preferences.getBatteryTime(mContext) > 600) {
            batteryIntent.putExtra("needscan", true); // need scan
        }else {
            batteryIntent.putExtra("needscan", true); // need scan
        }
        batteryIntent.putExtra("come_from", "noticebar");
        PendingIntent pendingPower;

        if (CleanApplication.isStartActivitylive) {
            pendingPower = PendingIntent.getActivity(mContext, 10, batteryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            Intent[] stack = new Intent[]{batteryMain, batteryIntent};
            pendingPower = PendingIntent.getActivities(mContext, 10, stack,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        }
        collapse.setOnClickPendingIntent(R.id.ll_action_battery, pendingPower);

    }

    /**
     * Click handlers are always attached. Data is filled only on rebuilds; showNotification passes
     * false for a quick first post.
     */
    private RemoteViews createViews(boolean fillData) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification_tools);
        addEvents(remoteViews);
        if (fillData) {
            fillData(remoteViews);
        }
        return remoteViews;
    }

    /**
     * The lint check is suppressed because keepForeground already ensures API 26+, where
     * Context.startForegroundService exists. It returns true only when that call did not throw;
     * the fallback path through start and a caught failure both return false.
     */
    @SuppressLint("NewApi")
    public static boolean startForegroundService(Context context) {
        if (keepForeground(context)) {
            Intent intent = new Intent(context, NotificationUiService.class);
            intent.putExtra(KEY_FOREGROUND, true);
            try {
                context.startForegroundService(intent);
                return true;
            } catch (Throwable e) {
                return false;
            }
        } else {
            start(context, COMMAND_UPDATE);
        }
        return false;
    }

    public static boolean keepForeground(Context context) {
        // Foreground mode needs both the app's target level and the running device at API 26 or
        // higher.
        boolean supportForeground = Utilities.getTargetVersionCode(context) >= Build.VERSION_CODES.O
                && Utilities.ATLEAST_O;
        return supportForeground;
    }

    /**
     * A null intent is ignored. In foreground mode, while this service is not running, the target
     * is wrapped as COMMAND_DELIVER so this service starts first and then starts the target.
     * Otherwise the target is started directly.
     */
    public static void deliverService(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (keepForeground(context) && !Utilities.isServiceRunning(context, NotificationUiService.class.getName())) {
            Intent i = new Intent(context, NotificationUiService.class);
            i.putExtra(KEY_COMMAND, COMMAND_DELIVER);
            i.putExtra("extra_target_intent", intent);
            startServiceCompat(context, i);
        } else {
            startServiceCompat(context, intent);
        }
    }

    public static void startServiceCompat(Context context, Intent intent) {
        try {
            // On Android 8 and later, starting a service from the background can throw
            // IllegalStateException. That lands here, is logged, and the service is not started.
            context.startService(intent);
        } catch (Exception e) {
            Log.e("error:", e.getMessage());
            e.printStackTrace();
        }
    }

    private void showNotification() {
        // In foreground mode the notification is posted even with the toggle off, because a
        // foreground service must show one.
        if (!keepForeground(mContext) && !Preferences.getNotificationToggle(mContext)) {
            return;
        }

        // create channel for notification
        registerChannel();

        RemoteViews remoteViews = createViews(false);
        show(remoteViews);
    }

    private void hideNotification() {
        NotificationManagerCompat.from(mContext).cancel(NOTIFICATION_ID);
    }

    /**
     * This runs before every show. Creating a channel again with an existing id does not reset the
     * importance or sound a user has changed.
     */
    private void registerChannel() {
        // Channels exist from API 26 on; a silent one, without vibration or lights.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setSound(null, null);
        channel.setDescription(CHANNEL_DESC);
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    private void show(RemoteViews remoteViews) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.app_icon);
        builder.setOngoing(true);
        // Priority only matters before API 26; from then on the channel's importance decides how
        // the notification is shown.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCustomContentView(remoteViews);

        Notification notification = builder.build();
        // Started through startForegroundService, the service must put itself in the foreground
        // with its notification; otherwise the notification is only posted.
        if (keepForeground(mContext)) {
            // The same NOTIFICATION_ID is used again, so repeated calls update the foreground
            // notification in place instead of adding new ones.
            startForeground(NOTIFICATION_ID, notification);
        } else {
            NotificationManagerCompat.from(mContext).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Same gate as showNotification. The channel is registered not here but in showNotification,
     * which onCreate calls before any command arrives.
     */
    private void updateNotification() {
        if (!keepForeground(mContext) && !Preferences.getNotificationToggle(mContext)) {
            return;
        }
        RemoteViews remoteViews = createViews(true);
        show(remoteViews);
    }

    @Override
    public void onDestroy() {
        isRegisterListener = false;
        // The presenter gets the service context in onCreate and is told here to stop, before the
        // service itself is torn down.
        NotificationContract.Presenter presenter = CleanApplication.getNotificationPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    private void sendActiveEvent(Context context) {
        // The send time is stored before the event goes out, so more start commands on the same
        // day skip this block.
        if (CleanToolUtils.isNewDay(Preferences.getSendActiveUsedAppTodayTime(context))) {
            Preferences.setSendActiveUsedAppTodayTime(context,System.currentTimeMillis());
            HashMap<String, String> map = new HashMap<>(4);
            // The difference in milliseconds is divided by a day's length and truncated. Example:
            // 2.5 days after the install day's zero time, the value is 2, sent as "2".
            int days = (int) ((System.currentTimeMillis() - CleanToolUtils.getAppFirstInstallZeroTime(context)) / 86400000L);
            String day = String.valueOf(days);
            map.put("day_to_firstopen", day);
            TrackEvent.sendEvent(context, "service_alive", map);
        }
    }

}
