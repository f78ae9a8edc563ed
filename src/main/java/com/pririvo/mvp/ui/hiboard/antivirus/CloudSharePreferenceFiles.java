/*
 * Stores the whitelist as a string set in a private preference file. Each change reads a copy of
 * the set, edits it and writes it back with apply.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * The virus scan's stored settings: the packages the user trusts (whitelist), which the scan
 * skips.
 */
public class CloudSharePreferenceFiles {

    public static final String FILE = "cloud_scan";
    public static final String KEY_WHITE_LIST = "white_list";

    public static Set<String> getWhiteList(Context context) {
        // The set from getStringSet must not be changed in place, so a copy is returned and
        // callers may edit it.
        return new HashSet<>(context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getStringSet(KEY_WHITE_LIST, new HashSet<>()));
    }

    public static void addWhiteApp(Context context, String packageName) {
        Set<String> list = getWhiteList(context);
        // Adding a package that is already listed leaves the set as it was; apply writes in the
        // background.
        list.add(packageName);
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_WHITE_LIST, list).apply();
    }

    public static void delWhiteApp(Context context, String packageName) {
        Set<String> list = getWhiteList(context);
        // Removing a package that isn't listed changes nothing, though the set is still written
        // back.
        list.remove(packageName);
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_WHITE_LIST, list).apply();
    }
}
