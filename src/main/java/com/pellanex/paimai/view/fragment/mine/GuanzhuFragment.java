/*
 * Shows the user's followed goods and collected shops as two tabbed, paged lists, loaded through
 * Api.getFollowSP and Api.getFollowDP. isSpDp records which tab is active and decides whether
 * pull-to-refresh and load-more act on the goods grid (recyclerView, mAdapter, sppage) or on the
 * shop list (recyclerView1, mAdapter1, dppage). Each successful reply rebuilds items or rows from
 * that single page, hands it to the adapter through initAdapter or initShopAdapter, and writes the
 * server total into the tab label. initData builds both adapters and requests page 1 of both
 * lists, and the listeners set up in initView use those adapters.
 */
package com.pellanex.paimai.view.fragment.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.GuanshopBean;
import com.pellanex.paimai.bean.GuanzhuBean;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.GuanshopAdapter;
import com.pellanex.paimai.view.RecyclerViewAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GuanzhuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * True while the goods tab is active and false on the shop tab; it starts on goods and is
     * changed only in onClick.
     */
    private boolean isSpDp = true;
    private RecyclerViewAdapter mAdapter;
    private GuanshopAdapter mAdapter1;
    private RecyclerView recyclerView;
    /**
     * Holds the goods of the latest reply only, because every getFollowSP success clears it before
     * filling it.
     */
    List<NoticeVo> items=new ArrayList<>();
    /**
     * Holds the shops of the latest reply only, rebuilt on every getFollowDP success.
     */
    List<GuanshopBean.Rows> rows=new ArrayList<>();
    private RecyclerView recyclerView1;
    /**
     * One-based page counters, reset to 1 on refresh, tab switch or clean and raised by load-more;
     * initAdapter and initShopAdapter read them to tell an empty first page from an empty later
     * one.
     */
    int sppage=1;
    int dppage=1;
    private TextView tv_clear_sp;
    private TextView tv_follow_sp;
    private TextView tv_follow_dp;
    private ImageView img_follow_tipa,img_follow_tipb;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_guanzhu,container,false);
        recyclerView1 = root.findViewById(R.id.recyclerview1);
        recyclerView = root.findViewById(R.id.recyclerview);
        RefreshLayout refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner is ended after a fixed 1000 ms delay, whether or not the request has
                // finished by then.
                refreshLayout.finishRefresh(1000);

                // Refresh touches only the active tab: it resets that tab's counter, empties the
                // local list and the adapter, then asks for page 1.
                if(isSpDp){
                    sppage=1;
                    if(!items.isEmpty()){
                        items.clear();
                    }
                    mAdapter.clearData();
                    getFollowSP(String.valueOf(sppage));

                }else {
                    dppage=1;
                    if(!rows.isEmpty()){
                        rows.clear();
                    }
                    mAdapter1.clearData();
                    getFollowDP(String.valueOf(dppage));

                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more raises the active tab's counter before asking, whatever that page
                // turns out to hold; e.g. sppage 1 becomes 2 and "2" is sent.
                refreshLayout.finishLoadMore(1000);
                if(isSpDp){
                    sppage++;
                    getFollowSP(String.valueOf(sppage));
                }else {
                    dppage++;
                    getFollowDP(String.valueOf(dppage));
                }
            }
        });

        tv_clear_sp = root.findViewById(R.id.tv_clear_sp);
        tv_clear_sp.setOnClickListener(this);
        tv_follow_sp = root.findViewById(R.id.tv_follow_sp);
        tv_follow_sp.setOnClickListener(this);
        tv_follow_dp = root.findViewById(R.id.tv_follow_dp);
        tv_follow_dp.setOnClickListener(this);
        img_follow_tipa=root.findViewById(R.id.img_follow_tipa);
        img_follow_tipb=root.findViewById(R.id.img_follow_tipb);
        return root;
    }

    @Override
    protected void initData() {
        // Shops use a one-column vertical list, while the goods further down use a two-column
        // grid.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView1.setLayoutManager(manager);
        mAdapter1 = new GuanshopAdapter(getContext());
        recyclerView1.setAdapter(mAdapter1);

        GridLayoutManager manager1 = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(manager1);
        mAdapter = new RecyclerViewAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
            // Both first pages are requested here, so each tab label gets its total before that
            // tab is opened.
            getFollowSP(String.valueOf(sppage));
            getFollowDP(String.valueOf(dppage));
    }



    /**
     * Requests one page of followed goods, where page is the one-based page number as text.
     */
    private void getFollowSP(String page) {
        Api.getFollowSP(mContext,page,new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()){
                    return;
                }
            }

            @Override
            public void onSuccess( String body) {
                if (isFinishing()){
                    return;
                }
                // A null parse result is passed to onFailure with code -1 and an empty message, so
                // the fallback failure text is shown.
                Response<GuanzhuBean> response = JsonUtils.parseJson(body, new TypeToken<Response<GuanzhuBean>>() {
                }.getType());
                if (response != null) {
                    if(items.size()>0){
                        items.clear();
                    }
                    // Each row's fields are copied into a new NoticeVo, the item type that
                    // mAdapter receives.
                    for(int i = 0;i < response.data.getRows().size();i++){
                        int type=response.data.getRows().get(i).getType();
                        int id=response.data.getRows().get(i).getId();
                        String title=response.data.getRows().get(i).getTitle();
                        String image=response.data.getRows().get(i).getImage();
                        double price=response.data.getRows().get(i).getPrice();
                        int integral=response.data.getRows().get(i).getIntegral();
                        int status=response.data.getRows().get(i).getStatus();
                        String timeStr=response.data.getRows().get(i).getTimeStr();
                        int is_del=response.data.getRows().get(i).getIs_del();
                        int is_vip=response.data.getRows().get(i).getIs_vip();
                        int onePriceStatus=response.data.getRows().get(i).getOnePriceStatus();
                        int offerCount=response.data.getRows().get(i).getOfferCount();
                        NoticeVo item=new NoticeVo();
                        item.setType(type);
                        item.setId(id);
                        item.setTitle(title);
                        item.setImage(image);
                        item.setPrice(price);
                        item.setIntegral(integral);
                        item.setStatus(status);
                        item.setTimeStr(timeStr);
                        item.setIs_del(is_del);
                        item.setIs_vip(is_vip);
                        item.setOnePriceStatus(onePriceStatus);
                        item.setOfferCount(offerCount);
                        items.add(item);
                    }
                   initAdapter();
                   // The label shows the server total, not the number of rows loaded; e.g. a total
                   // of 12 gives 关注商品(12).
                   tv_follow_sp.setText("关注商品("+response.data.getTotal()+")");
                } else {
                    onFailure(-1, "",body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                if (isFinishing()){
                    return;
                }
                T.showShortIfEmpty(msg, "获取数据失败");

            }
        });
    }
    /**
     * Follows the same flow as getFollowSP for collected shops, building each GuanshopBean.Rows
     * from id, name, head and fans count.
     */
    private void getFollowDP(String page) {
        Api.getFollowDP(mContext,page,new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()){
                    return;
                }
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()){
                    return;
                }
                Response<GuanshopBean> response = JsonUtils.parseJson(body, new TypeToken<Response<GuanshopBean>>() {
                }.getType());
                if (response != null) {
                    if(rows.size()>0){
                        rows.clear();
                    }
                    for(int i = 0;i < response.data.getRows().size();i++){
                        int id=response.data.getRows().get(i).getId();
                        String name=response.data.getRows().get(i).getName();
                        String head=response.data.getRows().get(i).getHead();
                        int fansCount=response.data.getRows().get(i).getFans_count();
                        GuanshopBean.Rows row = new GuanshopBean.Rows(id,name,head,fansCount);
                        rows.add(row);
                    }
                   initShopAdapter();
                    tv_follow_dp.setText("收藏店铺("+response.data.getTotal()+")");
                } else {
                    onFailure(-1, "",body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                if (isFinishing()){
                    return;
                }
                T.showShortIfEmpty(msg, "获取数据失败");

            }
        });
    }

    /**
     * Passes the latest shop page to the adapter. An empty page 1 hides the list, and rows on the
     * shop tab show it again. An empty later page leaves it visible so earlier pages stay on screen.
     */
    public void initShopAdapter() {//店铺
            if(!rows.isEmpty()){
                mAdapter1.addAllData(rows);
                if(!isSpDp) recyclerView1.setVisibility(View.VISIBLE);
            }else {
                if(dppage==1){
                    recyclerView1.setVisibility(View.GONE);
                }else{
                    recyclerView1.setVisibility(View.VISIBLE);


                }
            }

    }

    /**
     * Goods counterpart of initShopAdapter: the latest page goes to mAdapter, and the grid is
     * shown only while the goods tab is active. An empty reply hides the grid only when sppage is
     * 1; e.g. after one load-more sppage is 2, so an empty reply leaves the grid visible.
     */
    public void initAdapter(){//商品
        if(! items.isEmpty()){
            mAdapter.addAllData(items);
            if(isSpDp) recyclerView.setVisibility(View.VISIBLE);
        }else {
            if(sppage==1){
                recyclerView.setVisibility(View.GONE);
            }else {
                recyclerView.setVisibility(View.VISIBLE);


            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab button swaps which list, clear button and tip image are visible. It empties
        // both adapters, resets that tab's counter and reloads its page 1, then turns the chosen
        // label green and the other grey.
        switch (v.getId()){
            case R.id.tv_clear_sp://清除失效商品
                getClean();
                break;
            case R.id.tv_follow_sp:
            isSpDp =true;
            recyclerView1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            tv_clear_sp.setVisibility(View.VISIBLE);
            img_follow_tipa.setVisibility(View.VISIBLE);
            img_follow_tipb.setVisibility(View.GONE);
            // Both adapters are emptied, so the hidden tab starts blank when shown again and
            // reloads its own page 1 through its button.
            mAdapter.clearData();//刷新数据
            mAdapter1.clearData();
            sppage=1;
            getFollowSP(String.valueOf(1));
            tv_follow_sp.setTextColor(Color.parseColor("#4CAF7A"));
            tv_follow_dp.setTextColor(Color.parseColor("#333333"));

                break;
            case R.id.tv_follow_dp:
                isSpDp =false;
                recyclerView.setVisibility(View.GONE);
                tv_clear_sp.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.VISIBLE);
                img_follow_tipb.setVisibility(View.VISIBLE);
                img_follow_tipa.setVisibility(View.GONE);
                mAdapter.clearData();//刷新数据
                mAdapter1.clearData();
                dppage=1;
                getFollowDP(String.valueOf(1));
                tv_follow_dp.setTextColor(Color.parseColor("#4CAF7A"));
                tv_follow_sp.setTextColor(Color.parseColor("#333333"));
                break;
            default: break;
        }
    }


    /**
     * Asks the server to remove invalid followed goods, with a progress dialog shown for the
     * duration of the call, and on success reloads page 1 of goods.
     */
    public void getClean(){
        Api.getClean(mContext,new Callback() {

            @Override
            public void onStart() {
                if (isFinishing()){
                    return;
                }
                showProgressDialog(true);
            }
            @Override
            public void onSuccess(String body) {
                if (isFinishing()){
                    return;
                }
                showProgressDialog(false);
                T.showShort("清除成功");
                   // The grid is emptied and page 1 is requested again; sppage is reset so the
                   // next load-more asks for page 2.
                   mAdapter.clearData();
                   getFollowSP("1");
                   sppage=1;
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                if (isFinishing()){
                    return;
                }
                showProgressDialog(false);
                T.showShortIfEmpty(msg, "清除失败");
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
