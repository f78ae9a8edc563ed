/*
 * Adds space below each row of a RecyclerView and draws a hairline divider at the bottom of each
 * visible child. The last adapter item gets a 20dp bottom gap instead of the 0.5dp gap used
 * between rows.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;

public class TypeItemDecoration extends RecyclerView.ItemDecoration {
    public Context mContext;
    public final int mDividerHeight;
    /**
     * Lines always start at x = 0, the left edge of the parent.
     */
    public final float mDividLineLeftStart;

    public final Paint mLinePaint;

    public TypeItemDecoration(Context context) {
        mContext = context;
        // This is only the spacing left under each row; the line itself uses the Paint's default
        // stroke width.
        mDividerHeight = ToolUtils.dpToPx(mContext, 0.5f);
        mDividLineLeftStart = 0;
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The alpha of 0x14 over black gives a faint, translucent line.
        mLinePaint.setColor(Color.parseColor("#14000000"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position is compared with the item count, so only the final adapter item gets the
        // larger gap.
        int pos = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (pos == count-1) {
            outRect.bottom = ToolUtils.dpToPx(mContext, 20f);
        } else {
            outRect.bottom = mDividerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Only attached children are walked, so lines are drawn for visible rows alone, each at
        // its child's bottom edge across the full parent width.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int height = parent.getChildAt(i).getBottom();
            c.drawLine(mDividLineLeftStart, height, parent.getWidth(), height, mLinePaint);
        }
    }
}
