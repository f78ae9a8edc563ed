/*
 * A header holder that forwards each tap to its listener with the group index stored through
 * setGp.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A group header row: a tap on it expands or collapses the group.
 */
public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnGroupClickListener {
        void onGroupClick(int groupPosition);
    }

    /**
     * Stays 0 until setGp is called, so a tap on a holder never given an index toggles the first
     * group.
     */
    public int mGp;
    public OnGroupClickListener mOnGroupClickListener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public int getGp() {
        return mGp;
    }

    public void setGp(int gp) {
        mGp = gp;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        mOnGroupClickListener = listener;
    }

    public abstract void expand();

    public abstract void collapse();

    @Override
    public void onClick(View v) {
        // A holder with no listener ignores taps.
        if (mOnGroupClickListener != null) mOnGroupClickListener.onGroupClick(mGp);
    }
}
