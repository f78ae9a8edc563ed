/*
 * Builds the summary shown after a call ends. handleEndCall waits 500 ms, reads the newest
 * call-log entry into an EndCallInfo off the UI thread, then starts EndCallActivity on the UI
 * thread. getLastCallLog(Context, String) reduces the number to its national digits and matches
 * log rows that end with them. It fills the info from the newest row and counts the run of missed
 * calls from that same number. Both lookups return null without READ_CALL_LOG and replace the
 * logged duration with the value from Preferences.
 */
package com.pririvo.endcall;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import arch.talent.permissions.core.PermissionManager;

import com.renrafen.lib.systemcleaner.util.ThreadUtil;
import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.endcall.ui.EndCallActivity;
import com.google.i18n.phonenumbers.Phonenumber;

import app.util.ContactUtils;
import app.util.PhoneNumberHelper;

public class CallHandler {

    /**
     * Removes hyphens and whitespace, so "555-01 00" becomes "5550100"; null, empty and "-1" come
     * back unchanged, and "-1" is the marker this class treats as a hidden number.
     */
    public static String formatPhoneNum(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber) && !"-1".equals(phoneNumber)) {
            return phoneNumber.replaceAll("[-\\s]", "");
        } else {
            return phoneNumber;
        }
    }

    /**
     * Maps a CallLog.Calls TYPE value to a localized label; any type not listed here, including
     * values added by newer platforms, gets the unknown-call label.
     */
    public static String getCallLogCallTypeString(Context context, int calltype) {
        switch (calltype) {
            case CallLog.Calls.INCOMING_TYPE: {
                return context.getString(R.string.call_end_activity_incomming_call);
            }
            case CallLog.Calls.OUTGOING_TYPE: {
                return context.getString(R.string.call_end_activity_outgoing_call);
            }
            case CallLog.Calls.MISSED_TYPE: {
                return context.getString(R.string.call_end_activity_miss_call);
            }
            case CallLog.Calls.VOICEMAIL_TYPE: {
                return context.getString(R.string.call_end_activity_voicemail_call);
            }
            case CallLog.Calls.REJECTED_TYPE: {
                return context.getString(R.string.call_end_activity_rejected_call);
            }
            case CallLog.Calls.BLOCKED_TYPE: {
                return context.getString(R.string.call_end_activity_blocked_call);
            }
            default: {
                return context.getString(R.string.call_end_activity_unknown_call);
            }
        }
    }

    /**
     * Returns null if the context is null, READ_CALL_LOG is not granted, or the provider returns
     * no cursor. If no row matches, it returns an EndCallInfo with default fields except duration.
     * If an exception occurs, it returns whatever was filled so far.
     */
    public static EndCallInfo getLastCallLog(Context context, String sPhoneNum) {
        // A parsed number keeps only its national part, stored as a long, so "+1 212 555 0100"
        // becomes "2125550100" and any leading zero is dropped; an unparsable number is used as
        // given.
        Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.parseNumber(context, sPhoneNum);
        if (phoneNumber != null) {
            sPhoneNum = String.valueOf(phoneNumber.getNationalNumber());
        }
        EndCallInfo callInfo = new EndCallInfo();
        Cursor callLogCursor = null;
        if (context != null && PermissionManager.checkPermissions(context, new String[]{Manifest.permission.READ_CALL_LOG})) {
            ContentResolver cr = context.getContentResolver();
            try {
                String selection = null;
                String[] selectionArgs = null;
                // With an empty number no filter is applied and the newest entry of any number is
                // taken. Otherwise NUMBER must end with the key, so stored entries with a country
                // code or leading zeros also match; entries with separators do not.
                if (!TextUtils.isEmpty(sPhoneNum)) {
                    selection = CallLog.Calls.NUMBER + " LIKE ?";
                    selectionArgs = new String[]{"%" + sPhoneNum};
                }
                callLogCursor = cr.query(
                        CallLog.Calls.CONTENT_URI,
                        new String[]{
                                CallLog.Calls._ID,
                                CallLog.Calls.CACHED_NAME,
                                CallLog.Calls.NUMBER,
                                CallLog.Calls.DATE,
                                CallLog.Calls.DURATION,
                                CallLog.Calls.TYPE},
                        selection, selectionArgs, CallLog.Calls.DEFAULT_SORT_ORDER);
                if (callLogCursor == null) {
                    return null;
                }
                // Holds the first row's raw number so later rows count as missed only when their
                // text equals it exactly.
                String last_number = null;
                int missedCount = 0;
                int pos = 0;
                // Rows arrive newest first. For missed A, missed A, incoming A, the first row
                // fills callInfo, the next two steps bring missedCount to 2, and the incoming row
                // ends the loop.
                while (callLogCursor.moveToNext()) {
                    String number = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.NUMBER));
                    int type = callLogCursor.getInt(callLogCursor.getColumnIndex(CallLog.Calls.TYPE));
                    //take the first record and count the consecutive missed calls from its number
                    if (pos == 0) {
                        last_number = number;
                        String callTypeString = getCallLogCallTypeString(context, type);
                        String name = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                        if (TextUtils.isEmpty(name)) {
                            name = ContactUtils.findContactName(context, number);
                        }
                        long date = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls.DATE));
                        String callId = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls._ID));
                        int duration = callLogCursor.getInt(callLogCursor.getColumnIndex(CallLog.Calls.DURATION));

                        callInfo.name = name;
                        if (TextUtils.isEmpty(number) || TextUtils.equals(number, "-1")) {
                            callInfo.number = context.getString(R.string.item_call_log_hidden_number);
                        } else {
                            callInfo.number = formatPhoneNum(number);
                        }
                        callInfo.date = date;
                        callInfo.duration = duration;
                        callInfo.type = type;
                        callInfo.typeString = callTypeString;
                        callInfo.callLogId = callId;
                    }
                    // The first non-missed row ends the scan, so only the unbroken run of missed
                    // calls at the top counts, including the first row itself; a newest row that
                    // was answered gives 0.
                    if (type != CallLog.Calls.MISSED_TYPE) {
                        break;
                    } else {
                        // The suffix match can return differently stored forms of a number, such
                        // as with and without a country code, and only rows whose text matches the
                        // first row add to the count.
                        if (TextUtils.equals(last_number, number)) {
                            missedCount++;
                        }
                    }
                    pos++;
                    // pos counts processed rows, so at most 101 rows are read even when every one
                    // is missed.
                    if (pos > 100) {
                        //stop after 100 records
                        break;
                    }
                    // Without a number filter the rows can belong to any caller, so only the first
                    // row is used and missedCount ends as 0 or 1.
                    if (TextUtils.isEmpty(sPhoneNum)) {
                        break;
                    }
                }
                // The DURATION column value read above is discarded in favour of the duration
                // Preferences returns.
                int duration = Preferences.getCallLogTimeDuration(context);
                callInfo.duration = duration;
                callInfo.missedCount = missedCount;
            } catch (Exception e) {
                e.printStackTrace();
                return callInfo;
            } finally {
                if (callLogCursor != null && !callLogCursor.isClosed()) {
                    callLogCursor.close();
                }
            }
            return callInfo;
        }
        return null;
    }

    /**
     * The lookup is delayed 500 ms through ThreadUtil and the activity start is posted to the UI
     * thread. callInfo may be null there when the permission is missing.
     */
    public static void handleEndCall(Context context, String phoneNumber, String callType) {
        ThreadUtil.runDelayed(() -> {
            EndCallInfo callInfo = getLastCallLog(context, phoneNumber);
            ThreadUtil.runOnUiThread(context, () -> {
                Log.d("MARLO", "endCallInfo:" + callInfo + "  phoneNumber:" + phoneNumber + "  callType:" + callType);
                EndCallActivity.start(context, phoneNumber, callInfo, callType);
            });
        }, 500);
    }

    /**
     * Same reading as the number-based lookup but with no filter and no missed-call counting, so
     * missedCount stays 0; the same null and exception rules apply.
     */
    public static EndCallInfo getLastCallLog(Context context) {
        EndCallInfo callInfo = new EndCallInfo();
        Cursor callLogCursor = null;
        if (context != null && PermissionManager.checkPermissions(context, new String[]{Manifest.permission.READ_CALL_LOG})) {
            ContentResolver cr = context.getContentResolver();
            try {
                // Rows arrive newest first and only the first row is read.
                callLogCursor = cr.query(
                        CallLog.Calls.CONTENT_URI,
                        new String[]{
                                CallLog.Calls._ID,
                                CallLog.Calls.CACHED_NAME,
                                CallLog.Calls.NUMBER,
                                CallLog.Calls.DATE,
                                CallLog.Calls.DURATION,
                                CallLog.Calls.TYPE},
                        null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

                if (callLogCursor == null) {
                    return null;
                }
                if (callLogCursor.moveToNext()) {
                    String number = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.NUMBER));
                    int type = callLogCursor.getInt(callLogCursor.getColumnIndex(CallLog.Calls.TYPE));
                    String callTypeString = getCallLogCallTypeString(context, type);
                    String name = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    if (TextUtils.isEmpty(name)) {
                        name = ContactUtils.findContactName(context, number);
                    }
                    long date = callLogCursor.getLong(callLogCursor.getColumnIndex(CallLog.Calls.DATE));
                    String callId = callLogCursor.getString(callLogCursor.getColumnIndex(CallLog.Calls._ID));
                    int duration = callLogCursor.getInt(callLogCursor.getColumnIndex(CallLog.Calls.DURATION));

                    callInfo.name = name;
                    if (TextUtils.isEmpty(number) || TextUtils.equals(number, "-1")) {
                        callInfo.number = context.getString(R.string.item_call_log_hidden_number);
                    } else {
                        callInfo.number = formatPhoneNum(number);
                    }
                    callInfo.date = date;
                    callInfo.duration = duration;
                    callInfo.type = type;
                    callInfo.typeString = callTypeString;
                    callInfo.callLogId = callId;
                }
                // This runs even when the log is empty, so the result then carries only the
                // duration from Preferences.
                int duration = Preferences.getCallLogTimeDuration(context);
                callInfo.duration = duration;
            } catch (Exception e) {
                e.printStackTrace();
                return callInfo;
            } finally {
                if (callLogCursor != null && !callLogCursor.isClosed()) {
                    callLogCursor.close();
                }
            }
            return callInfo;
        }
        return null;
    }
}
