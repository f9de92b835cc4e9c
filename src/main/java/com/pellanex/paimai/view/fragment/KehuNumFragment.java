/*
 * Lists all customers page by page with a total in the header, using Api.getKehuNum with list type
 * 0. Pull-to-refresh and load-more in initView both move the page field and call getdata, and
 * initData builds the vertical RecyclerView and adapter and loads page 1. Each successful reply
 * updates the 用户(n) header. When rows is not empty, the reply is parsed into mList and passed to
 * the adapter with addAllData. A failed load-more steps page back, so the same page is asked for
 * next time.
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
import com.pellanex.paimai.bean.KehuBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.KehuAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KehuNumFragment extends BaseFragment {

    /**
     * Filled from fans_count on every successful reply.
     */
    private TextView tv_kehu_num;
    RecyclerView list_kehu_num;
    KehuAdapter mAdapter;
    /**
     * Only the rows of the last non-empty page, not everything on screen.
     */
    private List<KehuBean> mList = new ArrayList<>();
    /**
     * Page last requested, starting at 1.
     */
    private int page = 1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_kehu_num, container, false);
        tv_kehu_num = view.findViewById(R.id.tv_kehu_num);
        list_kehu_num = view.findViewById(R.id.list_kehu_num);

        RefreshLayout refreshLayout =  view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Closes the header after 2000 ms regardless of the request.
                refreshLayout.finishRefresh(2000);
                page = 1;
                if (!mList.isEmpty()) {
                    mList.clear();
                }
                // The adapter keeps its own rows, so clearing mList alone would leave the old ones
                // shown.
                mAdapter.clearData();
                getdata(page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer closes immediately. page is incremented before the request and goes
                // back on failure, so the next pull asks for the same page.
                refreshLayout.finishLoadMore(0);
                page++;
                getdata(page);
            }
        });
        return view;
    }

    @Override
    protected void initData() {

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list_kehu_num.setLayoutManager(manager);
        // Created here, after initView, and the refresh listener relies on it existing.
        mAdapter = new KehuAdapter(getContext());
        list_kehu_num.setAdapter(mAdapter);

        getdata(page);


    }

    private void getdata(int page) {
        // Passes 0 where KehuMonthFragment passes 1; page is the value captured for this call.
        Api.getKehuNum(mContext, page,0, new Callback() {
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
                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    int count = jsonObject1.getInt("fans_count");
                    tv_kehu_num.setText("用户("+count+")");
                    String rows = jsonObject1.getString("rows");
                    // Only the exact text [] counts as empty. Any other empty array still parses
                    // to zero rows, clears mList, and then initListView adds nothing.
                    if (!rows.equals("[]")) {
                        JSONArray jsonArray=new JSONArray(rows);
                        // Drops the previous page's rows so each page reaches the adapter once.
                        if(mList.size()>0){
                            mList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //循环遍历  获取每个值
                            JSONObject objOne = jsonArray.getJSONObject(i);
                            // Missing keys become empty strings rather than exceptions.
                            String nickname =  objOne.optString("nickname");
                            String head_img =  objOne.optString("head_img");
                            String focus_time =  objOne.optString("focus_time");

                            KehuBean bean = new KehuBean(nickname,head_img,focus_time);
                            mList.add(bean);

                        }
                        initListView();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                // Rollback example: page 2 fails, so page becomes 1 and the next load-more asks
                // for 2 again.
                if (page > 1) KehuNumFragment.this.page = page - 1;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }
    /**
     * Skips an empty buffer.
     */
    public void initListView() {
        if(!mList.isEmpty())
        mAdapter.addAllData(mList);
    }
}
