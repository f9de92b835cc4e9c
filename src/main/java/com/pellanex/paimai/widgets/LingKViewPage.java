package com.pellanex.paimai.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off. With mNoFocus set, pages change only through
 * setCurrentItem (the bottom tabs), and touches go straight to the page content.
 */
public class LingKViewPage extends ViewPager {

    private boolean mNoFocus = false;

    public LingKViewPage(Context context) {
        super(context);
    }

    public LingKViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param noFocus true 禁止左右滑动
     */
    public void setmNoFocus(boolean noFocus) {
        mNoFocus = noFocus;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mNoFocus) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mNoFocus) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Without swiping, a tab switch jumps to the page instead of sliding past the ones between.
        super.setCurrentItem(item, !mNoFocus);
    }
}
