/*
 * Shows the stoppable apps found by a scan as a list of ticks and hands the ticked ones on. A
 * caller fills the list through setTaskInfoItems, which orders the items and ticks them in
 * advance. onCreateView reads the type from the arguments, builds the adapter over the same
 * mItems, and labels the button by type. Each tap on a row flips its tick, redraws the row and
 * updates the count. The button collects the ticked apps and starts CleanerManager with the type
 * and the "from" argument.
 */
package com.pririvo.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;
import com.pririvo.cleaner.CleanerManager;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.mvp.model.entity.TaskInfo;
import com.pririvo.mvp.ui.adapter.ScanResultItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that deep boost (type 3) or the cooler (type 4) can stop. Apps worth keeping awake
 * come last, under their own label, and start unticked; the button hands the ticked ones to
 * CleanerManager, which stops them through the accessibility service, or posts CleanInAppEvent
 * for the hosting screen when a permission is missing.
 */
public class ScanResultFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onCreateView and stopSelected.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_FROM = "from";

    /**
     * Shared by the fragment and its adapter. The adapter reads it directly, so any change shows
     * at the next bind.
     */
    public final List<TaskInfo> mItems = new ArrayList<>();
    public int mType;
    public TaskInfoAdapter mAdapter;
    public TextView mCountTv;

    public static ScanResultFragment newInstance(int type, String from) {
        ScanResultFragment fragment = new ScanResultFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the list, apps to keep awake last; the others are ticked.
     */
    public void setTaskInfoItems(List<TaskInfo> items, int type) {
        // Clearing first makes each call replace the previous list; a null list leaves it empty,
        // with only the type updated.
        mType = type;
        mItems.clear();
        if (items == null) return;
        List<TaskInfo> awake = new ArrayList<>();
        for (TaskInfo item : items) {
            // Every item's mark is reset, so only the one set below carries it, even when the same
            // objects were passed in before.
            item.setFirstRecommon(false);
            item.setChecked(!item.isRecommAwake());
            (item.isRecommAwake() ? awake : mItems).add(item);
        }
        // Example: A (normal), B (awake), C (normal), D (awake) end up as A, C, B, D, with A and C
        // ticked and only B marked first.
        if (!awake.isEmpty()) awake.get(0).setFirstRecommon(true);
        mItems.addAll(awake);
    }

    public int getSelectedCount() {
        int count = 0;
        for (TaskInfo item : mItems) {
            if (item.isChecked()) count++;
        }
        return count;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_result, container, false);
        // A type in the arguments wins over the one given to setTaskInfoItems; with no arguments
        // the earlier mType stays.
        if (getArguments() != null) mType = getArguments().getInt(KEY_TYPE, mType);
        mCountTv = view.findViewById(R.id.scan_result_count_tv);
        RecyclerView list = view.findViewById(R.id.scan_result_rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TaskInfoAdapter();
        list.setAdapter(mAdapter);
        list.addItemDecoration(new ScanResultItemDecoration(getContext()));
        TextView action = view.findViewById(R.id.scan_result_action_tv);
        // Type 4 gets the cool label; every other type gets the boost label.
        action.setText(mType == 4 ? R.string.scan_result_cool : R.string.scan_result_boost);
        action.setOnClickListener(v -> stopSelected());
        // Fills the count at once from whatever mItems holds when the view is made.
        updateCount();
        return view;
    }

    private void updateCount() {
        // The format gets the ticked count, then the total; 3 ticked out of 5 apps passes 3 and 5.
        mCountTv.setText(getString(R.string.scan_result_count, getSelectedCount(), mItems.size()));
    }

    private void stopSelected() {
        List<TaskInfo> selected = new ArrayList<>();
        for (TaskInfo item : mItems) {
            if (item.isChecked()) selected.add(item);
        }
        // Does nothing when no app is ticked, or when the host is not a PermissionBaseActivity,
        // which CleanerManager.start takes.
        if (selected.isEmpty() || !(getActivity() instanceof PermissionBaseActivity)) return;
        Bundle args = getArguments();
        // Without arguments the origin is passed on as null.
        String from = args == null ? null : args.getString(KEY_FROM);
        CleanerManager.getInstance().start((PermissionBaseActivity) getActivity(), selected, mType, from);
    }

    @Override
    public String getCurrentFragmentName() {
        return null;
    }

    public class TaskInfoAdapter extends RecyclerView.Adapter<TaskInfoAdapter.Holder> {

        /** True for the first app of those worth keeping awake, which the label sits above. */
        public boolean isFirstRecommon(int position) {
            // The range check lets a caller ask about any position, including -1, without an
            // exception.
            return position >= 0 && position < mItems.size() && mItems.get(position).isFirstRecommon();
        }

        /**
         * Also true for an empty list, since the loop then finds no item that isn't marked to keep
         * awake.
         */
        public boolean isAllRecommed() {
            for (TaskInfo item : mItems) {
                if (!item.isRecommAwake()) return false;
            }
            return true;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_result, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TaskInfo item = mItems.get(position);
            holder.icon.setImageDrawable(item.getIcon());
            holder.name.setText(item.getName());
            holder.check.setChecked(item.isChecked());
            // The listener holds this bound item, while the redraw uses the holder's current
            // adapter position.
            holder.itemView.setOnClickListener(v -> {
                item.setChecked(!item.isChecked());
                notifyItemChanged(holder.getAdapterPosition());
                updateCount();
            });
        }

        /**
         * The views are looked up once per holder and reused across binds.
         */
        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;
            final CheckBox check;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                name = itemView.findViewById(R.id.name);
                check = itemView.findViewById(R.id.checkbox);
            }
        }
    }
}
