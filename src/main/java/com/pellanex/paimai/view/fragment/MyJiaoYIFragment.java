/*
 * Shows a paged list of log rows in a vertical RecyclerView backed by LogsAdapter. getAcDetail
 * requests the current page through Api.getAcDetail, parses the response's "data" array into Logs
 * objects in mList, and initListView appends them to the adapter. Pull-to-refresh and onResume
 * reset page to 1 and clear the adapter before fetching. Load-more increments page, so the next
 * page's rows are added after those already shown.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Logs;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.LogsAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易明细 页面
 */
public class MyJiaoYIFragment extends BaseFragment{

    RecyclerView recyclerView;

    private LogsAdapter mAdapter;
    /**
     * Holds only the rows parsed from the latest response, because onSuccess clears it first; the
     * adapter, not this list, keeps earlier pages.
     */
    private List<Logs> mList = new ArrayList<>();
    /**
     * 1-based page number sent with each request.
     */
    private int page = 1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jiaoyi, container, false);
        recyclerView = view.findViewById(R.id.recyclerview);

        final RefreshLayout refreshLayout =  view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(2000) closes the refresh indicator after a 2000 ms delay rather
                // than when the reload below completes.
                refreshLayout.finishRefresh(2000);
                page = 1;
                // Both the staging list and the adapter are emptied so page 1 replaces the rows
                // already shown instead of following them.
                if (!mList.isEmpty()) {
                    mList.clear();
                }
                mAdapter.clearData();
                getAcDetail();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The indicator closes at once; page is advanced before the call so the request
                // asks for the next page, e.g. 1 becomes 2 on the first load-more.
                refreshLayout.finishLoadMore(0);
                page++;
                getAcDetail();
            }
        });


        return view;
    }

    @Override
    protected void initData() {
        // mAdapter is created here, and onRefresh, onResume and initListView all dereference it,
        // so they rely on initData having run first.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        mAdapter = new LogsAdapter(getContext());
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The displayed rows are cleared and page starts again from 1, so a resume reloads the
        // first page.
        page = 1;
        mAdapter.clearData();
        getAcDetail();
    }

    /**
     * Only appends: an empty response adds nothing and leaves the rows already shown in place.
     */
    public void initListView(){
        if (!mList.isEmpty()){
            mAdapter.addAllData(mList);
        }
    }

    private void getAcDetail(){

        Api.getAcDetail(mContext, page, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;

            }

            @Override
            public void onSuccess(String result) {
                // Each callback returns early while isFinishing() is true, so no list or view is
                // touched then.
                if (isFinishing())
                    return;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "data" is read as a string and parsed again as a JSON array; a missing key
                    // or non-array value throws JSONException and no rows are added.
                    String data = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);

                    if (mList.size() > 0){
                        mList.clear();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // optString and optInt fall back to an empty string and 0 for missing
                        // keys, so a partial row still yields a Logs entry.
                        String name = object.optString("name");
                        String value = object.optString("value");
                        String time = object.optString("time");
                        String error_msg = object.optString("error_msg");
                        int status = object.optInt("status");

                        Logs logs = new Logs(name,value,time,status,error_msg);
                        mList.add(logs);
                    }

                    initListView();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String extra) {
                if (isFinishing())
                    return;
                // page is not rolled back here, so after a failed load-more the next load-more
                // asks for the page after the failed one.
                T.showShortIfEmpty(message, "获取失败...");

            }
        });

    }

}
