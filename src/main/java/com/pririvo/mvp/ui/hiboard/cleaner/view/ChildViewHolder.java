package com.pririvo.mvp.ui.hiboard.cleaner.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A child row, with the group and child index it is bound to.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {
    public int mGp;
    public int mCp;

    public ChildViewHolder(View itemView) {
        super(itemView);
    }

    public int getGp() {
        return mGp;
    }

    public void setGp(int gp) {
        mGp = gp;
    }

    public int getCp() {
        return mCp;
    }

    public void setCp(int cp) {
        mCp = cp;
    }
}
