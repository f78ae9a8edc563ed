package com.renrafen.lib.gpmanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the store app, or on the store's web site when no store app is there.
 */
public class DownloadAppManager {

    public static final DownloadAppManager sInstance = new DownloadAppManager();

    public static DownloadAppManager getInstance() {
        return sInstance;
    }

    /**
     * from goes out as the referrer's utm_source.
     */
    public void openAppInStore(Context context, String pkg, String from) {
        openStore(context, "details?id=" + pkg + "&referrer=" + Uri.encode("utm_source=" + from), "apps/");
    }

    /**
     * Opens market://query, or the same query under webSection on the store's web site.
     */
    public void openStore(Context context, String query, String webSection) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/" + webSection + query));
            context.startActivity(intent);
        }
    }
}
