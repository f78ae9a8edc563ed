/*
 * Shows scanned junk as an expandable list, with a row for each JunkGroup and a row for each of
 * its SizeSelector children. Flat adapter positions map to group and child indices through
 * mList.getPosition; the pooled Position objects are recycled after their fields are read. The
 * adapter registers itself as the click listener on each holder it creates. Each check change
 * updates the JunkGroup model and notifies the affected rows. It then sums every group's total and
 * hands that sum to presenter.performSelectSizeChanged. Children whose selector is multi-part get
 * their own view type and holder.
 */
package com.pririvo.mvp.ui.hiboard.cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.AppCacheSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.CacheFileSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.MultiItemClickListener;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.OnChildCheckChangedListener;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.OnGroupCheckChangedListener;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanPresenter;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ChildViewHolder;
import com.pririvo.mvp.ui.hiboard.cleaner.view.ExpandableAdapter;
import com.pririvo.mvp.ui.hiboard.cleaner.view.Position;

import java.util.List;

public class CleanListRecyclerAdapter extends ExpandableAdapter<ParentViewHolder, ChildViewHolder, JunkGroup>
        implements OnChildCheckChangedListener, OnGroupCheckChangedListener, MultiItemClickListener{
    public final Context mContext;
    /**
     * View type for child rows whose selector reports multiPart; 1 is a group row and 2 a plain
     * child row.
     */
    public static final int VIEW_TYPE_CHILD2 = 3;
    public final CleanPresenter mPresenter;

    public CleanListRecyclerAdapter(Context context, CleanPresenter presenter) {
        super(presenter.getGroups());
        mContext = context;
        mPresenter = presenter;
    }

    /**
     * Adds getTotalSize over all groups, e.g. groups reporting 10 and 5 give 15, and passes the
     * sum to the presenter.
     */
    private void refreshJunkSize() {
        List<JunkGroup> groups = mList.mGroups;
        long totalSize = 0;
        for (int i = 0; i < groups.size(); i++) {
            totalSize += groups.get(i).getTotalSize();
        }
        mPresenter.performSelectSizeChanged(totalSize);
    }

    public void checkSelf() {
        mList.checkAndRemove();
    }

    /**
     * Toggles only the groups that are expanded, so every group ends up collapsed.
     */
    public void collapseAll() {
        List<JunkGroup> groups = mList.mGroups;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).isExpand()) {
                toggleGroup(i);
            }
        }
    }

    @Override
    public int getItemViewType(int flatIndex) {
        // The pooled Position is recycled on both branches, but only after its type and indices
        // have been read.
        Position position = mList.getPosition(flatIndex);
        final int type = position.type;
        // 1 = group row, 2 = plain child row, 3 = multi-part child row
        if (type == 1) {
            position.recycle();
            return 1;
        }
        JunkGroup group = getGroup(position.gp);
        SizeSelector children = group.getChild(position.cp);
        position.recycle();
        if (children.multiPart()) {
            return VIEW_TYPE_CHILD2;
        } else {
            return 2;
        }
    }

    public void insertGroup(JunkGroup junk) {
        List<JunkGroup> groups = mList.mGroups;
        groups.add(junk);
        // The group is appended first, because indexGroup must find it to give the flat row to
        // insert.
        notifyItemInserted(mList.indexGroup(junk));
    }

    public void notifyGroup(JunkGroup group) {
        int index = mList.indexGroup(group);
        // The check state is recomputed before the redraw, so the header matches its children's
        // current selection.
        group.refreshCheckState();
        notifyItemChanged(index);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Multi-part rows go straight to onCreateChildViewHolder; every other view type uses the
        // base class dispatch.
        if (viewType == VIEW_TYPE_CHILD2) {
            return onCreateChildViewHolder(parent, viewType);
        } else
            return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPosition) {
        Position position = mList.getPosition(flatPosition);
        JunkGroup group = getGroup(position.gp);
        // Group and child indices are stored on the holder so its click handler can report them
        // back later.
        switch (holder.getItemViewType()) {
            case 2:
            case VIEW_TYPE_CHILD2:
                ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                childViewHolder.setGp(position.gp);
                childViewHolder.setCp(position.cp);
                onBindChildViewHolder(childViewHolder, group, flatPosition, position.gp, position.cp);
                break;
            case 1:
                ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
                parentViewHolder.setGp(position.gp);
                onBindGroupViewHolder(parentViewHolder, group, flatPosition, position.gp);
                // The arrow is set on every bind to match the group's current expansion state.
                if (group.isExpand()) {
                    parentViewHolder.expand();
                } else {
                    parentViewHolder.collapse();
                }
                break;
        }

        position.recycle();
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, JunkGroup group, int flatPosition,
                                      int groupPosition, int childPosition) {
        SizeSelector c = group.getChild(childPosition);
        // The holder class follows the view type, matching what onCreateChildViewHolder built for
        // it.
        if (holder.getItemViewType() == VIEW_TYPE_CHILD2) {
            MultiPartItemViewHolder itemViewHolder = (MultiPartItemViewHolder) holder;
            itemViewHolder.onBind(mContext, c);
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.onBindViewHolder(mContext, c, childPosition);
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parentViewGroup, int viewType) {
        if (viewType == VIEW_TYPE_CHILD2){
            MultiPartItemViewHolder itemViewHolder = new MultiPartItemViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.clean_sub_item_multi,
                            parentViewGroup, false));
            itemViewHolder.setMultiPartCheckedListener(this);
            return itemViewHolder;
        } else {
            ItemViewHolder itemViewHolder = new ItemViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.clean_sub_item,
                            parentViewGroup, false));
            itemViewHolder.setOnChildCheckedListener(this);
            return itemViewHolder;
        }
    }

    @Override
    public void onBindGroupViewHolder(ParentViewHolder holder, JunkGroup group,
                                      int flatPosition, int groupPosition) {
        holder.setJunkGroup(mContext, group);
    }

    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parentViewGroup, int viewType) {
        ParentViewHolder parentViewHolder = new ParentViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.clean_group_item,
                        parentViewGroup, false));
        // Marked non-recyclable, so RecyclerView never reuses a group row's holder for another
        // position.
        parentViewHolder.setIsRecyclable(false);
        parentViewHolder.setGroupCheckedChangedListener(this);
        return parentViewHolder;
    }

    @Override
    public void onChildCheckChanged(View view, boolean isChecked, int flatPosition, int groupPosition, int position) {
        JunkGroup group = getGroup(groupPosition);
        SizeSelector c = group.getChild(position);
        if (c instanceof CacheFileSelector) {
            // Flat index of the group row is the child's flat position minus the child index minus
            // one, e.g. child 2 at flat 7 gives header 7-2-1=4.
            int index = flatPosition - position - 1;
            CacheFileSelector cfi = (CacheFileSelector) c;
            group.onCheckedChanged(c, isChecked);
            notifyItemChanged(index);
            // A cache file can have an AppCacheSizeSelector parent; the parent's state is
            // recomputed and its row redrawn at header index plus child index plus one.
            AppCacheSizeSelector cs = cfi.getParent();
            if (cs != null) {
                cs.refreshState();
                int childIndex = group.searchChildIndex(cs);
                // A negative index means the parent is not among this group's children, so no
                // parent row is redrawn.
                if (childIndex >= 0) {
                    notifyItemChanged(index + childIndex + 1);
                }
            }
        } else {
            group.onCheckedChanged(c, isChecked);
            notifyItemChanged(flatPosition - position - 1);
        }
        refreshJunkSize();
    }

    /**
     * @see MultiPartItemViewHolder#onClick
     */
    @Override
    public void onCheckedChanged(View view, int flatPosition, int groupPosition, int position) {
        JunkGroup group = getGroup(groupPosition);
        // Clicks on children of a disabled group are ignored.
        if (!group.enable())
            return;
        SizeSelector selector = group.getChild(position);
        // The count returned by onAppAllCheckChanged is the number of rows redrawn, starting at
        // the clicked row.
        int c = group.onAppAllCheckChanged(selector);
        group.refreshCheckState();
        notifyItemChanged(flatPosition - position - 1);
        notifyItemRangeChanged(flatPosition, c);
        refreshJunkSize();
    }

    @Override
    public void onGroupCheckedChanged(int flatPosition, int groupPosition, int state) {
        JunkGroup group = getGroup(groupPosition);
        if (!group.enable())
            return;
        // The header tag state 1 means fully checked, so a click unchecks everything; any other
        // state checks everything.
        boolean toChecked = true;
        // state 1 means the whole group is checked
        if (state == 1) {
            toChecked = false;
        }
        group.handleAll(toChecked);
        // Expanded groups redraw the header plus all children, e.g. a header at 0 with 3 children
        // redraws 4 rows; collapsed groups redraw only the header.
        if (group.isExpand()) {
            notifyItemRangeChanged(flatPosition, 1 + group.getChildCount());
        } else {
            notifyItemChanged(flatPosition);
        }
        refreshJunkSize();
    }
}
