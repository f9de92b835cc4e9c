/*
 * Shows one page at a time of deal rows for a month, chosen by the month_id argument that
 * newInstance stores in the fragment's arguments. initData reads that argument, attaches a
 * JPNumAdapter and requests page 1. Pull-to-refresh resets to page 1 and empties both lists, and
 * load-more asks for the next page. Each reply's data.rows entries are turned by hand into JPBean
 * objects in mList, a per-page buffer whose contents are appended to the adapter.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JPBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.JPNumAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞拍总额 of one month (or of all time when month_id is ""): the customers' deals, paged, with
 * pull-to-refresh and load-more.
 */
public class JPNumFragment extends BaseFragment {

    private TextView tv_kehu_num;
    RecyclerView list_kehu_num;
    JPNumAdapter mAdapter;
    /**
     * Holds the latest page only; it is cleared before each parse and on refresh, so it is never
     * the full list.
     */
    private List<JPBean> mList = new ArrayList<>();
    /**
     * Stays the empty string unless initData finds a non-null month_id argument.
     */
    private String month_id = "";
    /**
     * Page index starts at 1. Refresh restores it and load-more increments it.
     */
    private int page = 1;

    /**
     * The id travels in the arguments Bundle and is read back in initData.
     */
    public static JPNumFragment newInstance(String month_id) {
        Bundle args = new Bundle();
        args.putString("month_id", month_id);
        JPNumFragment fragment = new JPNumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kehu_num, container, false);
        tv_kehu_num = view.findViewById(R.id.tv_kehu_num);
        // The shared layout's user-count header has nothing to show on this screen.
        tv_kehu_num.setVisibility(View.GONE);
        list_kehu_num = view.findViewById(R.id.list_kehu_num);

        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after two seconds no matter when the reply comes. The adapter
                // is emptied before the request, so after pages 1 to 3 were loaded, a refresh
                // first shows nothing, then page 1 alone.
                refreshLayout.finishRefresh(2000);
                page = 1;
                mList.clear();
                mAdapter.clearData();
                getdata(page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // finishLoadMore(0) closes the footer at once; page advances before the request
                // and is not changed by its outcome.
                refreshLayout.finishLoadMore(0);
                page++;
                getdata(page);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // The Bundle is null when the fragment was built without newInstance, and month_id then
        // keeps its empty default.
        if (bundle != null && bundle.getString("month_id") != null) {
            month_id = bundle.getString("month_id");
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list_kehu_num.setLayoutManager(manager);
        mAdapter = new JPNumAdapter(getContext());
        list_kehu_num.setAdapter(mAdapter);
        getdata(page);
    }

    private void getdata(int page) {
        // The parameter page shadows the field; the value passed in is what is sent, along with
        // the field month_id.
        Api.getJPMonth(mContext, page, month_id, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;
            }

            @Override
            public void onSuccess(String response) {
                if (isFinishing())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    JSONArray jsonArray = data.getJSONArray("rows");
                    // mList holds only this page, which is appended to the adapter.
                    mList.clear();
                    // Missing fields fall back to optInt's 0 and optString's empty string, so a
                    // partial row still becomes a JPBean instead of failing the page.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objOne = jsonArray.getJSONObject(i);
                        int deal_money = objOne.optInt("deal_money");
                        String nickname = objOne.optString("nickname");
                        String head_img = objOne.optString("head_img");
                        String datetime = objOne.optString("datetime");
                        mList.add(new JPBean(deal_money, nickname, head_img, datetime));
                    }
                    // An empty page adds nothing, so a load-more past the last page leaves the
                    // list as it is.
                    if (!mList.isEmpty())
                        mAdapter.addAllData(mList);
                } catch (JSONException e) {
                    // A malformed reply is only logged; rows already shown stay, and page keeps
                    // its advanced value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                // The server's msg is passed together with the fallback text 获取数据失败.
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }
}
