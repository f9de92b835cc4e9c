/*
 * Lays out an adapter's rows in a single horizontal strip and scrolls it with an OverScroller.
 * rebuildChildren turns the rows into children whenever the adapter is set or reports a change.
 * onMeasure and onLayout then size the rows and place them edge to edge, which also sets
 * mMaxScrollX. onInterceptTouchEvent and onTouchEvent drag the strip through scrollTo, start
 * flings that computeScroll plays out frame by frame, or turn a tap into an item click, and every
 * scroll position passes through clampScroll.
 */
package com.pellanex.paimai.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向ListView: the adapter's rows side by side from left to right, scrolled by dragging or
 * flinging. A tap on a row that does not handle clicks itself goes to the OnItemClickListener.
 * Meant for short lists (category strips, limit links): every row is kept as a child, and on a
 * data change the old rows are handed back to the adapter as convertView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * X of the last ACTION_DOWN; the drag starts once the finger is more than the touch slop away
     * from it.
     */
    private float mDownX;
    private float mLastX;
    private boolean mDragging;
    /**
     * Furthest scrollX, set in onLayout as content width minus view width and never below 0; at 0
     * no drag starts.
     */
    private int mMaxScrollX;
    /**
     * View type of each child, so a row is reused only for a row of the same type.
     */
    private final List<Integer> mChildTypes = new ArrayList<>();

    /**
     * A change and an invalidation both rebuild every row, since the strip keeps no per-row state
     * besides the view type.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setHorizontalScrollBarEnabled(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so that its later changes no longer rebuild this strip.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts at the left edge, with any running fling stopped.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Child index equals adapter position, because rebuildChildren adds one child per row in
        // order. The row's left edge is scrolled to the left padding, clamped: left 300, padding
        // 10 and max 200 give 200.
        View child = getChildAt(position);
        if (child != null) {
            scrollTo(clampScroll(child.getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * Asks the adapter again for every row, reusing the old row of the same position and type.
     */
    private void rebuildChildren() {
        // The old rows are collected before they are removed, so that each can be offered back to
        // the adapter.
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        List<Integer> oldTypes = new ArrayList<>(mChildTypes);
        removeAllViewsInLayout();
        mChildTypes.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = null;
            int type = mAdapter.getItemViewType(i);
            // A row is reused only at the same index and with the same view type; if position 2
            // changes from type 0 to type 1, the adapter gets null there and builds a new view.
            if (i < old.size() && i < oldTypes.size() && oldTypes.get(i) == type) {
                convertView = old.get(i);
            }
            View child = mAdapter.getView(i, convertView, this);
            mChildTypes.add(type);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout avoids one layout request per row; the single requestLayout below
            // covers them all.
            addViewInLayout(child, -1, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int maxChildHeight = 0;
        // Rows are measured at their own width; a MATCH_PARENT height needs a known height, so
        // an unknown one is first measured as WRAP_CONTENT.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is kept exactly; any other width is measured without limit, so a row
            // takes the width it needs.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.EXACTLY && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding), MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding), MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        int height;
        // An exact height is used as given. Otherwise the height is the tallest row plus padding,
        // capped by an AT_MOST limit: rows 80 and 120, padding 10 + 10 and a limit of 200 give
        // 140.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = maxChildHeight + verticalPadding;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        // The width comes from the parent's spec and not from the rows, so rows wider than the
        // strip are reached by scrolling.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Rows shorter than the strip sit in its vertical middle.
            int childTop = top + Math.max(0, (bottom - top - h) / 2);
            child.layout(x, childTop, x + w, childTop + h);
            x += w;
        }
        // Padding 10 on each side and rows 100, 150 and 200 wide end at x = 460; adding the right
        // padding gives 470, so a 300 px strip gets mMaxScrollX 170.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (r - l));
        // A smaller layout can leave the current scroll past the new limit, so it is pulled back
        // into range.
        if (getScrollX() != clampScroll(getScrollX())) {
            scrollTo(clampScroll(getScrollX()), 0);
        }
    }

    private int clampScroll(int x) {
        return Math.max(0, Math.min(x, mMaxScrollX));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A running fling is caught by the finger, and the touch then belongs to the strip.
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The strip takes a drag only when there is room to scroll and the finger has
                // moved past the slop; when the rows fit, interception never takes the gesture.
                if (!mDragging && mMaxScrollX > 0 && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the row under the finger, which then
        // gets a cancel, and sends it to onTouchEvent.
        return mDragging;
    }

    private void startDrag(float x) {
        // Down at 100, a slop of 16 and the finger at 130 set mLastX to 116, so the first move
        // scrolls 14 px toward the start.
        mDragging = true;
        // The distance beyond the slop still moves the strip.
        mLastX = x > mDownX ? mDownX + mTouchSlop : mDownX - mTouchSlop;
        // Keeps a vertical list around this strip from taking the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Each event is added before the switch, so the down event also counts toward the fling
        // velocity.
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mMaxScrollX > 0 && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev.getX());
                }
                if (mDragging) {
                    // A finger moving right gives a negative dx and scrolls toward the start, so
                    // the content follows the finger.
                    int dx = (int) (mLastX - ev.getX());
                    mLastX = ev.getX();
                    scrollTo(clampScroll(getScrollX() + dx), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The velocity is negated because scrolling runs opposite to the finger,
                        // and the fling stays between 0 and mMaxScrollX.
                        mScroller.fling(getScrollX(), 0, -velocity, 0, 0, mMaxScrollX, 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    // An up with no drag counts as a tap on the strip.
                    performClickAt(ev.getX());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
            default:
                break;
        }
        // Taking every event, ACTION_DOWN included, keeps the rest of the gesture coming here.
        return true;
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Reports the row under x (view coordinates) to the OnItemClickListener.
     */
    private void performClickAt(float x) {
        if (mAdapter == null) {
            return;
        }
        // The tap is moved into content coordinates: x 50 with scroll 170 gives 220, inside the
        // row laid out from 110 to 260, so position 1 is reported.
        float contentX = x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves to its next offset and asks for another frame;
        // this stops when the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clampScroll(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected int computeHorizontalScrollRange() {
        // The scroll range is the visible width plus what lies beyond it, which sets the size of
        // the scrollbar thumb.
        return getWidth() + mMaxScrollX;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A fling still running at detach is stopped.
        mScroller.forceFinished(true);
    }
}
