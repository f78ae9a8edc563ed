package com.pririvo.mvp.ui.hiboard.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Store pages.
 */
public class StoreUtils {

    /**
     * Lists the apps of Lorlebex, the maker of the scan engine, in the store app (or on the store's
     * web site); from goes out as the referrer's utm_source.
     */
    public static void goStoreSearchLorlebex(Context context, String from) {
        String query = "search?q=" + Uri.encode("pub:Lorlebex") + "&referrer=" + Uri.encode("utm_source=" + from);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/" + query));
            context.startActivity(intent);
        }
    }
}
