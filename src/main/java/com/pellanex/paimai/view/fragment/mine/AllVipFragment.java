/*
 * Hosts a two-page pager, member and super member, linked to a sliding tab strip, plus a back
 * arrow that finishes the host activity. fragments and titles are parallel lists indexed by page
 * position. The adapter's getItem, getCount and getPageTitle read them.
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
import com.pellanex.paimai.view.fragment.SVipFragment;
import com.pellanex.paimai.view.fragment.VipFragment;
import com.pellanex.paimai.widgets.OnTabSelectListener;
import com.pellanex.paimai.widgets.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AllVipFragment extends BaseFragment implements View.OnClickListener {

    private SlidingTabLayout mTabTl;
    private ViewPager mContentVp;
    private ImageView iv_title_back;
    /**
     * Filled in initView. The page count is this list's size, so titles needs an entry at every
     * position.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_allvip, container, false);
        mTabTl = (SlidingTabLayout) view.findViewById(R.id.mTab);
        mContentVp = (ViewPager) view.findViewById(R.id.vp_content);
        iv_title_back = (ImageView) view.findViewById(R.id.iv_title_back);
        iv_title_back.setOnClickListener(this);

        fragments.add(new VipFragment());
        fragments.add(new SVipFragment());

        titles.add("会员");
        titles.add("超级会员");
        // The adapter uses the child fragment manager, so the pages belong to this fragment.
        // FragmentStatePagerAdapter may destroy off-screen pages and keep only their saved state.
        // destroyItem only delegates to the default.
        mContentVp.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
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
        mTabTl.setViewPager(mContentVp);
        return view;
    }



    @Override
    protected void initData() {
        // Both handlers are empty, so switching tabs depends only on the tab strip and the pager.
        mTabTl.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow finishes the whole host activity, not just this fragment.
            case R.id.iv_title_back:
                getActivity().finish();
                break;
        }
    }
}
