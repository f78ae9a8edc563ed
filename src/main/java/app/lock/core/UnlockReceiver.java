/*
 * Closes the password setup activity when it receives a broadcast whose action matches a fixed
 * string, ignoring case; broadcasts with any other action are ignored.
 */
package app.lock.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrafen.applock.AppLockPassWordSetActivity;

public class UnlockReceiver extends BroadcastReceiver {

	public final AppLockPassWordSetActivity activity;

	public UnlockReceiver(AppLockPassWordSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.anddoes.launcher.kill.applock.pwd".equalsIgnoreCase(action)) {
			activity.finish();
		}
	}
}
