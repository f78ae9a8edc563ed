/*
 * Spaces and divides app list rows: each row gets a thin bottom gap and the last row a larger one.
 * A line is drawn across each visible child's bottom edge from a left inset to the list's right
 * edge.
 */
package com.pririvo.mvp.ui.toolkit.appmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;

public class AppManagerItemDecoration extends RecyclerView.ItemDecoration {

    public final Paint mLinePaint;
    public final int mDividerHeight;
    public final float mDividLineLeftStart;
    public Context mContext;


    public AppManagerItemDecoration(Context context) {

        mContext = context;
        mDividerHeight = ToolUtils.dpToPx(context, 0.5f);
        mDividLineLeftStart = ToolUtils.dpToPx(context, 64.0f);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#14000000"));
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemCount = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        //最后一个时，设置底部留出相应空间
        if (position == itemCount - 1) {
            outRect.bottom = ToolUtils.dpToPx(mContext, 60.0f);
        }else {
            // Other rows get exactly the divider height, so the line drawn in onDrawOver has its
            // own gap.
            outRect.bottom = mDividerHeight;
        }

    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // Drawn after the children, so lines sit on top of them; the last child's line also
            // appears, at the top of its 60dp gap.
            canvas.drawLine(mDividLineLeftStart, top, parent.getWidth(), top, mLinePaint);
        }
    }
}
