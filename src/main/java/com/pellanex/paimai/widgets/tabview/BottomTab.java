package com.pellanex.paimai.widgets.tabview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pellanex.paimai.widgets.LingKViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏. Holds one tab view per page of the pager, side by side in equal widths, and keeps
 * the selected tab in step with the pager's current page.
 */
public class BottomTab extends LinearLayout {

    private LingKViewPage mViewPager;
    private final List<View> mTabs = new ArrayList<>();
    private OnTabSelectionChanged mListener;
    /**
     * True while a tab click moves the pager, so the page change is reported as clicked.
     */
    private boolean mClicking = false;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setSelectItem(position);
            notifyChanged(position, mClicking);
        }
    };

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Puts the tabs into this bar; tab i shows page i of the pager.
     */
    public void setViewPager(LingKViewPage pager, List<View> tabs) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = pager;
        removeAllViews();
        mTabs.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            View tab = tabs.get(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTabClick(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageListener);
            setSelectItem(mViewPager.getCurrentItem());
        }
    }

    public void setTabSelectionListener(OnTabSelectionChanged listener) {
        mListener = listener;
    }

    /**
     * Marks tab {@code index} as selected. Only the look changes: the pager and the listener are
     * left alone.
     */
    public void setSelectItem(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == index);
        }
    }

    private void onTabClick(int index) {
        if (mViewPager == null || mViewPager.getCurrentItem() == index) {
            // Tapping the current tab again still reports, so the page can refresh itself.
            setSelectItem(index);
            notifyChanged(index, true);
            return;
        }
        mClicking = true;
        try {
            mViewPager.setCurrentItem(index);
        } finally {
            mClicking = false;
        }
    }

    private void notifyChanged(int index, boolean clicked) {
        if (mListener != null) {
            // Each tab shows the page of the same index, so both indexes are equal.
            mListener.onTabSelectionChanged(index, index, clicked);
        }
    }

    public interface OnTabSelectionChanged {
        /**
         * @param tabIndex  index of the tab in this bar
         * @param viewIndex index of the page it shows
         * @param clicked   true when the user tapped the tab, false when the page changed otherwise
         */
        void onTabSelectionChanged(int tabIndex, int viewIndex, boolean clicked);
    }
}
