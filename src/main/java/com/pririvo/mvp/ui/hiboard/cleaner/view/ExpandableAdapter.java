/*
 * Maps taps on group headers to expanding or collapsing groups, and tells the RecyclerView exactly
 * which rows appeared or vanished. Row count and header positions come from the shared
 * ExpandableList, which lays out groups as flat rows. Subclasses create and bind the holders.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over groups that expand into their children. View type 1 is a group
 * header; the others are children.
 */
public abstract class ExpandableAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder, G extends Group<?>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {

    /**
     * Built from a copy of the constructor's list, so later changes to the caller's list are not
     * seen here.
     */
    public final ExpandableList<G> mList;

    public ExpandableAdapter(List<G> groups) {
        mList = new ExpandableList<>(groups);
    }

    /**
     * groupPosition is an index into the group list, not a flat row index.
     */
    public G getGroup(int groupPosition) {
        return mList.mGroups.get(groupPosition);
    }

    @Override
    public int getItemCount() {
        return mList.getVisibleCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only group holders get this adapter as click listener, so only header taps reach
        // toggleGroup.
        if (viewType == Position.TYPE_GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    /** Expands a collapsed group or collapses an expanded one. */
    public void toggleGroup(int groupPosition) {
        G group = getGroup(groupPosition);
        // The header index counts only earlier groups, so reading it before setExpand gives the
        // same value. Example: A expanded with 3 children, then collapsed B with 2 gives header 4;
        // expanding inserts rows 5–6, and the count goes from 6 to 8.
        int header = mList.indexGroup(group);
        boolean expand = !group.isExpand();
        group.setExpand(expand);
        notifyItemChanged(header);
        if (expand) {
            notifyItemRangeInserted(header + 1, group.getChildCount());
        } else {
            notifyItemRangeRemoved(header + 1, group.getChildCount());
        }
    }

    @Override
    public void onGroupClick(int groupPosition) {
        toggleGroup(groupPosition);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, G group, int flatPosition, int groupPosition);

    public abstract void onBindChildViewHolder(CVH holder, G group, int flatPosition, int groupPosition, int childPosition);
}
