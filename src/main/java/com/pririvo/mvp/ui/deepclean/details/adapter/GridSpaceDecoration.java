package com.pririvo.mvp.ui.deepclean.details.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the cells of a grid: horizontalSpace between columns, verticalSpace under each row, left
 * and right at the grid's edges, top over the first item and bottom under the last. Cells keep
 * one width; items that span the whole row (group headers) get no side space.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    public final int horizontalSpace;
    public final int verticalSpace;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public GridSpaceDecoration(int horizontalSpace, int verticalSpace, int left, int top, int right, int bottom) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = top;
        }
        outRect.bottom = position == state.getItemCount() - 1 ? bottom : verticalSpace;
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.getSpanSize() >= spanCount) {
            return;
        }
        // Each cell gives up the same width: the edges and the gaps shared out over the columns.
        int perCell = (left + right + (spanCount - 1) * horizontalSpace) / spanCount;
        outRect.left = left + params.getSpanIndex() * (horizontalSpace - perCell);
        outRect.right = perCell - outRect.left;
    }
}
