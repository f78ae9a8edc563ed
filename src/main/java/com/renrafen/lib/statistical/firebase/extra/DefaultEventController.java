package com.renrafen.lib.statistical.firebase.extra;

import android.content.Context;

/**
 * Decides which events FirebaseEvent passes on; by default all of them.
 */
public class DefaultEventController {

    public boolean needSend(Context context, String id) {
        return true;
    }
}
