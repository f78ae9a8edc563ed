/*
 * Splits a set of package names into comma-joined chunks and logs each chunk as a Locker_Selected
 * event; confirmSelection calls it with the presenter's selection. Chunk contents follow the set's
 * iteration order.
 */
package app.locker.ui;

import android.content.Context;
import android.text.TextUtils;

import app.lock.core.AppLockStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PackageNameJoiner {

    /**
     * Logs the chosen packages, one event per chunk of names, so each value stays under the
     * analytics limit of 100 characters.
     */
    public static void persistSelected(Context context, Set<String> packageNames) {
        final int count = packageNames.size();
        for (String names : splitPackageNames(packageNames)) {
            AppLockStatistics.sendEvent(context, "Locker_Selected", "Name", names);
        }
    }

    /**
     * Null or empty names are skipped, and an empty set returns an empty list.
     */
    public static List<String> splitPackageNames(Set<String> packageNames) {
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (final String packageName : packageNames) {
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            // Maximum desired length.
            if (sb.length() > 0 && sb.length() + packageName.length() >= 99) {
                sb.deleteCharAt(sb.length() - 1);//delete ,
                results.add(sb.toString());
                sb.delete(0, sb.length());
            }
            sb.append(packageName)
                    .append(",");
        }
        if (sb.length() > 0) {
            //delete ,
            sb.deleteCharAt(sb.length() - 1);
            results.add(sb.toString());
        }
        return results;
    }
}
