/*
 * Shows and keeps current an ongoing call notification built from a custom layout. Its buttons
 * fire PendingIntents at NotificationService with actions for speaker, reject, answer or mute, and
 * detail. showNotification looks up the contact name on a background thread. It then switches to
 * the UI thread, which builds the notification, registers this object with CallManager and posts
 * it. The listener callbacks edit remoteViews and repost the same notification under one fixed ID.
 * dismiss sets a flag, cancels the notification and unregisters, so a lookup still in flight posts
 * nothing.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.Call;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.renrafen.incalllib.R;
import com.renrafen.incalllib.notification.NotificationService;

import call.state.CallManager;
import app.call.callback.CallListener;
import app.executor.AsyncRunner;
import app.util.ContactUtils;
import app.util.DisplayNameUtils;
import app.util.DurationFormatter;

/**
 * API 23 is the level at which android.telecom.Call and its STATE_ constants exist.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class InCallNotification implements CallListener {
    /**
     * Every post, update and cancel uses this one ID, so a repost replaces the shown notification
     * instead of adding a second.
     */
    private static final int INCALL_NOTIFICATION_ID = 1001;

    /**
     * The application context is kept, so CallManager, which holds this object as a listener, does
     * not pin a shorter-lived context.
     */
    public final Context context;
    public NotificationManager notificationManager;

    /**
     * This field and remoteViews stay null until the UI-thread step of showNotification runs. The
     * callbacks only arrive after that step registers the listener.
     */
    public Notification notification;
    public RemoteViews remoteViews;
    public String phoneNumber;
    public int callState;
    /**
     * Only ever set to true, by dismiss. It is read on the UI thread just before posting.
     */
    public boolean dismissed;

    public InCallNotification(Context context, String phoneNumber, int callState) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Incall", "incall_notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        this.phoneNumber = phoneNumber;
        this.callState = callState;
    }

    public void showNotification() {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_call);
        remoteViews.setTextViewText(R.id.notifyTitleView, DisplayNameUtils.getDisplayName(context));
        //speaker
        Intent acceptMuteIntent = new Intent(context, NotificationService.class);
        acceptMuteIntent.setAction("action_speaker");
        // All four PendingIntents share request code 0, but their actions differ, so their Intents
        // are not equal and FLAG_CANCEL_CURRENT does not cancel one another. FLAG_IMMUTABLE is
        // required when targeting API 31 and up.
        PendingIntent acceptMutePendingIntent = PendingIntent.getService(context, 0, acceptMuteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.incall_notify_speaker, acceptMutePendingIntent);
        //reject

        Intent rejectMuteIntent = new Intent(context, NotificationService.class);
        rejectMuteIntent.setAction("action_reject");
        remoteViews.setImageViewResource(R.id.img_notify_reject, R.mipmap.icon_notify_reject);
        PendingIntent rejectMutePendingIntent = PendingIntent.getService(context, 0, rejectMuteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.incall_notify_reject, rejectMutePendingIntent);
        //answer while ringing, mute otherwise
        Intent muteIntent = new Intent(context, NotificationService.class);
        // A ringing call gets an answer button and the incoming-call text. Any other state gets a
        // mute button and the dialing text, until onSlotSelected overwrites that text with a
        // duration.
        if (callState == Call.STATE_RINGING) {
            remoteViews.setImageViewResource(R.id.img_notify_mute, R.mipmap.icon_notify_incall_answer);
            remoteViews.setTextViewText(R.id.notify_call_duration, context.getString(R.string.incall_comingcall));
            muteIntent.setAction("action_answer");
        } else {
            remoteViews.setImageViewResource(R.id.img_notify_mute, R.mipmap.icon_notify_mute);
            remoteViews.setTextViewText(R.id.notify_call_duration, context.getString(R.string.incall_dialing));
            muteIntent.setAction("action_mute");
        }
        PendingIntent mutePendingIntent = PendingIntent.getService(context, 0, muteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.incall_notify_mute, mutePendingIntent);

        Intent callManageIntent = new Intent(context, NotificationService.class);
        callManageIntent.setAction("action_detail");
        // Only the detail action carries the number, as the "phoneNumber" extra.
        callManageIntent.putExtra("phoneNumber", phoneNumber);
        PendingIntent callManagePend = PendingIntent.getService(context, 0, callManageIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Tapping anywhere on the notification body fires the detail action.
        remoteViews.setOnClickPendingIntent(R.id.notificationView, callManagePend);

        // The contacts query runs off the UI thread.
        AsyncRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                String name;
                // An empty number shows the unknown-caller string. Otherwise a null (no permission
                // or context) or "" (no match) from the lookup falls back to the raw number.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    name = ContactUtils.findContactName(context, phoneNumber);
                } else {
                    name = context.getString(R.string.incall_Unknow);
                }
                if (TextUtils.isEmpty(name)) {
                    name = phoneNumber;
                }

                final String finalName = name;
                // The view edits, the listener registration and the post all happen on the UI
                // thread.
                AsyncRunner.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A call that ended during the lookup posts nothing and is not listened to.
                        if (dismissed) {
                            return;
                        }
                        Uri notification3 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        remoteViews.setTextViewText(R.id.notify_ContacnName, finalName);
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Incall");
                        builder.setContent(remoteViews)
                                .setSmallIcon(R.drawable.ic_launcher)
                                .setAutoCancel(false)
                                .setOngoing(true)
                                .setSound(notification3)
                                .setVibrate(new long[]{0});
                        notification = builder.build();
                        // Registration happens after the build and after the dismissed check.
                        // Callbacks therefore find non-null views, and a dismissed notification
                        // never starts listening.
                        CallManager.getInstance(context).addListener(InCallNotification.this);
                        notificationManager.notify(INCALL_NOTIFICATION_ID, notification);
                    }
                });
            }
        });
    }


    @Override
    public void onSpeakerChanged(boolean isSpeaker) {
        if (isSpeaker) {
            remoteViews.setImageViewResource(R.id.img_notify_mute, R.mipmap.icon_notify_mute_active);
        } else {
            remoteViews.setImageViewResource(R.id.img_notify_mute, R.mipmap.icon_notify_mute);
        }
        // Reposting with the same ID refreshes the shown notification in place.
        notificationManager.notify(INCALL_NOTIFICATION_ID, notification);
    }


    /**
     * May run before anything was posted: cancelling an ID that is not showing does nothing, and
     * the pending post is skipped.
     */
    public void dismiss() {
        // The flag is set first, so a UI-thread post still pending sees it and returns.
        dismissed = true;
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Cancelling an ID that is not shown is a no-op.
        notificationManager.cancel(INCALL_NOTIFICATION_ID);
        // Unregistering stops later callbacks from reposting the cancelled notification.
        CallManager.getInstance(context).removeListener(this);
    }

    @Override
    public void onCallAdded(Call call, int callState) {
        // This acts only when the call was ringing at construction and an active call now arrives.
        // Because callState is never updated, every later active callback repeats the swap.
        if (callState == Call.STATE_ACTIVE && this.callState == Call.STATE_RINGING) {
            Intent intent = new Intent(context, NotificationService.class);
            intent.setAction("action_mute");
            remoteViews.setImageViewResource(R.id.img_notify_mute, R.mipmap.icon_notify_mute);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.incall_notify_mute, pendingIntent);
            notificationManager.notify(INCALL_NOTIFICATION_ID, notification);
        }
    }


    @Override
    public void onSlotSelected(int seconds) {
        // For example, 125 seconds becomes "02:05".
        String duration = DurationFormatter.formatDuration(seconds);
        remoteViews.setTextViewText(R.id.notify_call_duration, duration);
        // Failures are printed and swallowed, so one failed repost does not stop later duration
        // updates.
        try {
            notificationManager.notify(INCALL_NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMuteChanged(boolean isMuted) {
        // The img_notify_speaker icon switches between its active and normal image, then the
        // notification is reposted.
        if (isMuted) {
            remoteViews.setImageViewResource(R.id.img_notify_speaker, R.mipmap.icon_notify_speaker_active);

        } else {
            remoteViews.setImageViewResource(R.id.img_notify_speaker, R.mipmap.icon_notify_speaker);

        }
        notificationManager.notify(INCALL_NOTIFICATION_ID, notification);
    }

}
