/*
 * Shows a paged customer list with a total in the header, fetched through Api.getKehuNum with list
 * type 1. initView ties pull-to-refresh and load-more to the shared page field, and initData
 * builds the RecyclerView and adapter and asks for page 1. Each reply is parsed by getdata into
 * mList and handed to the adapter through initListView. A refresh resets page to 1 and empties
 * both mList and the adapter before it fetches.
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

/**
 *
 * 本月新增
 */

public class KehuMonthFragment extends BaseFragment {

    /**
     * Header that shows fans_count as 用户(n); it is rewritten on every successful reply.
     */
    private TextView tv_kehu_num;
    RecyclerView list_kehu_num;
    KehuAdapter mAdapter;
    /**
     * Holds only the rows of the latest parsed page. It is cleared before each page is filled, so
     * it is a buffer for the adapter rather than the full list.
     */
    private List<KehuBean> mList = new ArrayList<>();
    /**
     * 1-based number of the page last requested; load-more raises it before the call and onFailure
     * lowers it again.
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
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes 2000 ms later whatever the request does, since no callback
                // finishes it.
                refreshlayout.finishRefresh(2000);
                page = 1;
                if (!mList.isEmpty()) {
                    mList.clear();
                }
                // The adapter is emptied as well because its rows are held apart from mList;
                // otherwise page 1 would land under the old rows.
                mAdapter.clearData();
                getdata(page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Closes the load-more footer at once. The page advances before the request and
                // goes back if the request fails, so the next pull asks for the same page.
                refreshlayout.finishLoadMore(0);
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
        // The refresh listener calls mAdapter, which exists only from this point on.
        mAdapter = new KehuAdapter(getContext());
        list_kehu_num.setAdapter(mAdapter);
        getdata(page);
    }
    /**
     * The parameter shadows the field, so the rollback in onFailure uses the page number this
     * request was made with.
     */
    private void getdata(int page) {
        // The third argument, 1, selects this list; KehuNumFragment makes the same call with 0.
        Api.getKehuNum(mContext, page, 1, new Callback() {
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
                    // getInt throws if fans_count is missing or not a number, and the catch then
                    // skips the rows too.
                    int count = jsonObject1.getInt("fans_count");
                    tv_kehu_num.setText("用户("+count+")");
                    String rows = jsonObject1.getString("rows");
                    // An empty page leaves mList and the adapter untouched, so nothing is added.
                    if (!rows.equals("[]")) {
                        JSONArray jsonArray=new JSONArray(rows);
                        if(mList.size()>0){
                            mList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //循环遍历  获取每个值
                            JSONObject objOne = jsonArray.getJSONObject(i);
                            // optString gives an empty string for a missing key, so an incomplete
                            // row still becomes a KehuBean.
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
                // Steps the field back to one below the failed page: a failed page 3 sets it to 2,
                // and a failed page 1 changes nothing.
                if (page > 1) KehuMonthFragment.this.page = page - 1;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * Hands the buffered page to the adapter; an empty buffer is ignored.
     */
    public void initListView() {
        if(!mList.isEmpty())
        mAdapter.addAllData(mList);
    }
}
