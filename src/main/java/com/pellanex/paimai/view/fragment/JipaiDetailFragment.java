/*
 * Detail screen for one consignment record, identified by the int stored under "type_id". initData
 * reads that id and calls getdata, which requests Api.getJPDetail and parses the result into
 * Response<JpdetailBean>. On success it fills the status texts, the shop and goods images and
 * names, the exchange figures and a sessions list shown through JpChangciAdapter. It also stores
 * the shop, goods, order and contract values in fields that onClick reads to open the order
 * detail, shop home, goods page or contract page. Until a response arrives, the id fields hold 0
 * and contract_url holds null.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JpdetailBean;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.RiqiBean;
import com.pellanex.paimai.bean.Sessions;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.JpChangciAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.FrescoImageView;
import com.pellanex.paimai.widgets.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JipaiDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stores the id in the arguments Bundle under "type_id", the key initData reads back.
     */
    public static JipaiDetailFragment newInstance(int id) {
        JipaiDetailFragment fragment = new JipaiDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type_id", id);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView hetong,tv_status,tv_status_detail,tv_paidui,tv_dp_name,tv_sp_name,tv_time,tv_jf,tv_earnings,tv_changci;
    private TextView tv1_xzrq,tv1_xzsj,tv_xzrq,tv_xzsj,tv_zhuangtai,tv_jpsave;
    private FrescoImageView fiv_dp_tx,fiv_sp_tx;
    private LinearLayout ll_jpd_ckdd,ll_jd_dianpu,ll_jp_shangpin,ll_jichang;
    /**
     * Looked up in initListView, only after a response with sessions arrives.
     */
    MyListView lv1;
    private List<String> mList;
    /**
     * Sessions copied from the latest response. This list is rebuilt on every success and given to
     * JpChangciAdapter.
     */
    private List<Sessions> mList2;
    private List<RiqiBean> mList1;
    /**
     * Holds the id read from the "type_id" argument.
     */
    private int stock;


    /**
     * Taken from the response and read by onClick to open the linked screens. Each is 0 until a
     * successful load.
     */
    private int shop_id,goods_id,goods_type,order_id;

    private JpChangciAdapter mAdapter1;
    private String time="";
    private  int consign_id=0;
    /**
     * Contract page address from the response. It stays null until a successful load, and onClick
     * checks for that.
     */
    String contract_url;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jpdetail, container, false);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_status_detail = (TextView) view.findViewById(R.id.tv_status_detail);
        fiv_dp_tx = (FrescoImageView) view.findViewById(R.id.fiv_dp_tx);
        fiv_sp_tx = (FrescoImageView) view.findViewById(R.id.fiv_sp_tx);

        tv_paidui=(TextView) view.findViewById(R.id.tv_paidui);
        tv_dp_name=(TextView) view.findViewById(R.id.tv_dp_name);
        tv_sp_name=(TextView) view.findViewById(R.id.tv_sp_name);
        tv_time=(TextView) view.findViewById(R.id.tv_time);
        tv_jf=(TextView) view.findViewById(R.id.tv_jf);
        tv_earnings=(TextView) view.findViewById(R.id.tv_earnings);
        tv_changci=(TextView) view.findViewById(R.id.tv_changci);
        ll_jpd_ckdd=(LinearLayout) view.findViewById(R.id.ll_jpd_ckdd);
        // The order row, the shop row, the goods row and the contract text all send taps to
        // onClick.
        ll_jpd_ckdd.setOnClickListener(this);
        ll_jd_dianpu=(LinearLayout) view.findViewById(R.id.ll_jd_dianpu);
        ll_jd_dianpu.setOnClickListener(this);
        hetong=(TextView) view.findViewById(R.id.ckddhe);
        hetong.setOnClickListener(this);
        ll_jp_shangpin=(LinearLayout) view.findViewById(R.id.ll_jp_shangpin);
        ll_jp_shangpin.setOnClickListener(this);

        return view;
    }


    /**
     * 初始化数据
     */
    @Override
    protected void initData() {


        // Without arguments no request is made, and the layout keeps its default texts.
        if (getArguments() != null) {

            stock = getArguments().getInt("type_id",0);
            getdata(stock);
        }

    }

    private void getdata(final int typeId) {
        Api.getJPDetail(mContext,typeId, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                Type type = new TypeToken<Response<JpdetailBean>>() {
                }.getType();
                com.pellanex.paimai.bean.Response<JpdetailBean> response = JsonUtils.parseJson(result, type);
                // A response whose data is null goes to onFailure with code -1 and an empty
                // message.
                if (response.data!=null) {

                    consign_id=response.data.getId();



                    // Status codes 0 to 4 set the text for not yet listed, consigning, sold and
                    // awaiting payment, sold and paid, and unsold. Any other code leaves both
                    // texts unchanged.
                    switch (response.data.getStatus()){
                        case 0:
                            tv_status.setText("未上拍");
                            tv_status_detail.setText("您的商品正等待上拍");

                            break;
                        case 1:
                            tv_status.setText("寄拍中");
                            tv_status_detail.setText("您的商品正在寄拍中");
                            break;
                        case 2:
                            tv_status.setText("拍卖成交-待付款");
                            tv_status_detail.setText("您的商品正等待付款");
                            break;
                        case 3:
                            tv_status.setText("拍卖成交-已付款");
                            tv_status_detail.setText("您的商品拍卖已完成");
                            break;

                        case 4:
                            tv_status.setText("已流拍");
                            tv_status_detail.setText("您的商品已流拍");
                            break;

                    }

                    tv_paidui.setText(response.data.getQueue_info());

                    fiv_dp_tx.loadView(response.data.getShop_head(),R.drawable.dp_head);
                    fiv_sp_tx.loadView(response.data.getGoods_img(),R.mipmap.gdzwf);
                    tv_dp_name.setText(response.data.getShop_name());
                    tv_sp_name.setText(response.data.getGoods_name());
                    shop_id=response.data.getShop_id();
                    goods_id=response.data.getGoods_id();
                    goods_type=response.data.getGoods_type();
                    order_id=response.data.getOrder_id();


                    contract_url=response.data.getContract_url();

                    // The order row shows only for a positive order_id. For example, 0 hides it,
                    // so onClick is never reached from that row with an order id of 0.
                    if (order_id>0){
                        ll_jpd_ckdd.setVisibility(View.VISIBLE);
                    }else {
                        ll_jpd_ckdd.setVisibility(View.GONE);
                    }

                    tv_time.setText(response.data.getExchange_time());
                    tv_jf.setText(response.data.getExchange_integral()+"");
                    // The earnings are shown with a ¥ prefix; for example, 12.5 becomes ¥12.5.
                    tv_earnings.setText("¥"+response.data.getEarnings());
                    // A new list on each load, so repeated loads do not pile up sessions.
                    mList2 = new ArrayList<>();
                    // With no sessions, initListView is skipped and the list view keeps whatever
                    // adapter it had before.
                    if (!response.data.getSessions().isEmpty()){
                        for (int i=0;i<response.data.getSessions().size();i++){
                            int id = response.data.getSessions().get(i).getId();
                            int type_id = response.data.getSessions().get(i).getType();
                            String timeStr = response.data.getSessions().get(i).getTimeStr();
                            int last_price = response.data.getSessions().get(i).getLast_price();
                            String status_name = response.data.getSessions().get(i).getStatus_name();
                            // Each session's id, type, time text, last price and status name are
                            // copied into a new Sessions object.
                            Sessions t = new Sessions(id, type_id, timeStr, last_price,status_name);
                            mList2.add(t);
                        }

                        initListView();
                    }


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
     * Finds the list in the fragment's root view on every call, so getView() must be non-null when
     * the response arrives. Focus is turned off on the list, and the adapter gets shop_id together
     * with the sessions.
     */
    private void initListView()
    {
        lv1 = (MyListView)getView().findViewById(R.id.lv_jipai_main);
        lv1.setFocusable(false);
        if (!mList2.isEmpty()){
            mAdapter1 = new JpChangciAdapter(mContext, mList2,shop_id);
            lv1.setAdapter(mAdapter1);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Opens the order detail for order_id.
            case R.id.ll_jpd_ckdd:
                Activities.startSingleWithTitleActivity(mContext,order_id,SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                break;
            case R.id.ll_jd_dianpu:
                // Opens the shop home for shop_id.
                Activities.startSingleWithTitleActivity(mContext,shop_id,SingeFragmentWithTitleActivity.TYPE_SHOP_HOME);
                break;
            case R.id.ll_jp_shangpin:
                // The goods page also needs goods_type, so this call passes two ids.
                Activities.startSingleWithTitleActivity(mContext,goods_id,goods_type,SingeFragmentWithTitleActivity.TYPE_GOODS_A);
                break;
            // The token is read from SPUtils, with "" as the default. It is joined with "&token=",
            // so contract_url is expected to already hold a query string. Until the detail has
            // brought contract_url, a tap opens nothing.
            case R.id.ckddhe:
                if (contract_url == null) break;
                String token = String.valueOf(SPUtils.get("token", ""));
                Activities.startH5(mContext, contract_url+"&token="+token, "寄拍合同","2");
                break;

            default:
                break;
        }
    }
}
