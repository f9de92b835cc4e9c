/*
 * Shows a vertical list of monthly rows fetched in a single request. initView inflates the shared
 * list layout, hides its count header and sets up pull-to-refresh with load-more turned off.
 * initData then attaches a JPMonthAdapter and makes the first request. Each reply's data.rows
 * array is parsed with Gson into JPMonthBean objects that replace the adapter's contents, while a
 * failure only shows a short message. initData reads list_kehu_num, which initView assigns, so
 * initView must run first.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JPMonthBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.JPMonthAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月竞拍总额: one row per month with the customers' auction total and the reward; a row opens
 * that month's deals (screen 79). The endpoint returns all months at once, so there is no
 * load-more.
 */
public class JPMonthNumFragment extends BaseFragment {

    private TextView tv_kehu_num;
    RecyclerView list_kehu_num;
    JPMonthAdapter mAdapter;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kehu_num, container, false);
        tv_kehu_num = view.findViewById(R.id.tv_kehu_num);
        // The shared layout's user-count header has nothing to show on this screen.
        tv_kehu_num.setVisibility(View.GONE);
        list_kehu_num = view.findViewById(R.id.list_kehu_num);

        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(2000) closes the header after two seconds whatever the request
                // does; the list is not cleared here, so the old rows stay until the reply
                // replaces them.
                refreshLayout.finishRefresh(2000);
                getdata();
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // Vertical and not reversed, so rows appear in the order the server sends them.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list_kehu_num.setLayoutManager(manager);
        mAdapter = new JPMonthAdapter(getContext());
        list_kehu_num.setAdapter(mAdapter);
        getdata();
    }

    private void getdata() {
        // Each callback returns early when isFinishing() is true, so a reply that arrives late
        // touches no views.
        Api.getJPMonth(mContext, new Callback() {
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
                    // getString returns the text of data whether it is a nested object or a JSON
                    // string, and that text is parsed again into an object; a missing data or rows
                    // key throws JSONException, which is only logged and leaves the current rows
                    // on screen.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    // Rows are {month, month_id, amount, reward}, read by field name.
                    List<JPMonthBean> rows = new Gson().fromJson(data.getJSONArray("rows").toString(),
                            new TypeToken<List<JPMonthBean>>() {}.getType());
                    // The whole list comes in one reply, so it replaces what is shown.
                    mAdapter.clearData();
                    mAdapter.addAllData(rows);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                // The server's msg is passed together with the fallback text 获取数据失败; the list
                // keeps whatever it showed before.
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }
}
