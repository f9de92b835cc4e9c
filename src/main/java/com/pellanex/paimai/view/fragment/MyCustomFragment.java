/*
 * Shows four customer figures from Api.getMyKeHu and opens a detail screen for each through
 * SingeFragmentWithTitleActivity. initView binds each figure's text and row and makes the fragment
 * the click handler for the rows. initData makes a single request, and onSuccess writes the
 * numbers. Each row maps to its own TYPE_ constant.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCustomFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Each figure has a TextView for the number and a RelativeLayout row that takes the click;
     * they pair by name.
     */
    private TextView tv_kehu_fans_count;
    private RelativeLayout rl_kehu_fans_count;
    private TextView tv_kehu_new_fans_count;
    private RelativeLayout rl_kehu_new_fans_count;
    private TextView tv_kehu_fans_auction_amount;
    private RelativeLayout rl_kehu_fans_auction_amount;
    private TextView tv_kehu_faa_during_this_month;
    private RelativeLayout rl_kehu_faa_during_this_month;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycustom, container,false);
        tv_kehu_fans_count = view.findViewById(R.id.tv_kehu_fans_count);
        rl_kehu_fans_count = view.findViewById(R.id.rl_kehu_fans_count);
        tv_kehu_new_fans_count = view.findViewById(R.id.tv_kehu_new_fans_count);
        rl_kehu_new_fans_count = view.findViewById(R.id.rl_kehu_new_fans_count);
        tv_kehu_fans_auction_amount = view.findViewById(R.id.tv_kehu_fans_auction_amount);
        rl_kehu_fans_auction_amount = view.findViewById(R.id.rl_kehu_fans_auction_amount);
        tv_kehu_faa_during_this_month = view.findViewById(R.id.tv_kehu_faa_during_this_month);
        rl_kehu_faa_during_this_month = view.findViewById(R.id.rl_kehu_faa_during_this_month);

        rl_kehu_fans_count.setOnClickListener(this);
        rl_kehu_new_fans_count.setOnClickListener(this);
        rl_kehu_fans_auction_amount.setOnClickListener(this);
        rl_kehu_faa_during_this_month.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {

        getData();

    }

    private void getData() {
        Api.getMyKeHu(mContext, new Callback() {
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
                    // The figures are read and shown one at a time in this order. If one is
                    // missing, getInt throws and the ones after it keep their old text; with no
                    // fans_count, for example, the two amounts show but neither count does.
                    int faa_during_this_month = jsonObject1.getInt("faa_during_this_month");
                    // The int is joined to "" to make a String, since setText with a bare int
                    // would treat it as a string resource id.
                    tv_kehu_faa_during_this_month.setText(""+faa_during_this_month);
                    int fans_auction_amount = jsonObject1.getInt("fans_auction_amount");
                    tv_kehu_fans_auction_amount.setText(""+fans_auction_amount);
                    int fans_count = jsonObject1.getInt("fans_count");
                    tv_kehu_fans_count.setText(""+fans_count);
                    int new_fans_count = jsonObject1.getInt("new_fans_count");
                    tv_kehu_new_fans_count.setText(""+new_fans_count);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked row's id; the four rows bound in initView are the only views
        // sent here.
        switch (view.getId()){
            case R.id.rl_kehu_fans_count:
                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_KHNUM);
                break;
            case R.id.rl_kehu_new_fans_count:
                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_KHMONTH);
                break;
            case R.id.rl_kehu_fans_auction_amount:
                // This row alone passes an explicit title, 竞拍总额, and an empty second text; the
                // others use the overload that takes only the type.
                Activities.startSingleWithTitleActivity(mContext,"竞拍总额","",SingeFragmentWithTitleActivity.TYPE_KHMONEY);
                break;
            case R.id.rl_kehu_faa_during_this_month:
                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_KHMMONEY);
                break;
            default:
                break;
        }

    }
}
