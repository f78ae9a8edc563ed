/*
 * Turns the lookup service's JSON string into a CallRecord for a LookupListener and reports each
 * outcome to statistics. A true status fills a record from the data object, delivers it and
 * reports its weight. A false status calls onError and reports result 4. An empty body, malformed
 * JSON or a network failure each call onError with a reason and report result 3.
 */
package app.lookup;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.callrecord.CallRecord;
import app.util.StatisticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LookupCallback extends SimpleNetCallback<String> {

    public final LookupListener callback;

    public LookupCallback(LookupListener callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@Nullable Context context, String s) {
        super.onSuccess(context, s);

        // With no listener the body is not parsed and nothing is reported to statistics.
        if (callback == null) {
            return;
        }

        if (!TextUtils.isEmpty(s)) {
            try {

                JSONObject root = new JSONObject(s);
                // The org.json getters throw JSONException when a key is missing or cannot be
                // converted, so one absent field sends the whole response to the catch block and
                // no partial record is delivered.
                boolean status = root.getBoolean("status");
                if (status) {
                    JSONObject data = root.getJSONObject("data");
                    CallRecord record = new CallRecord();
                    record.setTitle(data.getString("phone"));
                    // The weight is stored as pages; the incoming-call presenter derives its risk
                    // level from it, and the same value is reported here.
                    int pages = data.getInt("weight");
                    record.setPages(pages);
                    record.setSummary(data.getString("tag1Code"));
                    record.setAuthor(data.getString("tag1"));
                    record.setCount(data.getInt("tag1Count"));
                    record.setLabel(data.getString("tag2Code"));
                    record.setNote(data.getString("tag2"));
                    record.setRating(data.getInt("tag2Count"));
                    callback.onResult(record);
                    // The statistics report runs only after the listener has received the record.
                    StatisticsUtils.reportRiskLevel(context, pages);
                } else {
                    callback.onError("not find this phone number");
                    StatisticsUtils.reportResult(context, 4);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError("JSONException :" + e.getMessage());
                StatisticsUtils.reportResult(context, 3);
            }

        } else {
            callback.onError("Result is empty");
            StatisticsUtils.reportResult(context, 3);
        }


    }

    @Override
    public void onFailed(@Nullable Context context, int errCode, String errMsg) {
        super.onFailed(context, errCode, errMsg);
        // As on the success path, statistics are reported only when a listener exists.
        if (callback != null) {
            callback.onError(errMsg);
            StatisticsUtils.reportResult(context, 3);
        }
    }
}
