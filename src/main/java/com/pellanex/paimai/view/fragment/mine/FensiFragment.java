/*
 * Shows a paged list of fans with name, avatar, time, id and amount. initData sets up the list and
 * adapter and requests page 1. Refresh resets the page to 1 and clears both the buffer and the
 * adapter, while load-more asks for the following page. Each response is parsed into
 * fansYiBeanList, which holds only that page, and initAdapter appends it to the adapter, so pages
 * build up in the order they arrive.
 */
package com.pellanex.paimai.view.fragment.mine;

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
import com.pellanex.paimai.bean.FansYiBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.FansAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FensiFragment extends BaseFragment implements View.OnClickListener{


    RecyclerView recyclerView;
    /**
     * Next page to request; refresh resets it to 1 and each load-more adds one before the call.
     */
    private int page = 1;
    private FansAdapter mAdapter;
    /**
     * Holds only the entries of the latest response; the adapter keeps the accumulated list.
     */
    private List<FansYiBean> fansYiBeanList = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_fans, container, false);
        this.recyclerView = mView.findViewById(R.id.recyclerview);
        RefreshLayout refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The delay is in milliseconds, so the header closes two seconds after the pull,
                // independent of the request.
                refreshlayout.finishRefresh(2000);
                page = 1;
                if (!fansYiBeanList.isEmpty()) {
                    fansYiBeanList.clear();
                }
                // Emptying the adapter here makes the page-1 response replace the old list instead
                // of following it.
                mAdapter.clearData();
                getFans(String.valueOf(page));
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Closes the footer immediately; new rows are added later when the callback runs.
                refreshlayout.finishLoadMore(0);
                page++;
                getFans(String.valueOf(page));
            }
        });
        return mView;
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new FansAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        // page is still 1 here, so the first load always asks for page 1.
        getFans(String.valueOf(page));
    }

    /**
     * The parameter shadows the page field; callers pass the field's current value as a string.
     */
    private void getFans(String page) {
        Api.getFans(mContext, page, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Clearing before parsing keeps earlier pages from being added to the adapter
                    // a second time.
                    if (fansYiBeanList.size() > 0) {
                        fansYiBeanList.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject lan = jsonArray.getJSONObject(i);
                        String name = lan.getString("name");
                        String head = lan.getString("head");
                        String time = lan.getString("time");
                        // getInt and getDouble throw JSONException when the value is missing or
                        // not numeric, which stops the loop and skips initAdapter for this
                        // response.
                        int id = lan.getInt("id");
                        double money = lan.getDouble("money");
                        FansYiBean fansYiBean = new FansYiBean(id, head, name, time, money);
                        fansYiBeanList.add(fansYiBean);
                    }

                    initAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String result) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取粉丝失败");
            }
        });
    }

    // 绑定数据
    public void initAdapter() {
        // An empty response leaves the adapter as it was, so a load-more past the end changes
        // nothing.
        if (!fansYiBeanList.isEmpty()) {
            mAdapter.addAllData(fansYiBeanList);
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
