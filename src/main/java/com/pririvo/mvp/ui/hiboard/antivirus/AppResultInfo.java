package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.renrafen.lib.config.GlobalConfig;

/**
 * An app that the virus scan rated (score) or that the user whitelisted; its icon and name come
 * from the package manager of the app's context when first asked for.
 */
public class AppResultInfo {

    public final String packageName;
    public final int score;
    public Drawable appIcon;
    public String appName;

    public AppResultInfo(String packageName, int score) {
        this.packageName = packageName;
        this.score = score;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getScore() {
        return score;
    }

    public Drawable getAppIcon() {
        load();
        return appIcon;
    }

    public String getAppName() {
        load();
        return appName;
    }

    private void load() {
        if (appName != null) return;
        appName = packageName;
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null) return;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            appName = info.loadLabel(pm).toString();
            appIcon = info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            appIcon = pm.getDefaultActivityIcon();
        }
    }
}
