/*
 * Callback contract with two hooks, each given a string and a Context.
 */
package app.call.callback;

import android.content.Context;

public interface DialAction {

    void onDial(String reason, Context context);

    void onMessage(String title, Context context);
}
