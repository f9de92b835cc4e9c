/*
 * Tabbed pager with five TabFragment pages and TabLayout tabs labelled from a parallel title list.
 * All setup happens in initView; initData and onClick do nothing.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellanex.paimai.R;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class JipaiFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout mTabTl;
    private ViewPager mContentVp;
    /**
     * Pages and their tab labels, kept in the same order and read by the same position.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    @Override

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jipai, container, false);

        mTabTl = (TabLayout) view.findViewById(R.id.tl_tabs);
        mContentVp = (ViewPager) view.findViewById(R.id.vp_content);

        // The first argument is the page index 0 to 4. Its order must match titles, because
        // getPageTitle() reads titles by the same position. Both lists outlive a recreated view,
        // so they are filled from empty.
        fragments.clear();
        titles.clear();
        fragments.add(TabFragment.newInstance(0,1));
        fragments.add(TabFragment.newInstance(1,1));
        fragments.add(TabFragment.newInstance(2,1));
        fragments.add(TabFragment.newInstance(3,1));
        fragments.add(TabFragment.newInstance(4,1));


        titles.add("全部");
        titles.add("待寄拍");
        titles.add("拍卖中");
        titles.add("已成交");
        titles.add("已流拍");



        // The adapter uses getChildFragmentManager(), so the pages are children of this fragment.
        // As a state adapter, it may destroy pages away from the current one and keep their saved
        // state.
        mContentVp.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance, so fragments must hold a page for every position
                // below getCount().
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

        // Creates one tab per adapter page and labels each tab through getPageTitle.
        mTabTl.setupWithViewPager(mContentVp);

        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
