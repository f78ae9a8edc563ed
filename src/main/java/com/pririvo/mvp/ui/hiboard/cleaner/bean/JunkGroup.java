/*
 * Keeps one category of junk entries and tracks a three-way check state plus the total size of
 * what is selected. Leaf entries are counted in totalSize when they are added checked or toggled
 * through onCheckedChanged. App entries are counted when toggled through onAppAllCheckChanged.
 * handleAll rebuilds the total from non-app entries only. The group state is derived from leaf
 * entries alone, because multi-part entries are skipped.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.bean;

import com.pririvo.mvp.ui.hiboard.cleaner.view.Group;

import java.util.List;

public final class JunkGroup extends Group<SizeSelector> {
	public boolean isAlready;
	public int mCheckState;
	public long totalSize;

	public JunkGroup(String id) {
		super(id);
		isAlready = false;
		mCheckState = STATE_UNCHECKED;
	}

	public int searchChildIndex(SizeSelector selector) {
		return children.indexOf(selector);
	}

	/**
	 * Uses the same first-state-then-compare rule as AppCacheSizeSelector.refreshState and returns
	 * -1 when the group has no leaf entries.
	 */
	private int determineCheckState() {
		int checkState = -1;
		for (SizeSelector s : children)
			if (!s.multiPart()) {
				int status = s.getSelectState();
				if (checkState < 0) {
					checkState = status;
				} else if (checkState != status || checkState == STATE_INDETERMINE) {
					return STATE_INDETERMINE;
				}
			}
		return checkState;
	}

	public void addJunk(SizeSelector selector) {
		// Only checked leaves count toward the total; app entries are added without changing it.
		if (!selector.multiPart() && selector.getSelectState() == STATE_CHECKED) {
			totalSize += selector.sizeOf();
		}
		addChild(selector);
	}

	public int getSelectState() {
		return mCheckState;
	}
	
	public boolean hasChecked() {
		return mCheckState != STATE_UNCHECKED;
	}

	/**
	 * Flips the entry's state; indeterminate counts as not checked, so it becomes checked. For an
	 * app entry it also sets every file to match and adds or subtracts the app's stored size. The
	 * group check state is not refreshed here. Returns 1 plus the app's file count, so an app with
	 * 3 files returns 4.
	 */
	public int onAppAllCheckChanged(SizeSelector selector) {
		int addSum = 1;
		int selectState = selector.getSelectState();
		boolean selectBoolean = selectState == SizeSelector.STATE_CHECKED;
		if(selectBoolean){
			selector.setSelectState(SizeSelector.STATE_UNCHECKED);
		}else {
			selector.setSelectState(SizeSelector.STATE_CHECKED);
		}
		selectBoolean = !selectBoolean;
		if (selector instanceof AppCacheSizeSelector) {
			AppCacheSizeSelector appSelector = (AppCacheSizeSelector) selector;
			appSelector.handleAll(selectBoolean);
			if (selectBoolean) {
				totalSize += appSelector.sizeOf();
			} else {
				totalSize -= appSelector.sizeOf();
			}
			addSum += appSelector.getChildCount();
		}
		return addSum;
	}

	public void onCheckedChanged(SizeSelector selector, boolean checked) {
		// Returns early when the entry already has the requested state, so a repeated call cannot
		// add the same size twice.
		if (selector.getSelectState() == STATE_CHECKED == checked) return;
		selector.setSelectState(checked ? STATE_CHECKED : STATE_UNCHECKED);
		if (checked)
			totalSize += selector.sizeOf();
		else
			totalSize -= selector.sizeOf();
		refreshCheckState();
	}

	public void refreshCheckState() {
		mCheckState = determineCheckState();
	}

	/**
	 * App entries run handleAll on their own files, but their sizes are not summed here, so
	 * checking all totals only the leaf entries. Unchecking always sets the total to 0.
	 */
	public void handleAll(boolean checked) {
		long totalSizeSum = 0;
		for (SizeSelector s : children) {
			if(s instanceof AppCacheSizeSelector){
				AppCacheSizeSelector selector = (AppCacheSizeSelector)s;
				selector.handleAll(checked);
			}else {
				s.setSelectState(checked ? STATE_CHECKED : STATE_UNCHECKED);
				totalSizeSum += s.sizeOf();
			}
		}
		totalSize = checked?totalSizeSum:0;
		mCheckState = checked ? STATE_CHECKED : STATE_UNCHECKED;
	}

	@Override
	public List<SizeSelector> getChildren() {
		return children;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public boolean getIsAlready() {
		return isAlready;
	}

	public void setIsAlready(boolean isAlready) {
		this.isAlready = isAlready;
	}
}
