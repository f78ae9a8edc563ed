/*
 * Backs the app lock RecyclerView with two lists: apps holds every entry, and visibleApps holds
 * the subset on screen. AppListFilter rewrites visibleApps, and refresh re-sorts it before
 * redrawing. Rows are ordered by section, then pinned state, then label, then rank. A row's
 * section together with the expanded flag picks one of five view holders. Row actions change pin
 * flags and forward the package to the LockerContract store.
 */
package app.lock.core;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.locker.ui.LockerContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

	/**
	 * Master list; the filter searches this one in both of its branches, so entries hidden by a
	 * search remain here.
	 */
	public final List<AppInfo2> apps = new ArrayList<AppInfo2>();
	/**
	 * What the RecyclerView shows; positions given to getItem, getItemViewType and the setItem
	 * methods index this list, not apps.
	 */
	public final List<AppInfo2> visibleApps = new ArrayList<AppInfo2>();
	/**
	 * Switches section 2, 4 and 8 rows to their alternate view types; see getItemViewType.
	 */
	public boolean expanded = false;
	public final LockerContract store;
	public final Comparator<AppInfo2> comparator;
	public boolean searching = false;

	public AppListAdapter(LockerContract store, boolean expanded) {
		this.comparator = new Comparator<AppInfo2>() {
			@Override
			public int compare(AppInfo2 left, AppInfo2 right) {
				// getSection yields only 1, 2, 4 or 8, so this subtraction cannot overflow and
				// places lower sections first.
				int section = left.getSection() - right.getSection();
				if (section != 0) {
					return section;
				}

				// Within one section, pinned entries come before unpinned ones.
				if (left.isPinned() && ! right.isPinned()) {
					return -1;
				}

				if (! left.isPinned() && right.isPinned()) {
					return 1;
				}

				// When either label is null the names count as equal and rank decides; for
				// example, two unlabeled entries with ranks 3 and 7 sort the rank 3 entry first.
				int name = 0;
				if (left.getLabel() != null && right.getLabel() != null) {
					name = left.getLabel().compareTo(right.getLabel());
				}

				return name != 0 ? name : left.getRank() - right.getRank();
			}
		};

		this.expanded = expanded;
		this.store = store;
	}

	public static List<AppInfo2> getApps(AppListAdapter adapter) {
		return adapter.apps;
	}

	public static List<AppInfo2> getVisibleApps(AppListAdapter adapter) {
		return adapter.visibleApps;
	}

	public void refresh() {
		// Only visibleApps is sorted; apps keeps insertion order, and filter results pass through
		// here after publishResults.
		Collections.sort(visibleApps, comparator);
		this.notifyDataSetChanged();
	}

	public void expand() {
		// Expanding also sets the searching flag. The full redraw rebuilds every row with the
		// alternate holder types.
		this.expanded = true;
		setSearching(true);
		this.notifyDataSetChanged();
	}

	public List<AppInfo2> getCollections() {
		return apps;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	public AppInfo2 getItem(int position) {
		return visibleApps.get(position);
	}

	@Override
	public int getItemCount() {
		return visibleApps.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Maps a section to a view type for onCreateViewHolder. Section 1 gives the header type 4.
		// Sections 2 and 8 give 3 when expanded, otherwise 2. Section 4 gives 1 when expanded,
		// otherwise 0.
		int section = visibleApps.get(position).getSection();
		switch (section) {
			case 1:
				return 4;

			case 2:
			case 8:
				return expanded ? 3 : 2;

			case 4:
				return expanded ? 1 : 0;

			default:
				return section;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
		AppInfo2 app = visibleApps.get(position);
		// HeaderViewHolder gets no bind call, so header rows keep their inflated content.
		if (vh instanceof AppLockViewHolder) {
			((AppLockViewHolder) vh).bind(app);
		}
		else if (vh instanceof SelectedAppViewHolder) {
			((SelectedAppViewHolder) vh).bind(app);
		}
		else if (vh instanceof RecommendViewHolder) {
			((RecommendViewHolder) vh).bind(app);
		}
		else if (vh instanceof RecommendSelectedViewHolder) {
			((RecommendSelectedViewHolder) vh).bind(app);
		}
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		switch (i) {
			case 0:
				return new RecommendSelectedViewHolder(viewGroup, this);

			case 1:
				return new RecommendViewHolder(viewGroup, this);

			case 2:
				return new SelectedAppViewHolder(this, viewGroup);

			case 3:
				return new AppLockViewHolder(viewGroup, this);

			case 4:
				return new HeaderViewHolder(viewGroup.getContext(), viewGroup);

			default:
				throw new IllegalArgumentException("unknown viewType:" + i);
		}
	}

	/**
	 * 过滤列表.
	 */
	public final Filter filter = new AppListFilter(this);

	public void setApps(List<AppInfo2> apps) {
		// Both lists are replaced, which discards any active filter result; refresh then sorts and
		// redraws.
		this.apps.clear();
		this.apps.addAll(apps);

		this.visibleApps.clear();
		this.visibleApps.addAll(apps);
		this.refresh();
	}

	public void sortApps(List<AppInfo2> apps) {
		if (null == apps) {
			return;
		}
		Collections.sort(apps, comparator);
	}

	public void setItemLocked(int position, boolean select) {
		AppInfo2 e = getItem(position);
		String packageName = e.getPackageName();
		// Every entry in apps that shares the row's package name has its pin bit changed, so
		// duplicate entries stay consistent. The redraw at the end does not re-sort.
		if (select) {
			for (AppInfo2 r : this.apps) {
				if (TextUtils.equals(r.getPackageName(), packageName)) {
					r.pin();
				}
			}

			// The store is told to select or deselect the package only after the local flags have
			// changed.
			store.selectPackage(e.getPackageName());
		}
		else {
			for (AppInfo2 r : this.apps) {
				if (TextUtils.equals(r.getPackageName(), packageName)) {
					r.unpin();
				}
			}
			store.deselectPackage(e.getPackageName());
		}
		this.notifyDataSetChanged();
	}

	public void setSearching(boolean searching) {
		this.searching = searching;
	}

	public boolean isSearching() {
		return searching;
	}

	public void addApps(List<AppInfo2> apps) {
		// New entries skip the filter and join visibleApps even while a search is active.
		this.apps.addAll(apps);
		this.visibleApps.addAll(apps);
		this.refresh();
	}

	public void removeApp(AppInfo2 app) {
		// Only entries present in apps are removed; an entry found in visibleApps alone is left in
		// place.
		if (app != null && this.apps.contains(app)) {
			this.apps.remove(app);

			if (this.visibleApps.contains(app)) {
				this.visibleApps.remove(app);
			}
		}
	}

	public int getItemSection(int position) {
		return visibleApps.get(position).getSection();
	}

	public void setItemPinned(int position, boolean pinned) {
		AppInfo2 info = getItem(position);

		// Unlike setItemLocked, this changes no local flags; it only asks the store to lock or
		// unlock the row's package.
		if (pinned) {
			store.requestLock(info.getPackageName());
		}
		else {
			store.unlockPackage(info.getPackageName());
		}
	}

	public void clearStore() {
		store.showTip();
	}
}
