/*
 * Shows a paged list of WtItem records in a RecyclerView, filtered by three Spinners whose
 * selections set type, status and riqi. getTabDetail sends those filters with page to
 * Api.getTabWtDetail. The response's "data" object supplies total_win_price for tv_wpfc, the
 * "logs" rows that initAdapter appends to the adapter, and the "months" entries that rebuild the
 * month spinner. Refresh, any filter change and the first load reset page to 1 and clear the
 * adapter, while load-more increments page and appends. isFirst keeps the spinners' initial
 * callbacks from repeating the request initData makes.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.WtItem;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.WtAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的竞拍 页面
 */
public class MyJingPaiFragment extends BaseFragment implements View.OnClickListener{

    RecyclerView recyclerView;
    private TextView tv_wpfc,tv_wpfc_title;
    private Spinner spinner,spinnera,spinrq;
    private List<String> list,splist,rqlist;
    private ArrayAdapter<String> sadapter,spsadapter,rqadapter;
    private int type = 0;// 0：'全部',1：'商家委托',2：'用户委托
    /**
     * Stays 0 when the first status option is selected, and 0 is what the request then sends.
     */
    private int status = 0;// 1：'成功',2：'失败',
    /**
     * Empty when the first month option is selected; otherwise it holds the month string exactly
     * as the server listed it in "months".
     */
    private String riqi = "";// 日期筛选
    private WtAdapter mAdapter;
    private List<WtItem> mList = new ArrayList<>();
    private int page = 1;
    /**
     * Only initData sets this true; choosing a nonzero position in any spinner sets it false and
     * nothing resets it, so every later selection reloads.
     */
    private boolean isFirst = false;// 首次加载标识，首次加载时 spinner 回调不重复请求
    private boolean mIsRefreshing = false;
    private LinearLayout zsmysj,ll_main;// 展示没有数据暂时

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_wt, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);
        zsmysj = view.findViewById(R.id.zsmysj);
        ll_main = view.findViewById(R.id.ll_main);
        tv_wpfc = view.findViewById(R.id.tv_wpfc);
        tv_wpfc.setVisibility(View.GONE);
        tv_wpfc_title = view.findViewById(R.id.tv_wpfc_title);
        tv_wpfc_title.setVisibility(View.GONE);
        final RefreshLayout refreshLayout =  view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The indicator closes after 2000 ms, independent of when the reload below
                // completes.
                refreshLayout.finishRefresh(2000);
                page = 1;
                if (!mList.isEmpty()) {
                    mList.clear();
                }
                mAdapter.clearData();
                getTabDetail(type,status,riqi);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(0);
                // page is advanced before the call so the request carries the next page number
                // with the current filters.
                page++;
                getTabDetail(type,status,riqi);

            }
        });
        spinner = view.findViewById(R.id.spDwon);
        spinnera = view.findViewById(R.id.spinn);
        spinrq = view.findViewById(R.id.spinrq);
        list = new ArrayList<>();
        list.add("全部竞拍");
        list.add("商家委托");
        list.add("用户委托");
        splist = new ArrayList<>();
        splist.add("全部状态");
        splist.add("成功");
        splist.add("失败");

        rqlist = new ArrayList<>();
        rqlist.add("日期选择");

        // getDropDownView builds each open row by inflating spinner_item and setting its label
        // from list at that position, without reusing convertView.
        sadapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_layout,list){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                //Spinner 展开后的选项使用自定义布局
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_item,parent,false);
                TextView tv = (TextView) view.findViewById(R.id.spinner_item_label);
                tv.setText(list.get(position));

                return view;
            }
        };

        spsadapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_layout,splist){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                //Spinner 展开后的选项使用自定义布局
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_item,parent,false);
                TextView tv = (TextView) view.findViewById(R.id.spinner_item_label);
                tv.setText(splist.get(position));

                return view;
            }
        };

        // Starts with only the placeholder; onSuccess refills rqlist from the server's months and
        // notifies this adapter so the new options appear.
        rqadapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_layout,rqlist){
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                //Spinner 展开后的选项使用自定义布局
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_item,parent,false);
                TextView tv = (TextView) view.findViewById(R.id.spinner_item_label);
                tv.setText(rqlist.get(position));

                return view;
            }
        };

        sadapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spsadapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        rqadapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

        spinner.setAdapter(sadapter);
        spinnera.setAdapter(spsadapter);
        spinrq.setAdapter(rqadapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 leaves isFirst unchanged. After initData sets it true, the spinners'
                // initial position-0 callbacks skip the request. Picking position 1 clears it, so
                // later choices, including going back to 0, reload.
                if (position == 0){// 全部竞拍
                    type = 0;
                }else if (position == 1){// 商家委托
                    type = 1;
                    isFirst = false;
                }else if (position == 2){// 用户委托
                    type = 2;
                    isFirst = false;
                }
                // Every selection restarts at page 1 and sends all three current filters together,
                // so changing one filter keeps the other two.
                page = 1;
                if (!isFirst) {
                    mList.clear();
                    mAdapter.clearData();
                    getTabDetail(type,status,riqi);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0){// 全部状态
                    status = 0;
                }else if (position == 1){// 成功
                    status = 1;
                    isFirst = false;
                }else if (position == 2){// 失败
                    status = 2;
                    isFirst = false;
                }
                page = 1;
                if (!isFirst) {
                    mList.clear();
                    mAdapter.clearData();
                    getTabDetail(type,status,riqi);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinrq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder and clears the month filter; any other position
                // sends the month text listed at that index.
                if (position == 0){// 日期选择
                    riqi = "";
                }else {
                    riqi = rqlist.get(position);
                    isFirst = false;
                }
                page = 1;
                if (!isFirst) {
                    mList.clear();
                    mAdapter.clearData();
                    getTabDetail(type,status,riqi);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new WtAdapter(getContext());
        recyclerView.setAdapter(mAdapter);

        // Set before the first request so the spinners' initial position-0 callbacks do not send
        // the same request again.
        isFirst = true;
        getTabDetail(type,status,riqi);
    }

    /**
     * With rows, ll_main is shown and the rows are appended. With none, the empty view zsmysj
     * replaces ll_main only on page 1. For example, a load-more to page 3 that returns nothing
     * keeps pages 1 and 2 on screen.
     */
    public void initAdapter(){
        if (!mList.isEmpty()){
            zsmysj.setVisibility(View.GONE);
            ll_main.setVisibility(View.VISIBLE);
            mAdapter.addAllData(mList);
        }else {
            if (page == 1){
                zsmysj.setVisibility(View.VISIBLE);
                ll_main.setVisibility(View.GONE);
            }else {
                zsmysj.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * The parameters shadow the fields of the same names, while page is read from the field when
     * the call is made.
     */
    public void getTabDetail(final int type,int status,String riqi){
        Api.getTabWtDetail(mContext, type,page, status, riqi, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.getString("data");
                    JSONObject object = new JSONObject(data);
                    // The value is compared as a string. Only the exact text "0" hides the label
                    // and its title; any other text, such as "0.0", shows it. A missing key throws
                    // and skips everything below.
                    String total_win_price = object.getString("total_win_price");
                    if (!total_win_price.equals("0")){
                        tv_wpfc.setText(total_win_price);
                        tv_wpfc.setVisibility(View.VISIBLE);
                        tv_wpfc_title.setVisibility(View.VISIBLE);
                    }else {
                        tv_wpfc.setVisibility(View.GONE);
                        tv_wpfc_title.setVisibility(View.GONE);
                    }

                    String logs = object.getString("logs");
                    JSONArray logsarr = new JSONArray(logs);
                    // Emptied on every response so it holds just this page's rows before
                    // initAdapter appends them.
                    if (mList.size() > 0){
                        mList.clear();
                    }

                    for (int i = 0; i < logsarr.length(); i++) {
                        JSONObject object1 = logsarr.getJSONObject(i);
                        int orderid = object1.optInt("order_id");
                        String goodsn = object1.optString("goods_sn");
                        int goodsid = object1.optInt("goods_id");
                        int goodstype = object1.optInt("goods_type");
                        String goodsname = object1.optString("goods_name");
                        String goodsimg = object1.optString("goods_img");
                        int price = object1.optInt("price");
                        // This local status is the row's own value and shadows both the parameter
                        // and the field.
                        int status = object1.optInt("status");
                        String time = object1.optString("create_time");

                        WtItem item = new WtItem(orderid,goodsn,goodsid,goodstype,goodsname,goodsimg,price,status,time);
                        mList.add(item);
                    }

                    initAdapter();

                   // months is parsed after the rows are shown, so a failure here leaves the list
                   // updated. The options are rebuilt with the placeholder first, so position 0
                   // still means no month filter.
                   String months = object.getString("months");
                    JSONArray monthsArr = new JSONArray(months);
                   rqlist.clear();
                   rqlist.add("日期选择");

                    for (int i = 0; i < monthsArr.length(); i++) {
                        JSONObject object2 = monthsArr.getJSONObject(i);
                       String month = object2.getString("month");
                       rqlist.add(month);

                    }
                    rqadapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String message, String extra) {
                if (isFinishing())
                    return;
                // T.showShortIfEmpty receives the server message along with a fallback text.
                T.showShortIfEmpty(message, "获取数据失败");
            }
        });

    }

    @Override
    public void onClick(View v) {


    }
}
