/*
 * Shows a paged list of money and time entries for one id passed in when the fragment is created.
 * newInstance stores the id in the arguments, and initData sets up the list and adapter, reads the
 * id into fansId and requests page 1. Pull-to-refresh resets the page to 1 and empties both the
 * buffer and the adapter before asking again, while load-more increments the page and asks for the
 * next one. Each response is parsed into rows, which holds only the latest page, and initAdapter
 * appends that page to the adapter, so the adapter builds up pages in the order they arrive.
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
import com.pellanex.paimai.bean.FansDetailBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.FansDetailAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansDetailFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Id read from the arguments in initData; the first request, refresh and load-more all send
     * this value.
     */
    private int fansId;

    /**
     * type_id is stored in the arguments and read back in initData. The same value is then reused
     * as fansId for every later request.
     */
    public static FansDetailFragment newInstance(int type_id) {
        FansDetailFragment fragment = new FansDetailFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type_id", type_id);
        fragment.setArguments(mBundle);
        return fragment;
    }

    RecyclerView recyclerView;
    /**
     * Page number sent with the next request: it starts at 1, refresh sets it back to 1 and each
     * load-more adds one, so two load-mores after the first page request page 3.
     */
    int page = 1;
    private FansDetailAdapter mAdapter;
    /**
     * Buffer for the entries of the most recent response only; it is cleared before each parse,
     * while the adapter keeps the earlier pages.
     */
    private List<FansDetailBean> rows = new ArrayList<>();



    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_fansdetail, container, false);
        this.recyclerView = mView.findViewById(R.id.recyclerview);
        RefreshLayout refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The argument is a delay in milliseconds, so the refresh header closes two
                // seconds later whether or not the request has answered.
                refreshlayout.finishRefresh(2000);
                if (!rows.isEmpty()) {
                    rows.clear();
                }
                // The adapter is emptied so the page-1 response replaces the list instead of being
                // appended after the old pages.
                mAdapter.clearData();
                page = 1;
                getFans(fansId);
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Closes the load-more footer at once; the new entries arrive later through the
                // callback.
                refreshlayout.finishLoadMore(0);
                page++;
                getFans(fansId);
            }
        });
        return mView;
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new FansDetailAdapter(getContext());
        recyclerView.setAdapter(mAdapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The default is 0. Without arguments no first request is made, but refresh and
            // load-more still run later with fansId 0.
            fansId = bundle.getInt("type_id", 0);
            getFans(fansId);
        }
    }

    private void getFans(int fansId) {
        // page is read from the field when the call is made, so the value the refresh or load-more
        // handler just set is the one sent.
        Api.getFansDetail(mContext, String.valueOf(page), fansId, new Callback() {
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
                    // Clearing first keeps rows equal to this response alone, so initAdapter adds
                    // only these entries and not pages already in the adapter.
                    if (rows.size() > 0) {
                        rows.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject lan = jsonArray.getJSONObject(i);
                        // getString throws JSONException if money or time is missing, which ends
                        // the loop; entries parsed before it stay in rows, but initAdapter is not
                        // reached for that response.
                        String money = lan.getString("money");
                        String time = lan.getString("time");
                        FansDetailBean mFansDetailBean = new FansDetailBean(money, time);
                        rows.add(mFansDetailBean);
                    }

                    initAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String result) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    // 绑定数据
    public void initAdapter() {
        // An empty page, for example one past the last, adds nothing and leaves the adapter
        // unchanged.
        if (!rows.isEmpty()) {
            mAdapter.addAllData(rows);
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
