/*
 * Lets a nested RecyclerView keep horizontal drags from a scrolling parent. On every press it asks
 * the parent not to intercept, and on moves it asks again when the horizontal change exceeds the
 * vertical one. The last touch position is saved after each event, so each delta measures movement
 * since the previous event.
 */
package com.pellanex.paimai.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class Myrecyclerview  extends RecyclerView {

    private float mLastXIntercept = 0;
    private float mLastYIntercept = 0;
    public Myrecyclerview(Context context) {
        super(context);
    }

    public Myrecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Myrecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Coordinates are truncated to whole pixels before the deltas are computed.
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mLastXIntercept;
                float deltaY = y - mLastYIntercept;
                // Example: a move from (100, 200) to (130, 210) gives deltaX 30 and deltaY 10, so
                // the parent is told again not to intercept.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        mLastXIntercept = x;
        mLastYIntercept = y;
        return super.dispatchTouchEvent(ev);
    }
}
