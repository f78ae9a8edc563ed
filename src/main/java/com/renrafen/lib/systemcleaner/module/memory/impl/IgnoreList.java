package com.renrafen.lib.systemcleaner.module.memory.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.systemcleaner.module.memory.IList;

import java.util.ArrayList;
import java.util.List;

/**
 * Simply implements IList
 * and ignores packages starting with two built-in prefixes or the caller's package name.
 *
 *  If you want to add more ignore packages, you could defined your own implement.
 */
public class IgnoreList implements IList {

    public String primaryPrefix = "com.renrafen";
    public String secondaryPrefix = "mobi.infolife";

    public List<String> prefixes = new ArrayList<>();

    public IgnoreList(Context context) {
        prefixes.add(primaryPrefix);
        prefixes.add(secondaryPrefix);
        // The caller's own package is added to the two built-in prefixes.
        prefixes.add(context.getPackageName());
    }

    @Override
    public boolean isIgnored(String name) {
        // A null or empty name is never ignored.
        if(TextUtils.isEmpty(name)) return false;

        for (String prefix : prefixes) {

            // Empty prefixes are skipped so they match nothing.
            if (TextUtils.isEmpty(prefix)) continue;

            // Prefix match, so a package's sub-processes such as "pkg:remote" are ignored too.
            if(name.startsWith(prefix)) {
               return true;
            }
        }

        return false;
    }
}
