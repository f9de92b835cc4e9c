/*
 * Hosts two tabs in a ViewPager tied to a SlidingTabLayout. Position 0 is a RedChildFragment and
 * position 1 a RedJifenFragment, and each title comes from the titles list at the same index. The
 * adapter reads both lists by position, so they must stay the same length and order.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellanex.paimai.R;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.OnTabSelectListener;
import com.pellanex.paimai.widgets.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class RedFragment extends BaseFragment {
    private SlidingTabLayout mTab;
    private ViewPager mViewPager;
    /**
     * Pages and titles are matched by index: getItem(1) returns the second fragment and
     * getPageTitle(1) returns the second title.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_red, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mTab = (SlidingTabLayout) view.findViewById(R.id.mTab);


        fragments.add(new RedChildFragment());
        fragments.add(new RedJifenFragment());
        titles.add("\u73b0\u91d1");
        titles.add("\u79ef\u5206");

        // Uses the child fragment manager, so the page fragments are nested under this fragment
        // rather than the activity.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(this.getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });


        // Called after setAdapter, so the ViewPager already has its pages and titles when it is
        // handed to mTab.
        mTab.setViewPager(mViewPager);

        return view;
    }

    @Override
    protected void initData() {
        mTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

}
