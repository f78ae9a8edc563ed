/*
 * One process-wide instance stores each callback with its optional filter. On the first callback
 * it registers a single receiver for package added, removed and replaced broadcasts. Each
 * broadcast goes through dispatch, which looks up the package once and calls every callback whose
 * filter keeps it. getInstalledPackages runs the same kind of filter over the installed package
 * list.
 */
package com.renrafen.lib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renrafen.lib.config.GlobalConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installed packages, and the fan-out of package added, removed and replaced broadcasts to the
 * callbacks whose filter keeps the package. The receiver is registered on GlobalConfig's context
 * with the first callback.
 */
public class AppsManager {

    public static final AppsManager sInstance = new AppsManager();

    /**
     * Copy-on-write lets dispatch walk a snapshot of the list while addCallback appends to it.
     */
    public final List<Entry> callbacks = new CopyOnWriteArrayList<>();
    public BroadcastReceiver receiver;

    public static AppsManager getInstance() {
        return sInstance;
    }

    /**
     * synchronized so that two first calls can't both register a receiver. A callback added twice
     * is called twice.
     */
    public synchronized void addCallback(Callback callback, PackageFilter filter) {
        callbacks.add(new Entry(callback, filter));
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dispatch(context, intent);
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            // Package broadcasts carry the package as a package: URI, so without this data scheme
            // the filter would match none of them.
            intentFilter.addDataScheme("package");
            GlobalConfig.getInstance().getGlobalContext().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * An add or removal that is part of a replacement is reported once, as an update.
     */
    public void dispatch(Context context, Intent intent) {
        Uri data = intent.getData();
        String action = intent.getAction();
        if (data == null || action == null) {
            return;
        }
        // For a package: URI, the scheme-specific part is the package name.
        String pkg = data.getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // Looked up once for all callbacks; info is null when the package manager no longer knows
        // the package, which the catch in getPackageInfo turns into null. Filters must accept that
        // null.
        PackageInfo info = getPackageInfo(context, pkg);
        for (Entry entry : callbacks) {
            Callback callback = entry.callback;
            PackageFilter filter = entry.filter;
            // A null filter keeps every package.
            if (filter != null && !filter.isFilter(pkg, info)) {
                continue;
            }
            // An upgrade sends removed and added, both with EXTRA_REPLACING true, and then
            // replaced. The first two are skipped below, so each matching callback hears a single
            // onAppUpdate.
            if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                callback.onAppUpdate(pkg, info);
            } else if (replacing) {
                continue;
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                callback.onAppAdd(pkg, info);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // Removals always pass null, not the looked-up info.
                callback.onAppRemove(pkg, null);
            }
        }
    }

    /**
     * The installed packages that the filter keeps, by package name.
     */
    public Map<String, PackageInfo> getInstalledPackages(PackageFilter filter) {
        Map<String, PackageInfo> result = new HashMap<>();
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // Flags 0 ask for the basic package info only.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (filter == null || filter.isFilter(info.packageName, info)) {
                result.put(info.packageName, info);
            }
        }
        return result;
    }

    public static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class Entry {
        public final Callback callback;
        public final PackageFilter filter;

        public Entry(Callback callback, PackageFilter filter) {
            this.callback = callback;
            this.filter = filter;
        }
    }
}
