package app.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.List;

@RequiresApi(api = 23)
public class CallHelper {
    /**
     * Places a call through the call-capable account at simIndex. Does nothing if the telecom
     * service is unavailable or READ_PHONE_STATE is not granted.
     */
    public static void placeCall(Context context, int simIndex, String number) {
        TelecomManager telecomManager = (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                return;
            List<PhoneAccountHandle> handles = telecomManager.getCallCapablePhoneAccounts();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + Uri.encode(number)));
            // Falls back to the first account when the requested SIM slot does not exist; with no
            // account at all the system chooses.
            if (!handles.isEmpty()) {
                PhoneAccountHandle accountHandle = simIndex < handles.size() ? handles.get(simIndex) : handles.get(0);
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
            }
            // Needed because context may be a non-Activity one, which cannot start an activity
            // without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
