/*
 * Receives either a parsed CallRecord or a failure reason from a number lookup.
 */
package app.lookup;

import app.callrecord.CallRecord;

public interface LookupListener {

    void onResult(CallRecord info);

    void onError(String reason);
}
