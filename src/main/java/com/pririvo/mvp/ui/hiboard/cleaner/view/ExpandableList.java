package com.pririvo.mvp.ui.hiboard.cleaner.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The groups of an ExpandableAdapter seen as flat rows: each group's header, then its children
 * while it is expanded.
 */
public class ExpandableList<G extends Group<?>> {

    public final List<G> mGroups;

    /** Keeps its own copy of the list, since checkAndRemove drops groups from it. */
    public ExpandableList(List<G> groups) {
        mGroups = new ArrayList<>(groups);
    }

    public int getVisibleCount() {
        int count = 0;
        for (G group : mGroups) {
            count += 1 + (group.isExpand() ? group.getChildCount() : 0);
        }
        return count;
    }

    public Position getPosition(int flatIndex) {
        int index = flatIndex;
        for (int gp = 0; gp < mGroups.size(); gp++) {
            if (index == 0) return Position.obtain(Position.TYPE_GROUP, gp, -1);
            index--;
            G group = mGroups.get(gp);
            int shown = group.isExpand() ? group.getChildCount() : 0;
            if (index < shown) return Position.obtain(Position.TYPE_CHILD, gp, index);
            index -= shown;
        }
        throw new IndexOutOfBoundsException("row " + flatIndex + " of " + getVisibleCount());
    }

    /** The flat index of the group's header, or -1. */
    public int indexGroup(G group) {
        int flat = 0;
        for (G g : mGroups) {
            if (g == group) return flat;
            flat += 1 + (g.isExpand() ? g.getChildCount() : 0);
        }
        return -1;
    }

    /** Drops the groups that hold nothing. */
    public void checkAndRemove() {
        for (Iterator<G> it = mGroups.iterator(); it.hasNext(); ) {
            if (it.next().getChildCount() == 0) it.remove();
        }
    }
}
