/*
 * Hosts five OrderTabFragment pages in a ViewPager linked to a TabLayout. Each page is created
 * with a different first argument (-1, 0, 1, 3, 4) and a second argument of 1. newInstance stores
 * a type_id that initData uses to select the starting tab. fragments and titles are parallel lists
 * whose indexes must match.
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

public class OrderFragment extends BaseFragment implements View.OnClickListener{
    private TabLayout mTabTl;
    private ViewPager mContentVp;
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    private int stock;

    /**
     * typeId is a tab index, not an OrderTabFragment argument: typeId 2 opens the third tab, whose
     * fragment was built with 1.
     */
    public static OrderFragment newInstance(int typeId) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type_id", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        mTabTl = view.findViewById(R.id.tl_tabs);
        mContentVp = view.findViewById(R.id.vp_content);
        // The titles added below must stay in the same order as these fragments, because
        // getPageTitle indexes titles with the same position.
        fragments.add(OrderTabFragment.newInstance(-1,1));
        fragments.add(OrderTabFragment.newInstance(0,1));
        fragments.add(OrderTabFragment.newInstance(1,1));
        fragments.add(OrderTabFragment.newInstance(3,1));
        fragments.add(OrderTabFragment.newInstance(4,1));

        titles.add("所有");
        titles.add("待支付");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已完成");

        // getItem hands back the instances already held in fragments, and the child fragment
        // manager ties them to this fragment.
        mContentVp.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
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

        // setupWithViewPager builds the tabs from the adapter's page titles, so the tab labels
        // come from titles.
        mTabTl.setupWithViewPager(mContentVp);
        return view;
    }

    @Override
    protected void initData() {
        // Without arguments the pager stays on its first page; with arguments but no type_id,
        // index 0 is selected.
        if (getArguments() != null){
            stock = getArguments().getInt("type_id", 0);
            mContentVp.setCurrentItem(stock);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
