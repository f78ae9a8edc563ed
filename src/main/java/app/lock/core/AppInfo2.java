/*
 * Holds one app's row data for the lock list: label, icon, package name, sort key, rank and a bit
 * set of flags. Bit 2 backs lock and unlock, and bit 512 backs pin and unpin. Each bit changes on
 * its own, so pinning never disturbs the lock bit.
 */
package app.lock.core;

import android.graphics.drawable.Drawable;

public class AppInfo2 {
	public String label;
	public Drawable icon;
	public String packageName;
	public String sortKey;
	public int flags;
	public int rank;

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}

	public String getLabel() {
		return this.label;
	}

	public boolean isLocked() {
		return hasFlag(2);
	}

	public boolean isPinned() {
		return hasFlag(512);
	}

	public void lock() {
		addFlags(2);
	}

	public void pin() {
		addFlags(512);
	}

	public void unpin() {
		removeFlags(512);
	}

	public void unlock() {
		removeFlags(2);
	}

	public void addFlags(int flag) {
		// ORing sets only the given bits; for example, flags 2 with addFlags(512) gives 514.
		this.flags = flag | this.flags;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * 按标志位返回所在分组: 1, 2, 4, 否则 8.
	 */
	public int getSection() {
		// Bits are tested in the order 1, 2, 4, so the first match wins: flags 6 (bits 2 and 4)
		// gives section 2. Because section values rise in sort order, the adapter's comparator can
		// subtract them.
		if (hasFlag(1)) {
			return 1;
		}

		if (hasFlag(2)) {
			return 2;
		}

		if (hasFlag(4)) {
			return 4;
		}

		return 8;
	}

	public String getSortKey() {
		return sortKey;
	}

	public boolean hasFlag(int flag) {
		return (flag & this.flags) != 0;
	}

	public void removeFlags(int flag) {
		// AND NOT clears only the given bits; for example, 514 with removeFlags(512) gives 2.
		this.flags = ~flag & this.flags;
	}

	public void setSortKey(String key) {
		this.sortKey = key;
	}
}
