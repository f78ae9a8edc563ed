package com.pririvo.mvp.ui.hiboard.utils;

import android.content.Context;
import android.net.Uri;

import com.renrafen.lib.gpmanager.DownloadAppManager;

/**
 * Store pages.
 */
public class StoreUtils {

    /**
     * Lists the apps of Lorlebex, the maker of the scan engine, in the store; from goes out as the
     * referrer's utm_source.
     */
    public static void goStoreSearchLorlebex(Context context, String from) {
        String query = "search?q=" + Uri.encode("pub:Lorlebex") + "&referrer=" + Uri.encode("utm_source=" + from);
        DownloadAppManager.getInstance().openStore(context, query, "");
    }
}
