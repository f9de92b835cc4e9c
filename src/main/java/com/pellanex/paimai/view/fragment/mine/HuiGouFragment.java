/*
 * Shows a paged list of consign-sell records (JMItem) in one of two modes chosen by the type
 * argument: mode 1 loads through Api.getHuiGouDetail into mList and mAdapter, and mode 2 through
 * Api.getHuiGouDetailB into mList1 and mAdapter1. newInstance stores the type, initView reads it
 * and wires refresh and load-more, and initData builds the matching adapter and asks for page 1.
 * Each reply is parsed by hand with org.json, fills the two summary texts, then either passes the
 * rows to the adapter or shows the empty view. A type other than 1 or 2 creates no adapter and
 * sends no request.
 */
package com.pellanex.paimai.view.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JMItem;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.JMMainAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回购
 * */
public class HuiGouFragment extends BaseFragment implements View.OnClickListener {
    RecyclerView list_huigou;
    /**
     * Only the adapter for the current type is created; the other one stays null.
     */
    JMMainAdapter mAdapter,mAdapter1;
    private LinearLayout ll_jmtips;
    private RelativeLayout ll_jmtips_empty;
    private TextView tv_jmze,tv_jmsy;
    /**
     * Mode taken from the arguments: 1 and 2 each select a data source, and 0 is kept when no
     * arguments are set.
     */
    private int type=0;
    /**
     * Rows of the latest non-empty reply in each mode, cleared before they are refilled.
     */
    private List<JMItem> mList=new ArrayList<>();
    private List<JMItem> mList1=new ArrayList<>();
    /**
     * One-based page number shared by refresh and load-more.
     */
    private int page=1;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_huigou,container,false);
        list_huigou=root.findViewById(R.id.list_huigou);
        ll_jmtips=root.findViewById(R.id.ll_jmtips);
        ll_jmtips_empty=root.findViewById(R.id.ll_jmtips_empty);
        ll_jmtips_empty.setVisibility(View.GONE);
        tv_jmze=root.findViewById(R.id.tv_jmze);
        tv_jmsy=root.findViewById(R.id.tv_jmsy);
        RefreshLayout refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner is ended after a fixed 2000 ms. Page is reset to 1, and the current
                // mode's list and adapter are emptied before page 1 is requested again.
                refreshLayout.finishRefresh(2000);
                page=1;
                if(type==1){
                    if(!mList.isEmpty()){
                        mList.clear();
                    }
                    mAdapter.clearData();
                    getdata(page);
                }else if(type==2){
                    if(!mList1.isEmpty()){
                        mList1.clear();
                    }
                    mAdapter1.clearData();
                    getBdata(page);
                }

            }
        });refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more ends at once and raises page before asking; e.g. page 1 becomes 2. For
                // a type other than 1 or 2, only the counter changes.
                refreshLayout.finishLoadMore(0);
                page=page+1;
                if(type==1){
                    getdata(page);
                }else if(type==2){
                    getBdata(page);
                }
            }
        });

        // initData relies on type being set here to choose its adapter and request.
        if(getArguments()!=null){
            type=getArguments().getInt("type",0);
        }

        return root;
    }
    /**
     * Builds the fragment with type stored in its arguments, which initView reads back.
     */
    public static HuiGouFragment newInstance(int type) {

        HuiGouFragment f = new HuiGouFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }
    @Override
    protected void initData() {
        if(type==1){
            LinearLayoutManager manager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
            list_huigou.setLayoutManager(manager);
            mAdapter=new JMMainAdapter(getContext());
            list_huigou.setAdapter(mAdapter);

            getdata(page);
        }else if(type==2){
            LinearLayoutManager manager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
            list_huigou.setLayoutManager(manager);
            mAdapter1=new JMMainAdapter(getContext());
            list_huigou.setAdapter(mAdapter1);
            getBdata(page);
        }

    }

    /**
     * Fetches one page for type 1. The reply must hold a data object; its interest and total
     * fields fill tv_jmsy and tv_jmze when present, and its rows array becomes JMItems.
     */
    private void getdata(int page) {
        Api.getHuiGouDetail(mContext,page,new Callback() {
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
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // data is read as text and then parsed again. A missing data or rows key
                    // throws JSONException, which is only printed and leaves the screen as it was.
                    String data=jsonObject.getString("data");
                    JSONObject jsonObjectc = new JSONObject(data);
                    if(!jsonObjectc.isNull("consign_sell_interest")) {
                        String consignSellInterest=jsonObjectc.getString("consign_sell_interest");
                        tv_jmsy.setText(consignSellInterest);
                    }
                    if(!jsonObjectc.isNull("consign_sell_total")) {
                        String consignSellTotal=jsonObjectc.getString("consign_sell_total");
                        tv_jmze.setText(consignSellTotal);
                    }
                    String rows=jsonObjectc.getString("rows");
                    // An empty page is recognised by its exact text "[]". The list is cleared only
                    // for a non-empty page, so an empty later page keeps the earlier rows and
                    // shows the empty view only when nothing is held.
                    if(!rows.equals("[]")){
                        JSONArray jsonArray=new JSONArray(rows);
                        if(mList.size()>0){
                            mList.clear();
                        }
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObjecta = jsonArray.getJSONObject(i);
                            // The opt getters let a row with missing keys still become a JMItem
                            // built from default values, instead of failing the whole page.
                            int consignsellid=jsonObjecta.optInt("consign_sell_id");//京卖id
                            String shopname = jsonObjecta.optString("shop_name");//店铺名称
                            String shopheadimg = jsonObjecta.optString("shop_head_img");//店铺头像
                            String date=jsonObjecta.optString("date");//加入时间
                            String goodstitle=jsonObjecta.optString("goods_title");//商品名称
                            String goodsshowimg=jsonObjecta.optString("goods_show_img");//商品图片
                            JMItem item= new JMItem(consignsellid,shopname,shopheadimg,date,goodstitle,goodsshowimg);
                            mList.add(item);
                        }
                        ll_jmtips_empty.setVisibility(View.GONE);
                        list_huigou.setVisibility(View.VISIBLE);
                        initListView();
                    }else {
                        if(mList.size()<=0){
                            ll_jmtips_empty.setVisibility(View.VISIBLE);
                            list_huigou.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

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
     * Parses the reply the same way as getdata but for type 2, filling mList1 and passing it on
     * through initAdapter.
     */
    private void getBdata(int page) {
        Api.getHuiGouDetailB(mContext,page,new Callback() {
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
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String data=jsonObject.getString("data");
                    JSONObject jsonObjectc = new JSONObject(data);
                    if(!jsonObjectc.isNull("consign_sell_interest")) {
                        String consignSellInterest=jsonObjectc.getString("consign_sell_interest");
                        tv_jmsy.setText(consignSellInterest);
                    }
                    if(!jsonObjectc.isNull("consign_sell_total")) {
                        String consignSellTotal=jsonObjectc.getString("consign_sell_total");
                        tv_jmze.setText(consignSellTotal);
                    }
                    String rows=jsonObjectc.getString("rows");
                    if(!rows.equals("[]")){
                        JSONArray jsonArray=new JSONArray(rows);
                        if(mList1.size()>0){
                            mList1.clear();
                        }
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObjecta = jsonArray.getJSONObject(i);
                            int consignsellid=jsonObjecta.optInt("consign_sell_id");//京卖id
                            String shopname = jsonObjecta.optString("shop_name");//店铺名称
                            String shopheadimg = jsonObjecta.optString("shop_head_img");//店铺头像
                            String date=jsonObjecta.optString("date");//加入时间
                            String goodstitle=jsonObjecta.optString("goods_title");//商品名称
                            String goodsshowimg=jsonObjecta.optString("goods_show_img");//商品图片
                            JMItem item= new JMItem(consignsellid,shopname,shopheadimg,date,goodstitle,goodsshowimg);
                            mList1.add(item);
                        }
                        ll_jmtips_empty.setVisibility(View.GONE);
                        list_huigou.setVisibility(View.VISIBLE);
                        initAdapter();
                    }else {
                        if(mList1.size()<=0){
                            ll_jmtips_empty.setVisibility(View.VISIBLE);
                            list_huigou.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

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
     * Hands mList to mAdapter for type 1; an empty list passes nothing.
     */
    public   void initListView() {
        if(! mList.isEmpty()){
               mAdapter.addAllData(mList);
        }

    }
    /**
     * Type-2 counterpart, passing mList1 to mAdapter1 when it holds rows.
     */
    public void initAdapter(){
        if(! mList1.isEmpty()){
            mAdapter1.addAllData(mList1);
        }

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

    }




}
