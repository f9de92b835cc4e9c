/*
 * Lists auction items for one tab type, page by page, inside a pull-to-refresh layout. newInstance
 * stores the type and starting page in the arguments, and initData reads them, attaches the
 * adapter and asks for the first page through getTabDetail. Pull-to-refresh resets page to 1 and
 * empties both mList and the adapter, while load-more bumps page, and both reuse getTabDetail,
 * which reads the shared page field. Each successful response fills the three totals, rebuilds
 * mList with only that page's rows and passes it to initAdapter, which adds the rows to the
 * adapter or shows the zsmysj layout when the first page is empty.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JpItemBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.JipaiAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment extends BaseFragment {
    RecyclerView recyclerView;
    private JipaiAdapter mAdapter;
    private TextView tv_qpze_title, tv_qpze;
    private TextView tv_wpfc_title, tv_wpfc;
    private TextView tv_wyj_title, tv_wyj;
    private LinearLayout zsmysj, ll_main;
    private int type = 0;


    /**
     * Holds only the rows of the latest response, because onSuccess clears it before parsing, so
     * the adapter and not this list keeps the rows gathered across pages.
     */
    private List<JpItemBean> mList = new ArrayList<>();
    /**
     * The page number sent with every request. It is set to 1 on refresh, incremented on load-more
     * and stepped back after a failed load-more, always before or after getTabDetail reads it.
     */
    private int page = 1;

    /**
     * Example: newInstance(2, 1) makes the first request ask for page 1 of type 2 once initData
     * has read the arguments.
     */
    public static TabFragment newInstance(int type, int page) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        zsmysj = (LinearLayout) view.findViewById(R.id.zsmysj);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        tv_qpze_title = (TextView) view.findViewById(R.id.tv_qpze_title);
        tv_qpze_title.setVisibility(View.GONE);
        tv_qpze = (TextView) view.findViewById(R.id.tv_qpze);
        tv_qpze.setVisibility(View.GONE);
        tv_wpfc_title = (TextView) view.findViewById(R.id.tv_wpfc_title);
        tv_wpfc_title.setVisibility(View.GONE);
        tv_wpfc = (TextView) view.findViewById(R.id.tv_wpfc);
        tv_wpfc.setVisibility(View.GONE);
        tv_wyj_title = (TextView) view.findViewById(R.id.tv_wyj_title);
        tv_wyj_title.setVisibility(View.GONE);
        tv_wyj = (TextView) view.findViewById(R.id.tv_wyj);
        tv_wyj.setVisibility(View.GONE);
        RefreshLayout refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh animation after a fixed 2000 ms delay, independent of when the
                // request answers.
                refreshlayout.finishRefresh(2000);
                // page must be reset before getTabDetail is called, because the request reads the
                // field and not a parameter.
                page = 1;
                if (!mList.isEmpty()) mList.clear();
                // Clearing the adapter as well drops the rows added from earlier pages, so the
                // reload starts from an empty list.
                mAdapter.clearData();
                getTabDetail(type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ends the load-more footer at once; the new rows arrive later through onSuccess.
                refreshlayout.finishLoadMore(0);
                page++;
                getTabDetail(type);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            // If the bundle lacks "page", the start page becomes 0 rather than 1.
            page = getArguments().getInt("page", 0);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new JipaiAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        getTabDetail(type);
    }

    /**
     * With rows, hides zsmysj, shows ll_main and hands the rows to the adapter. With no rows,
     * zsmysj is shown only when page is 1; an empty later page keeps ll_main visible.
     */
    public void initAdapter() {
        if (!mList.isEmpty()) {
            zsmysj.setVisibility(View.GONE);
            ll_main.setVisibility(View.VISIBLE);
            mAdapter.addAllData(mList);
        } else {
            if (page == 1) {
                zsmysj.setVisibility(View.VISIBLE);
                ll_main.setVisibility(View.GONE);
            } else {
                zsmysj.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getTabDetail(int type) {
        Api.getTabDetail(mContext, page, type, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Reading data with getString and parsing it again accepts data given either
                    // as a nested object or as a JSON text string. A missing data or rows key
                    // throws, and then initAdapter is never reached.
                    String dataOj = jsonObject.getString("data");
                    JSONObject Obj = new JSONObject(dataOj);
                    String rows = Obj.getString("rows");
                    JSONArray array = new JSONArray(rows);
                    // isNull is true both for an absent key and for JSON null, so either case
                    // hides the value and its title together; the same holds for the two totals
                    // below.
                    if (!Obj.isNull("start_price_total")) {
                        String start_price_total = Obj.getString("start_price_total");
                        tv_qpze.setText(start_price_total);
                        tv_qpze.setVisibility(View.VISIBLE);
                        tv_qpze_title.setVisibility(View.VISIBLE);
                    } else {
                        tv_qpze.setVisibility(View.GONE);
                        tv_qpze_title.setVisibility(View.GONE);
                    }

                    if (!Obj.isNull("royalty_total")) {
                        String royalty_total = Obj.getString("royalty_total");
                        tv_wpfc.setText(royalty_total);
                        tv_wpfc.setVisibility(View.VISIBLE);
                        tv_wpfc_title.setVisibility(View.VISIBLE);
                    } else {
                        tv_wpfc.setVisibility(View.GONE);
                        tv_wpfc_title.setVisibility(View.GONE);
                    }

                    if (!Obj.isNull("fail_total")) {
                        String fail_total = Obj.getString("fail_total");
                        tv_wyj.setText(fail_total);
                        tv_wyj.setVisibility(View.VISIBLE);
                        tv_wyj_title.setVisibility(View.VISIBLE);
                    } else {
                        tv_wyj.setVisibility(View.GONE);
                        tv_wyj_title.setVisibility(View.GONE);
                    }
                    mList.clear();
                    // optInt and optString let a row with missing fields still become a bean, with
                    // 0 or an empty string in their place.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj1 = array.getJSONObject(i);
                        int id = obj1.optInt("id");
                        int shop_id = obj1.optInt("shop_id");
                        String shop_name = obj1.optString("shop_name");
                        String shop_head = obj1.optString("shop_head");
                        String goods_name = obj1.optString("goods_name");
                        String goods_img = obj1.optString("goods_img");
                        String status_name = obj1.optString("status_name");
                        String create_time = obj1.optString("create_time");
                        int count = obj1.optInt("count");
                        JpItemBean bean = new JpItemBean(id, shop_id, shop_name, shop_head, goods_name,goods_img, status_name, create_time, count);
                        mList.add(bean);
                    }
                    initAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int state, String msg, String result) {
                if (isFinishing()) return;
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (page > 1) page--;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

}
