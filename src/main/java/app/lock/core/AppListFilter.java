/*
 * Searches the adapter's full app list by label and swaps the result into its visible list. By the
 * Android Filter contract, performFiltering runs on a worker thread and builds a new list.
 * publishResults then runs on the UI thread, copies that list into visibleApps and calls refresh,
 * which re-sorts and redraws.
 */
package app.lock.core;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class AppListFilter extends Filter {

    public final AppListAdapter adapter;

    public AppListFilter(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence keyword) {
        FilterResults results;
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.toString())) {
            results = new FilterResults();
            // An empty keyword yields a copy of every app, so the visible list is later cleared
            // without touching apps.
            results.values = new ArrayList<AppInfo2>(AppListAdapter.getApps(adapter));
            return results;
        }
        else {
            List<AppInfo2> filtered = new ArrayList<AppInfo2>();
            // Matching is a case-insensitive substring test on the trimmed keyword: " Chat "
            // becomes "chat" and matches "GroupChat". A keyword made only of spaces trims to
            // empty, which every non-null label contains, so every labelled app matches.
            keyword = keyword.toString().trim().toLowerCase();

            for(AppInfo2 i : AppListAdapter.getApps(adapter)) {
                String str = i.getLabel();
                if (str != null && str.toLowerCase().contains(keyword)) {
                    filtered.add(i);
                }
            }
            results = new FilterResults();
            results.values = filtered;
            return results;
        }
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        List<AppInfo2> values = (List<AppInfo2>) results.values;
        AppListAdapter.getVisibleApps(adapter).clear();
        AppListAdapter.getVisibleApps(adapter).addAll(values);
        adapter.refresh();
    }
}
