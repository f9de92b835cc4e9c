/*
 * Turns a ViewPager's adapter into a horizontal row of text tabs inside a scroll view and draws an
 * underline beneath the current tab. setViewPager builds one TextView per page and subscribes a
 * page listener. Scroll callbacks store the position and offset and redraw, while selection
 * callbacks recolor the tabs and scroll the chosen one toward the center. Tab clicks move the
 * pager and notify an optional OnTabSelectListener. mCurrentTab and mCurrentOffset are the state
 * the page listener shares with onDraw.
 */
package com.pellanex.paimai.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 滑动Tab栏. One tab per page of the ViewPager, titled by the adapter's getPageTitle, with a line
 * under the current tab that follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    // Black and 60% black read on both backgrounds it is used on: the green headers and white.
    private static final int COLOR_SELECTED = Color.parseColor("#000000");
    private static final int COLOR_NORMAL = Color.parseColor("#99000000");

    /**
     * The scroll view's single child; each tab is a TextView whose child index equals its page
     * position.
     */
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 2 dp, converted to pixels once in the constructor.
     */
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    /**
     * The left page of the pair being scrolled, as reported by onPageScrolled; together with
     * mCurrentOffset it places the underline.
     */
    private int mCurrentTab;
    private float mCurrentOffset;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentTab = position;
            mCurrentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Colors and scroll position follow the selection, while the underline follows the
            // finer scroll callbacks.
            updateTabStyles(position);
            scrollToTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the tab row to at least this view's width, so weight-1 tabs can
        // share the spare space; setWillNotDraw(false) lets onDraw run on this ViewGroup.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = dp(2);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before this call.
     */
    public void setViewPager(ViewPager viewPager) {
        // The adapter's count and titles are read right here, so it must already be set on the
        // pager.
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        // Unsubscribing from an earlier pager stops it from moving the underline once another
        // pager is attached.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(dp(15), 0, dp(15), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Tabs share the width when they fit and keep their own width (and scroll) when not.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Starts from the pager's current page with no offset, so the underline sits fully under
        // that tab.
        mCurrentTab = mViewPager.getCurrentItem();
        mCurrentOffset = 0;
        updateTabStyles(mCurrentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void onTabClick(int position) {
        // Tapping the current tab leaves the pager where it is and reports a reselect instead.
        if (mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        } else if (mListener != null) {
            mListener.onTabReselect(position);
        }
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setSelected(i == selected);
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Aims to center the tab: a 200 px tab at left 900 in a 1080 px view scrolls to 900 -
            // 440 = 460; HorizontalScrollView clamps targets past either end.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        // With no tabs, or an index past the last tab, no line is drawn; the edit-mode check skips
        // the line in the layout preview.
        if (tab == null || isInEditMode()) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        // Halfway from tab 0 spanning 0 to 200 toward tab 1 spanning 200 to 350, an offset of 0.5
        // gives left 100 and right 275.
        if (next != null && mCurrentOffset > 0f) {
            // Slides and stretches the line towards the next tab while the pager scrolls.
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        int bottom = getHeight();
        // The line lies along the bottom edge and is mIndicatorHeight pixels tall.
        canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
    }

    private int dp(int value) {
        // The cast truncates: 15 dp at density 2.625 is 39.375, stored as 39.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
