/*
 * Arranges children in a grid with a fixed number of columns, 4 by default, with 5 dp gaps between
 * columns and rows. onMeasure measures each child within one column's share of the width. When the
 * height is not exact, it sizes itself as rows of the tallest child plus gaps and padding.
 * onLayout then divides the measured size into equal cells and centres each child in its cell.
 * MarginLayoutParams are used so that measureChildWithMargins can read child margins.
 */
package com.renrafen.applock.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.tools.ToolUtils;

/**
 * 按固定列数排列子控件的网格布局
 */
public class ActionLayout extends ViewGroup {
    /**
     * Must be at least 1, because onMeasure and onLayout both divide by it.
     */
    public int columnCount;

    /**
     * In pixels, converted from 5 dp; it only affects column positions in onLayout.
     */
    public int horizontalSpacing; // 字空间距

    /**
     * Used both for the wrap-content height in onMeasure and for row positions in onLayout.
     */
    public int verticalSpacing;

    public ActionLayout(Context context) {
        this(context, null);
    }

    public ActionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int def_space = ToolUtils.dpToPx(context, 5.0F);
        columnCount = 4;
        horizontalSpacing = def_space;
        verticalSpacing = def_space;

        // A clickable group consumes touches that land between its children.
        setClickable(true);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ViewGroup.MarginLayoutParams(p);
    }

    /**
     * Example: 10 children in 4 columns give 3 rows. With 400 px of width inside the padding and
     * 10 px spacing, cellWidth is (400 - 30) / 4 = 92.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count <= 0) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int columnCount = this.columnCount;
        int rowCount;
        if (count % columnCount == 0) {
            rowCount = count / columnCount;
        } else {
            rowCount = count / columnCount + 1;
        }

        int parentWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        int parentHeight = getMeasuredHeight() - paddingBottom - paddingTop;
        int cellWidth = (parentWidth - (columnCount - 1) * horizontalSpacing) / columnCount;
        int cellHeight = (parentHeight - (rowCount - 1) * verticalSpacing) / rowCount;

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();

            int row = i / this.columnCount; // 第几行
            int column = i % this.columnCount; // 第几列

            int margin_left = (cellWidth - viewWidth) / 2;
            int margin_top = (cellHeight - viewHeight) / 2;

            int left = paddingLeft + (cellWidth + horizontalSpacing) * column;
            int top = paddingTop + (cellHeight + verticalSpacing) * row;

            // The child gets the same inset on both sides, so an odd difference changes its width
            // by one pixel: a 61 px child in a 92 px cell gets an inset of 15 and a final width of
            // 62.
            view.layout(left + margin_left, top + margin_top, left + cellWidth - margin_left, top + cellHeight - margin_top);
        }
    }

    /**
     * cellWidth is passed as width already used, so each child gets about one column's share: a
     * 400 px width with 4 columns leaves 100 px, less padding and margins. The spec named
     * childWidthSpec is passed as the parent height spec, so children measure their height
     * unconstrained.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int count = getChildCount();
        if (count <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int cellWidth = width - width / columnCount;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childRowHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, cellWidth, childWidthSpec, 0);
            childRowHeight = Math.max(child.getMeasuredHeight(), childRowHeight);
        }

        // An exact height is kept as given; otherwise 10 children in 4 columns loop for i = 0, 4
        // and 8, giving three tallest-child rows plus two vertical gaps plus padding.
        if (heightMode != MeasureSpec.EXACTLY) {
            height = 0;
            for (int i = 0; i < count; i += columnCount) {
                if (i > 0) {
                    height += verticalSpacing;
                }
                height += childRowHeight;
            }

            height += getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Takes effect on the next measure and layout pass; this setter does not request one itself.
     */
    public void setNumColumns(int columnCount) {
        this.columnCount = columnCount;
    }
}
