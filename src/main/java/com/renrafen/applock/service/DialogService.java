/*
 * Waits about one second on the IntentService worker thread, then opens GuideDialogActivity in a
 * new task, copying the caller's "from" string extra. Requests are handled one at a time in
 * arrival order, so each one waits its own second.
 */
package com.renrafen.applock.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.renrafen.applock.activity.GuideDialogActivity;

public class DialogService extends IntentService {

    public DialogService() {
        super("dialogService");
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        try {
            // Blocks only the worker thread; an interrupt just cuts the wait short.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Intent i = new Intent(DialogService.this, GuideDialogActivity.class);
        // A service has no activity task of its own, so the activity must start in a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("from", intent.getStringExtra("from"));
        startActivity(i);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
