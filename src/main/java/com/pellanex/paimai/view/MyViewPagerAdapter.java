/*
 * Pages through a fixed list of ready-made views. Each page's key object is the View itself, added
 * to the container on instantiate and removed on destroy, which is why isViewFromObject is an
 * identity check.
 */
package com.pellanex.paimai.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {
    private List<View> viewLists;

    public MyViewPagerAdapter(List<View> views) {
        viewLists = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));

        return viewLists.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return viewLists != null ? viewLists.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
