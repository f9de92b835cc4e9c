// Stand-in for com.google.android:flexbox (FlexboxLayoutManager), whose support-library build no registry
// serves (the served 3.0.0 is AndroidX). Written from the app's callers: new FlexboxLayoutManager(Context,
// FlexDirection.ROW, 1) on a v7 RecyclerView of short tags, subclassed to turn vertical scrolling off.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out left to right in rows (the only direction callers use); with flexWrap 0 (no wrap) they
 * stay on one row, otherwise a row wraps when the next item does not fit. Every item is laid out
 * and nothing scrolls.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private static final int NOWRAP = 0;

    private final int mFlexWrap;

    /** flexDirection: only FlexDirection.ROW is asked for, and rows are what this lays out. */
    public FlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        mFlexWrap = flexWrap;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (mFlexWrap != NOWRAP && x > left && x + w > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
