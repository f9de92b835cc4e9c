/*
 * Shows two HuiGouFragment pages in a swipeable pager, with a sliding tab strip above it and a
 * back arrow that closes the host activity. initView builds both page lists, points the pager
 * adapter at them, binds the tab strip to the pager and then hooks up the back arrow. initData
 * only attaches a tab listener.
 */
package com.pellanex.paimai.view.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.OnTabSelectListener;
import com.pellanex.paimai.widgets.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HuiGouMainFragment extends BaseFragment implements View.OnClickListener {



    private SlidingTabLayout mTab;
    private ViewPager mViewPager;

    /**
     * Pages and tab captions are matched by index: titles.get(i) is the caption for
     * fragments.get(i). Adding to one list without the other breaks getPageTitle.
     */
    List<Fragment> fragments=new ArrayList<>();
    List<String> titles =new ArrayList<>();
    private ImageView iv_title_back;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_hg_main,container, false);

        mViewPager=(ViewPager)view.findViewById(R.id.view_pager);
        mTab=(SlidingTabLayout)view.findViewById(R.id.mTab);
        // The pages are created with arguments 1 and 2, in the same order as the two titles added
        // below.
        fragments.add(HuiGouFragment.newInstance(1));
        fragments.add(HuiGouFragment.newInstance(2));
        titles.add("寄卖中");
        titles.add("已完成");
        //固定方式
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return  fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container,int position,Object object){
                super.destroyItem(container,position,object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // Binds the tab strip to the pager once the pager's adapter has been set.
        mTab.setViewPager(mViewPager);
        iv_title_back = (ImageView) view.findViewById(R.id.iv_title_back);
        iv_title_back.setOnClickListener(this);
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
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                // The back arrow ends the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
