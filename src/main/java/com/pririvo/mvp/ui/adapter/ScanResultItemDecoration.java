/*
 * Draws a header above the first recommended row of the scan result list. getItemOffsets reserves
 * an 87dp gap above that row and a 60dp bottom gap after the final row, and caches whether every
 * row is recommended. onDrawOver then paints a string resource into each visible gap, adding a
 * 21dp light band at the gap's top only when isAllRecommed is false. Both methods cast the adapter
 * to ScanResultFragment.TaskInfoAdapter, so the decoration must be attached to a list that uses
 * that adapter.
 */
package com.pririvo.mvp.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.mvp.ui.fragment.ScanResultFragment;

public class ScanResultItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height in pixels of the gap reserved above the first recommended row; converted once from
     * 87dp, e.g. 261px at a screen density of 3.
     */
    public final int mDecorationHeight;
    public Context mContext;
    public final Paint mPaint;
    public final Paint mLinePaint;
    public int mLeftStart;
    /**
     * Written only in getItemOffsets when it reaches the first recommended row, then read by
     * onDrawOver; RecyclerView computes offsets during layout before it draws, so the value comes
     * from the latest layout pass.
     */
    public boolean isAllRecommed;

    public ScanResultItemDecoration(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface typeface = ResourcesCompat.getFont(mContext, R.font.roboto_medium);
        mPaint.setTypeface(typeface);
        mLeftStart = ToolUtils.dpToPx(context, 20f);
        mDecorationHeight = ToolUtils.dpToPx(context, 87f);
        /*设置画笔字体大小*/
        mPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        mPaint.setColor(Color.parseColor("#b3050505"));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#F8F8F8"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Only the last adapter position (count - 1) gets the 60dp of extra bottom space.
        if (index == count - 1) {
            outRect.bottom = ToolUtils.dpToPx(mContext, 60f);
        }
        ScanResultFragment.TaskInfoAdapter taskInfoAdapter = (ScanResultFragment.TaskInfoAdapter) parent.getAdapter();
        // The top gap goes on the row for which the adapter reports true, so onDrawOver finds the
        // same row and paints into the space between it and the row above.
        if (taskInfoAdapter.isFirstRecommon(index)) {
            outRect.top = mDecorationHeight;
            isAllRecommed = taskInfoAdapter.isAllRecommed();
        }

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        ScanResultFragment.TaskInfoAdapter taskInfoAdapter = (ScanResultFragment.TaskInfoAdapter) parent.getAdapter();
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            if (taskInfoAdapter.isFirstRecommon(childAdapterPosition)) {
                String describe = mContext.getString(R.string.recommon_keep_awake);
                if (!TextUtils.isEmpty(describe)) {
                    float itemHeight = mDecorationHeight;
                    // Baseline of the text: start at the gap's top (view top minus the gap
                    // height), center the text box in the gap, subtract fontMetrics.top (negative)
                    // to move from the box top to the baseline, then shift 10dp lower. E.g. a
                    // 261px gap and 60px text height put the box top 100.5px into the gap before
                    // the 10dp shift.
                    float y = view.getTop() - itemHeight + (itemHeight - textHeight) / 2 - fontMetrics.top + ToolUtils.dpToPx(mContext, 10f);
                    if (!isAllRecommed) {
                        // The band spans the full width from the gap's top down 21dp; when all
                        // rows are recommended only the text is drawn.
                        c.drawRect(0, view.getTop() - mDecorationHeight, parent.getWidth(), view.getTop() - mDecorationHeight + ToolUtils.dpToPx(mContext, 21f), mLinePaint);
                    }
                    c.drawText(describe, mLeftStart, y, mPaint);
                }
            }
        }
    }

}
