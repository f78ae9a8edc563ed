/*
 * Opens the user's SMS composer addressed to a number, with the body prefilled.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsUtils {
    public static void sendSms(Context context, String phoneNum, String content) {
        Intent intent = new Intent("android.intent.action.SENDTO",
                Uri.parse("smsto:" + phoneNum));
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", content);
        // Any failure to start the activity, such as no SMS app, is silently ignored.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
