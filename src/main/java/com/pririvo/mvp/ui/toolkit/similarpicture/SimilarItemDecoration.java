/*
 * Spaces the items of a RecyclerView. Every item gets a 10 dp gap below it, except the last item,
 * which gets 60 dp instead.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;

public class SimilarItemDecoration extends RecyclerView.ItemDecoration {

    public Context mContext;

    /**
     * Converted to pixels once, at construction, using the given context.
     */
    public final int mDividerHeight;

    public SimilarItemDecoration(Context context) {
        this.mContext = context;
        mDividerHeight = ToolUtils.dpToPx(mContext, 10.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // A view with no adapter position returns -1. That gets the normal gap unless the item
        // count is zero.
        int index = parent.getChildAdapterPosition(view);

        // the last item gets extra bottom space
        if(index == state.getItemCount() - 1 ) {
            outRect.bottom = ToolUtils.dpToPx(mContext, 60.0F);
        }else{
            outRect.bottom = mDividerHeight;
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Adds no drawing beyond the default.
        super.onDrawOver(c, parent, state);
    }
}
