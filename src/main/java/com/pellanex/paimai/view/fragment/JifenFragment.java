/*
 * Point screen: initData attaches a vertical list and its adapter, then calls getJifen once to
 * fill the two totals and the first batch of log rows. Pull-to-refresh resets page to 1 and
 * empties both logs and the adapter before calling getJifenDetail. Load-more raises page and calls
 * getJifenDetail without clearing. Both request callbacks rebuild the shared logs list from their
 * own response and pass it to initAdapter. The refresh listener calls mAdapter.clearData(), so it
 * needs the adapter that initData creates.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JifenBean;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.JifenAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current and frozen point totals and a list of point log entries. The first page comes
 * from getJifen(); later pages come from getJifenDetail() on pull-to-refresh or load-more.
 */
public class JifenFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The layout manager and adapter are attached in initData, not in initView.
     */
    RecyclerView recyclerView;
    private TextView tv_jifen_dangqian, tv_jifen_dongjie;
    private JifenAdapter mAdapter;
    /**
     * Holds only the entries from the latest response: each success callback clears it before
     * refilling it, and initAdapter hands it to the adapter.
     */
    List<JifenBean.Logs> logs = new ArrayList<>();
    /**
     * Page number sent by getJifenDetail, starting at 1. Refresh resets it to 1, load-more raises
     * it before the request, and onFailure lowers it again when it is above 1.
     */
    private  int page=1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jifen, container, false);
        tv_jifen_dangqian = (TextView) view.findViewById(R.id.tv_jifen_dangqian);
        tv_jifen_dongjie = (TextView) view.findViewById(R.id.tv_jifen_dongjie);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        RefreshLayout refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshLayout) {
                        // finishRefresh(2000) ends the refresh indicator after a fixed 2000 ms
                        // delay, not when the request below returns.
                        refreshLayout.finishRefresh(2000);
                        page=1;
                        // logs and the adapter are both cleared before page 1 is requested, so old
                        // rows are not kept under the new result.
                        if (!logs.isEmpty()){
                            logs.clear();
                        }
                        mAdapter.clearData();
                        getJifenDetail();
                    }
                });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // finishLoadMore(0) stops the load-more indicator at once, independent of the
                // request.
                refreshLayout.finishLoadMore(0);
                // The page is raised before the call, so getJifenDetail sends the new value; for
                // example, after page 1 a pull asks for page 2.
                page++;
                getJifenDetail();
            }
        });

        return view;
    }

    @Override
    protected void initData() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new JifenAdapter(getContext());
        recyclerView.setAdapter(mAdapter);

        getJifen();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }




    private void getJifenDetail() {

        Api.getJifenDetail(mContext,page, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                }
            }

            @Override
            public void onSuccess(String result) {
                // Nothing is done once isFinishing() returns true.
                if (isFinishing()) return;
                try {

                    // The "data" field is read as a string and reparsed as an array. A missing
                    // field or a non-array value throws JSONException before logs is cleared, so
                    // the exception is only printed and initAdapter is not reached.
                    JSONObject jsonobject=new JSONObject(result);
                    String  data=jsonobject.getString("data");


                    JSONArray jsonArray=new JSONArray(data);
                    if (logs.size() > 0) {
                        logs.clear();
                    }
                    for (int i = 0; i <jsonArray.length(); i++) {
                        JSONObject o=jsonArray.getJSONObject(i);
                        // optString gives an empty string for a missing key, so a row with missing
                        // fields still becomes an entry.
                        String name = o.optString("name");
                        String value = o.optString("value");
                        String time = o.optString("time");
                        JifenBean.Logs log=new  JifenBean.Logs(name, value, time);
                        logs.add(log);
                    }
                    initAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int code, String msg, String result) {
                if (isFinishing()) return;
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (page > 1) page--;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getJifen() {

        Api.getJifen(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                Type type = new TypeToken<Response<JifenBean>>() {
                }.getType();
                // If parseJson returns null, onFailure is called with code -1 and an empty
                // message, and T.showShortIfEmpty receives the fallback text.
                com.pellanex.paimai.bean.Response<JifenBean> response = JsonUtils.parseJson(result, type);
                if (response != null) {

                    if (logs.size() > 0) {
                        logs.clear();
                    }
                    // Each parsed log is copied into a new JifenBean.Logs that holds its name,
                    // value and time.
                    for (int i = 0; i < response.data.getLogs().size(); i++) {
                        String name = response.data.getLogs().get(i).getName();
                        String value = response.data.getLogs().get(i).getValue();
                        String time = response.data.getLogs().get(i).getTime();
                        JifenBean.Logs log=new  JifenBean.Logs(name, value, time);

                        logs.add(log);

                    }
                    // Concatenating with "" turns the totals into strings for setText, whatever
                    // type the getters return.
                    tv_jifen_dangqian.setText(response.data.getTotal() + "");
                    tv_jifen_dongjie.setText(response.data.getFreeze_integral()+"");
                    initAdapter();


                } else {
                    onFailure(-1, "", result);
                }
            }

            @Override
            public void onFailure(int code, String msg, String result) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * Passes logs to mAdapter.addAllData only when it holds entries, so an empty response leaves
     * the adapter untouched.
     */
    public void initAdapter() {

        if (!logs.isEmpty()) {
            mAdapter.addAllData(logs);

        }

    }

}
