/*
 * Shows the records of one consignment in a ListView, with an empty view shown while there are no
 * rows. newInstance stores the ids in the arguments, and initData reads them back. initData then
 * attaches a JMDetailAdapter over mList and makes one getJMDetail request. A successful reply
 * replaces mList's contents with the parsed rows and notifies the adapter. There is no polling or
 * paging.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JMBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.JMDetailAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寄卖详情: the records of one consignment (shop, date, amount; rows not yet returned are greyed
 * by JMDetailAdapter).
 */
public class JMDetailsFragment extends BaseFragment {

    /**
     * type_id is the consign_sell_id the detail is loaded for. type_value is kept as passed; the
     * endpoint takes only the id.
     */
    private int type_id;
    private int type_value;
    private ListView lv_jmdetail;
    private TextView tv_jmdetail_empty;
    private JMDetailAdapter mAdapter;
    /**
     * Shared by reference with JMDetailAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<JMBean> mList = new ArrayList<>();

    public static JMDetailsFragment newInstance(int type_id, int type_value) {
        Bundle args = new Bundle();
        args.putInt("type_id", type_id);
        args.putInt("type_value", type_value);
        JMDetailsFragment fragment = new JMDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jmdetails, container, false);
        lv_jmdetail = view.findViewById(R.id.lv_jmdetail);
        tv_jmdetail_empty = view.findViewById(R.id.tv_jmdetail_empty);
        // The empty view appears whenever the adapter reports no rows, including before the reply
        // arrives.
        lv_jmdetail.setEmptyView(tv_jmdetail_empty);
        return view;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // -1 marks a missing id and is passed to the request unchanged.
            type_id = bundle.getInt("type_id", -1);
            type_value = bundle.getInt("type_value", -1);
        }
        mAdapter = new JMDetailAdapter(mContext, mList);
        lv_jmdetail.setAdapter(mAdapter);
        getdata();
    }

    private void getdata() {
        Api.getJMDetail(mContext, type_id, new Callback() {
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
                    // A missing data or rows key throws JSONException, which is only logged, so
                    // the list keeps whatever it showed.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    // Rows are {shop_name, date, amount, isreturn}, read by field name.
                    List<JMBean> rows = new Gson().fromJson(data.getJSONArray("rows").toString(),
                            new TypeToken<List<JMBean>>() {}.getType());
                    // Clearing and then adding keeps the adapter's list instance; e.g. a reply
                    // with 3 rows leaves exactly 3, whatever was shown before.
                    mList.clear();
                    mList.addAll(rows);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                // A failed request leaves the list as it was.
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }
}
