/*
 * Shows one item's detail screen. In onResume it reads an id and value from the fragment arguments
 * and fetches the item with Api.GoodsDetails. The JSON reply fills the banner images, title, shop
 * block, price or points text, follow state, a recommendation grid and a web view that loads the
 * detail URL. Taps open confirm-order screens with the fetched item id, or flip the follow state,
 * which is rolled back if the request fails. A local broadcast receiver, registered in
 * onActivityCreated and removed in onDestroy, opens a shared pay-password bottom sheet or sends an
 * exchange request, and dismisses that sheet when the request ends.
 */
package com.pellanex.paimai.view.fragment.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import cn.finalteam.rxgalleryfinal.utils.Logger;
import cn.iwgang.countdownview.CountdownView;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.CircularImage;
import com.pellanex.paimai.utils.GlideImageLoader;
import com.pellanex.paimai.utils.NoScrollWebView;
import com.pellanex.paimai.utils.PayPasswordView;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.RecyclerViewAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.CustomDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分详情
 */
public class GoodsDetailsFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {

    /**
     * Created in initData and used to register the receiver in onActivityCreated and to unregister
     * it in onDestroy, so initData must run before onActivityCreated.
     */
    LocalBroadcastManager broadcastManager;
    /**
     * Starts empty in initData; onActivityCreated adds the single cart action it listens for.
     */
    IntentFilter intentFilter;

    /**
     * Backs the two-column recommendation grid; each successful fetch clears it and refills it
     * from noticeList.
     */
    RecyclerViewAdapter adapter = null;

    private Banner banner;
    /**
     * Image URLs from the last response; the banner shows them and OnBannerClick opens a preview
     * on the same list.
     */
    private List<String> imageViews;
    private ScrollView actSolutionSv;
    private LinearLayout zsmysj;
    private ImageView sc;
    private ImageView sca;
    private TextView name;
    private TextView dpname;
    private TextView sj;
    private NoScrollWebView goodsWeb;
    private RecyclerView gv;
    private TextView dp;
    private LinearLayout sm;
    private Button qd;
    private CircularImage dpimg;
    private TextView dprz;
    private TextView dpbzj;
    private ImageView dpbzjimg;
    private RelativeLayout rr;
    private LinearLayout ll;
    private LinearLayout tl;
    private LinearLayout lla;
    private TextView hg;
    private LinearLayout bj;
    private LinearLayout dptj;
    private LinearLayout gimg;

    private LinearLayout goods_djs;
    private CountdownView goods_dbdjsj;

    /**
     * Item id and type from the "id" and "type" fields of the last response; both stay 0 until a
     * fetch succeeds, and the confirm screens in onClick are opened with them.
     */
    int jfid;
    int jftype;
    private TextView goods_jfdh;
    private TextView jfjp;
    private LinearLayout ykj;
    private LinearLayout jfl;

    private TextView ykjxj;
    private TextView jfxj;

    private TextView goods_jf_jg1;


    private TextView goodod_tip1, goodod_tip2, goodod_tip3;
    /**
     * Copied from the "type_id" and "type_value" arguments on each onResume and sent with every
     * detail and follow request.
     */
    private int id, value;
    String lid;

    /**
     * Follow state as sent to the server: 0 not followed, 1 followed. onClick flips it before the
     * request is answered.
     */
    int scid;
    /**
     * Reused across fetches; it is cleared before it is refilled, so repeated loads do not pile up
     * duplicate entries.
     */
    private ArrayList<NoticeVo> noticeList = new ArrayList<NoticeVo>();
    int paimaichang_id = -1;
    int paimaichang_type = -1;
    private int down_timer;
    int shop_id;
    /**
     * True only while mItemViewListClickReceiver is registered, so onDestroy unregisters it once
     * and never unregisters a receiver that was not registered.
     */
    private boolean isBindService = false;
    BroadcastReceiver mItemViewListClickReceiver;
    /**
     * Created by openPayPasswordDialog and dismissed by the exchange callbacks, which depend on an
     * earlier code-6 broadcast having created it.
     */
    BottomSheetDialog bottomSheetDialog;

    /**
     * Routes taps by view id. The purchase and exchange cases act only when the user is logged in,
     * and they open the confirm screen with whatever jfid the last fetch set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens a CustomDialog titled 服务保障, built fresh on every tap.
            case R.id.goods_img://服务保证
                CustomDialog.Builder bb = new CustomDialog.Builder(mContext);
                bb.setTitle("服务保障");
                bb.setId(1);
                bb.create().show();
                break;
            // The fixed-price confirm screen gets the type returned by the server, while the two
            // cases below pass the fixed types 5 and 0.
            case R.id.goods_gm://一口价
                if (!App.getInstance().isLogin(mContext)) {

                } else {
                    Activities.startSingleWithTitleActivity(mContext,jfid, jftype, "一口价",SingeFragmentWithTitleActivity.TYPE_ORDER_CONFIRM);
                }
                break;
            case R.id.goods_dhjp://兑换寄卖
                if (!App.getInstance().isLogin(mContext)) {

                } else {
                    Activities.startSingleWithTitleActivity(mContext, jfid, 5, "兑换寄卖",SingeFragmentWithTitleActivity.TYPE_ORDER_CONFIRM);
                }
                break;
            case R.id.goods_jfdh://积分兑换
                if (!App.getInstance().isLogin(mContext)) {

                } else {
                    Activities.startSingleWithTitleActivity(mContext, jfid, 0, "积分购买",SingeFragmentWithTitleActivity.TYPE_ORDER_CONFIRM);
                }
                break;
            // shop_id comes from the last response, so before a fetch has succeeded this opens the
            // shop home with 0.
            case R.id.goods_jd://店铺
                Activities.startSingleWithTitleActivity(mContext, shop_id, SingeFragmentWithTitleActivity.TYPE_SHOP_HOME);
                break;

            // Follow toggle: scid changes at once, the new value is sent, and the icons swap only
            // on success. On failure scid goes back, so a tap with scid 0 that fails leaves scid 0
            // with the icons unchanged.
            case R.id.goods_sm://关注
                if (App.getInstance().isLogin(mContext)) {
                    //scid 0未关注 1已关注
                    if (scid == 0) {
                        scid = 1;

                        // The third and fourth arguments carry the item's id and value, and scid
                        // carries the state being requested (1 means follow).
                        Api.addToMyChoose(mContext, id, value, scid, new Callback() {
                            @Override
                            public void onStart() {
                                // Every callback here first checks isFinishing() and returns early
                                // if it is true, so views are not touched once that check reports
                                // true.
                                if (isFinishing()) {
                                    return;
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (isFinishing()) {
                                    return;
                                }
                                T.showShort("关注成功");
                                sca.setVisibility(View.VISIBLE);
                                sc.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(int errorCode, String msg, String respond) {
                                if (isFinishing()) {
                                    return;
                                }
                                // Undoes the early flip so the next tap sends the follow request
                                // again.
                                scid = 0;
                                T.showShort(Utils.ifEmpty(msg, R.string.stock_detail_add_failure));
                            }
                        });
                    } else if (scid == 1) {
                        scid = 0;

                        // Same call as above with scid 0, which asks for the follow to be removed.
                        Api.addToMyChoose(mContext, id, value, scid, new Callback() {
                            @Override
                            public void onStart() {
                                if (isFinishing()) {
                                    return;
                                }
                            }

                            @Override
                            public void onSuccess(String response) {
                                if (isFinishing()) {
                                    return;
                                }
                                T.showShort("取消关注");
                                sc.setVisibility(View.VISIBLE);
                                sca.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(int errorCode, String msg, String respond) {
                                if (isFinishing()) {
                                    return;
                                }
                                // Restores the followed state after the unfollow request fails.
                                scid = 1;
                                T.showShort(Utils.ifEmpty(msg, R.string.stock_detail_add_failure));
                            }
                        });
                    }
                } else {

                }
                break;
        }
    }

    /**
     * Sets up the local receiver for "android.intent.action.CART_BROADCAST". It needs intentFilter
     * and broadcastManager, which initData creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        // The integer extra "dizhi_sx" picks the action: 6 opens the pay-password sheet, 4 sends
        // the exchange request for the current item id, and any other value, including a missing
        // extra (read as 0), does nothing.
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int dizhi_sx = intent.getIntExtra("dizhi_sx", 0);
                if (dizhi_sx == 6) {
                    openPayPasswordDialog();
                } else if (dizhi_sx == 4) {
                    // Uses the field id, the "type_id" argument, and not the server-side jfid.
                    Api.getDuiHuan(context, id, new Callback() {
                        @Override
                        public void onStart() {
                            if (isFinishing()) {
                                return;
                            }
                            ;
                        }

                        @Override
                        public void onSuccess(String response) {
                            if (isFinishing()) {
                                return;
                            }
                            try {
                                // A reply without "msg" throws JSONException before the dismiss
                                // call, so the sheet stays open in that case.
                                JSONObject obj = new JSONObject(response);
                                String msg = obj.getString("msg");
                                bottomSheetDialog.dismiss();
                                T.showShort(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onFailure(int errorCode, String msg, String respond) {
                            if (isFinishing()) {
                                return;
                            }
                            // Closes the sheet on failure as well, so the user is not left on the
                            // password entry after an error.
                            bottomSheetDialog.dismiss();
                            T.showShort(msg);
                        }
                    });
                }
            }
        };
        // Registers with the local broadcast manager only, so this receiver gets broadcasts sent
        // through that manager and not system-wide ones.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        isBindService = true;


    }

    /**
     * Builds a new bottom sheet each time and stores it in bottomSheetDialog, replacing any
     * earlier reference; the receiver later dismisses whichever sheet was created most recently.
     */
    private void openPayPasswordDialog() {
        PayPasswordView payPasswordView = new PayPasswordView(mContext, 4);

        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(payPasswordView);

        // A tap outside the sheet closes it without sending anything.
        bottomSheetDialog.setCanceledOnTouchOutside(true);// 外部是否消失
        bottomSheetDialog.show();
    }

    /**
     * Stores the three values under the argument keys "type_id", "type_value" and "type_name",
     * which onResume reads back into id, value and lid.
     */
    public static GoodsDetailsFragment newInstance(int id, int value, String name) {
        GoodsDetailsFragment fragment = new GoodsDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("type_id", id);
        args.putInt("type_value", value);
        args.putString("type_name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_details, container, false);
        actSolutionSv = (ScrollView) view.findViewById(R.id.goods_ss);
        // Scrolls to the top when the layout is first created.
        actSolutionSv.smoothScrollTo(0, 0);
        // The title bar's back arrow finishes the whole host activity, not just this fragment.
        view.findViewById(R.id.iv_title_back_aaa).setOnClickListener((view1) -> getActivity().finish());

        goodod_tip1 = (TextView) view.findViewById(R.id.goodod_tip1);
        Drawable qq = getResources().getDrawable(R.mipmap.goodod_tip1);
        // setCompoundDrawables draws the drawable at these bounds: 34 by 40 pixels here, 40 by 40
        // for the other two tips.
        qq.setBounds(0, 0, 34 * 1, 20 * 2);//必须设置图片大小，否则不显示
        goodod_tip1.setCompoundDrawables(qq, null, null, null);

        goodod_tip2 = (TextView) view.findViewById(R.id.goodod_tip2);
        Drawable qw = getResources().getDrawable(R.mipmap.goodod_tip2);
        qw.setBounds(0, 0, 20 * 2, 20 * 2);//必须设置图片大小，否则不显示
        goodod_tip2.setCompoundDrawables(qw, null, null, null);

        goodod_tip3 = (TextView) view.findViewById(R.id.goodod_tip3);
        Drawable qc = getResources().getDrawable(R.mipmap.goodod_tip3);
        qc.setBounds(0, 0, 20 * 2, 20 * 2);//必须设置图片大小，否则不显示
        goodod_tip3.setCompoundDrawables(qc, null, null, null);
        banner = (Banner) view.findViewById(R.id.goods_gun);
        zsmysj = (LinearLayout) view.findViewById(R.id.zsmysj);
        sc = (ImageView) view.findViewById(R.id.goods_sc);
        sca = (ImageView) view.findViewById(R.id.goods_sca);
        name = (TextView) view.findViewById(R.id.goods_name);
        dpname = (TextView) view.findViewById(R.id.goodsdp_name);
        sj = (TextView) view.findViewById(R.id.goods_sj);
        goodsWeb = (NoScrollWebView) view.findViewById(R.id.goods_web);
        gv = (RecyclerView) view.findViewById(R.id.goods_grid);

        dp = (TextView) view.findViewById(R.id.goods_jd);
        dp.setOnClickListener(this);
        sm = (LinearLayout) view.findViewById(R.id.goods_sm);
        sm.setOnClickListener(this);

        qd = (Button) view.findViewById(R.id.goods_gm);
        qd.setOnClickListener(this);

        goods_djs = (LinearLayout) view.findViewById(R.id.goods_djs);
        goods_dbdjsj = (CountdownView) view.findViewById(R.id.goods_djsj);


        goods_jfdh = (TextView) view.findViewById(R.id.goods_jfdh);
        goods_jfdh.setOnClickListener(this);
        jfjp = (TextView) view.findViewById(R.id.goods_dhjp);
        jfjp.setOnClickListener(this);

        ll = (LinearLayout) view.findViewById(R.id.goods_ll);
        jfl = (LinearLayout) view.findViewById(R.id.goods_jfl);

        dpimg = (CircularImage) view.findViewById(R.id.goods_dpimg);//店铺头像
        dprz = (TextView) view.findViewById(R.id.goodsdp_rz);//认证
        ykj = (LinearLayout) view.findViewById(R.id.goods_ykj);
        ykjxj = (TextView) view.findViewById(R.id.goods_ykj_jg);


        jfxj = (TextView) view.findViewById(R.id.goods_jf_jg);//积分
        goods_jf_jg1 = (TextView) view.findViewById(R.id.goods_jf_jg1);

        dpbzjimg = (ImageView) view.findViewById(R.id.dpbzjimg);
        dpbzj = (TextView) view.findViewById(R.id.dpbzj);
        bj = (LinearLayout) view.findViewById(R.id.goods_bj);//保证金
        gimg = (LinearLayout) view.findViewById(R.id.goods_img);
        gimg.setOnClickListener(this);
        lla = (LinearLayout) view.findViewById(R.id.goods_lla);
        dptj = (LinearLayout) view.findViewById(R.id.goods_dptj);
        tl = (LinearLayout) view.findViewById(R.id.goods_tl);
        rr = (RelativeLayout) view.findViewById(R.id.rl_title);

        // Two-column vertical grid for the recommended items.
        GridLayoutManager layout1 = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        layout1.setOrientation(GridLayoutManager.VERTICAL);
        gv.setLayoutManager(layout1);
        // Tells the RecyclerView that its own size does not change when the adapter's contents
        // change, so layout passes can skip re-measuring it.
        gv.setHasFixedSize(true);

        adapter = new RecyclerViewAdapter(mContext);
        gv.setAdapter(adapter);
        return view;

    }

    /**
     * Reads the arguments and refetches on every resume, so the screen reloads after the user
     * returns from a confirm screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            Bundle args = getArguments();
            id = args.getInt("type_id", 0);
            value = args.getInt("type_value", 0);
            lid = args.getString("type_name");
        }
        // Value 4 shows the purchase layout with the 购买 button and deposit block; any other value
        // shows the points layout.
        if (value == 4) {
            qd.setText("购买");
            bj.setVisibility(View.VISIBLE);
            ykj.setVisibility(View.VISIBLE);
            lla.setVisibility(View.GONE);
            ll.setVisibility(View.VISIBLE);
            jfl.setVisibility(View.GONE);

        } else {
            jfjp.setText("兑换寄卖");
            lla.setVisibility(View.VISIBLE);
            bj.setVisibility(View.GONE);
            ykj.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
            jfl.setVisibility(View.VISIBLE);
        }
        getjifendata(id, value);
    }

    /**
     * Only creates the broadcast manager and filter; registration waits until onActivityCreated.
     */
    @Override
    protected void initData() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
    }

    /**
     * Filled from each response; only consign_exchange_counting is acted on in this code, as the
     * countdown length in seconds.
     */
    String consign_exchange_status = "";
    String consign_exchange_msg = "";
    int consign_exchange_counting = 0;

    /**
     * Fetches the item and fills every section of the screen from one JSON reply. If a required
     * key is missing, JSONException stops parsing at that point and the later sections keep their
     * previous contents.
     */
    private void getjifendata(int id, int value) {
        Api.GoodsDetails(mContext, id, value, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                ;
            }

            @Override
            public void onSuccess(String response) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    String data = obj.getString("data");
                    JSONObject a = new JSONObject(data);

                    // These three keys are required: if any is missing, JSONException skips
                    // everything below, including the banner.
                    consign_exchange_status = a.getString("consign_exchange_status");
                    consign_exchange_msg = a.getString("consign_exchange_msg");
                    consign_exchange_counting = a.getInt("consign_exchange_counting");
                    // 倒计时
                    if (consign_exchange_counting > 0) {
                        // Example: a counting value of 90 shows the countdown row and runs it for
                        // 90,000 milliseconds.
                        goods_djs.setVisibility(View.VISIBLE);
                        long msecs = TimeUnit.SECONDS.toMillis(consign_exchange_counting);
                        goods_dbdjsj.start(msecs);

                        // A new end listener replaces the old one on each fetch, so only one
                        // refetch fires when the countdown ends.
                        goods_dbdjsj.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                goods_djs.setVisibility(View.GONE);

                                // The id and value here are this method's parameters, not the loop
                                // variable declared further down in this callback, so the refetch
                                // asks for the same item.
                                GoodsDetailsFragment.this.getjifendata(id, value);


                            }
                        });
                    } else {
                        // With zero or a negative count, the countdown row is hidden.
                        goods_djs.setVisibility(View.GONE);
                    }


                    jfid = a.getInt("id");
                    jftype = a.getInt("type");

                    // Saved for the shop tap in onClick; the name and avatar are shown right away.
                    shop_id = a.getInt("shop_id");//店铺
                    String shop_name = a.getString("shop_name");//店铺名
                    dpname.setText(shop_name);
                    String shop_head = a.getString("shop_head");//店铺头像
                    new GlideImageLoader().displayImage(mContext, shop_head, dpimg);

                    String title = a.getString("title");
                    name.setText(title);
                    String detail_url = a.getString("detail_url");//详情
                    // Applies the web view settings and loads the detail page again on every
                    // fetch.
                    init(detail_url);

                    JSONArray imgs = a.getJSONArray("imgs");
                    String image = "";
                    // An empty "imgs" array leaves imageViews as it was, so images from an earlier
                    // reply are shown again.
                    if (imgs.length() > 0) {
                        imageViews = new ArrayList<>();
                        for (int i = 0; i < imgs.length(); i++) {
                            image = imgs.get(i).toString();
                            imageViews.add(image);
                        }
                    }

                    JSONArray recommends = a.getJSONArray("recommends");
                    // The list is rebuilt only when the array is not empty.
                    if (!Utils.isEmpty(recommends)) {

                        if (noticeList.size() > 0) {
                            noticeList.clear();
                        }

                        for (int i = 0; i < recommends.length(); i++) {
                            JSONObject recommend = recommends.getJSONObject(i);
                            NoticeVo vo = new NoticeVo();

                            int type = recommend.getInt("type");
                            // A loop-local id that hides the field id only inside this loop body;
                            // the field keeps the requested item's id.
                            int id = recommend.getInt("id");
                            String title1 = recommend.getString("title");
                            String image1 = recommend.getString("image");
                            double price = recommend.getDouble("price");
                            int integral = recommend.getInt("integral");
                            int status = recommend.getInt("status");
                            String timeStr = recommend.getString("timeStr");
                            int is_del = recommend.getInt("is_del");
                            int onePriceStatus = recommend.getInt("onePriceStatus");
                            int is_vip = recommend.getInt("is_vip");
                            vo.setIs_vip(is_vip);
                            vo.setType(type);
                            vo.setId(id);
                            vo.setTitle(title1);
                            vo.setImage(image1);
                            vo.setPrice(price);
                            vo.setIntegral(integral);
                            vo.setStatus(status);
                            vo.setTimeStr(timeStr);
                            vo.setIs_del(is_del);
                            vo.setOnePriceStatus(onePriceStatus);
                            noticeList.add(vo);
                        }
                    }


                    // Both prices are read on every reply; exchange_money is shown only for type
                    // 4.
                    double exchange_money = a.getDouble("exchange_money");//金额
                    double market_price = a.getDouble("market_price");//市场
                    // Read as a string: "false" sets scid to 0 and "true" sets it to 1, and any
                    // other value leaves scid and the icons as they were.
                    String scgz = a.getString("is_collect");//  true false

                    if (scgz.equals("false")) {
                        scid = 0;
                        sc.setVisibility(View.VISIBLE);
                        sca.setVisibility(View.GONE);
                    } else if (scgz.equals("true")) {
                        scid = 1;
                        sca.setVisibility(View.VISIBLE);
                        sc.setVisibility(View.GONE);
                    }


                    // Type 4 shows a fixed cash price; other types show a points price, and only
                    // they need an "exchange_integral" key.
                    if (jftype == 4) {
                        // The pattern drops trailing zeros and keeps at most two decimals: 100.0
                        // becomes "100", 12.50 becomes "12.5" and 3.456 becomes "3.46".
                        DecimalFormat df = new DecimalFormat("###.##");
                        String df1 = df.format(exchange_money);
                        String df2 = df.format(market_price);
                        ykjxj.setText("¥" + df1);

                        String ckmm = "<font color=\"#222222\">一口价 </font>" + "<font color=\"#FF592E\">¥" + df1 + "</font>";
                        sj.setText(Html.fromHtml(ckmm));


                    } else {
                        // Example: 500 shows "500积分" in accent color in one view and plain text in
                        // the other.
                        int exchange_integral = a.getInt("exchange_integral");//积分
                        String ckmm = "<font color=\"#FF592E\">" + exchange_integral + "积分</font>";
                        jfxj.setText(Html.fromHtml(ckmm));
                        goods_jf_jg1.setText(exchange_integral + "积分");
                        DecimalFormat df2 = new DecimalFormat("###.##");
                        String df3 = df2.format(market_price);

                    }

                    // The recommendation section is hidden when there are no entries; otherwise
                    // the adapter is cleared before noticeList is added, so entries are not
                    // doubled.
                    if (noticeList.size() > 0) {
                        adapter.clearData();
                        dptj.setVisibility(View.VISIBLE);
                        adapter.addAllData(noticeList);
                        adapter.notifyDataSetChanged();

                    } else {
                        dptj.setVisibility(View.GONE);
                    }

                    // Runs only after every earlier field was parsed, since any JSONException
                    // above skips it.
                    showToolsView();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Error code 10404 swaps the scroll content, purchase bar and points bar for the
            // zsmysj layout; other codes pass msg to T.showShortIfEmpty.
            @Override
            public void onFailure(int errorCode, String msg, String respond) {
                if (isFinishing()) {
                    return;
                }
                if (errorCode == 10404) {
                    actSolutionSv.setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                    zsmysj.setVisibility(View.VISIBLE);
                    lla.setVisibility(View.GONE);
                } else {
                    T.showShortIfEmpty(msg, msg);
                }
            }
        });
    }

    /**
     * Unregisters before super.onDestroy so the receiver cannot fire after the fragment is torn
     * down.
     */
    @Override
    public void onDestroy() {
        if (isBindService) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
            isBindService = false;
        }
        super.onDestroy();
    }

    /**
     * Loads mUrl into the detail web view and sets JavaScript, DOM storage, no caching and
     * single-column layout. It runs again on each successful fetch.
     */
    private void init(String mUrl) {
        WebSettings wSet = goodsWeb.getSettings();
        goodsWeb.loadUrl(mUrl);
        wSet.setJavaScriptEnabled(true);//支持js
        wSet.setAppCacheEnabled(false);// 关闭缓存;
        wSet.setDatabaseEnabled(false);// 关闭数据缓存;
        wSet.setDomStorageEnabled(true);
        wSet.setLoadWithOverviewMode(true);//全屏显示
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持自动适配
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存：

        // Returning true consumes the long press, so the web view's default long-press handling
        // does not run.
        goodsWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Returning true from shouldOverrideUrlLoading after calling loadUrl keeps each link
        // inside this web view instead of passing it to another app.
        goodsWeb.setWebViewClient(new WebViewClient() {   //通过该方法使,webView能够重定向到其他页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("----------onPageFinished ");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();

            }

            // Cancelling stops the page load when the certificate check fails, instead of
            // continuing.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();      //证书错误时中止加载
            }


        });
    }


    /**
     * Hides the banner when there are no image URLs; otherwise it starts the banner with Glide
     * loading and this fragment as the click listener.
     */
    private void showToolsView() {
        if (Utils.isEmpty(imageViews)) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            //设置图片加载器
            banner.setImages(imageViews).setImageLoader(new GlideImageLoader()).setOnBannerListener(this).start();
        }


    }

    @Override
    public void OnBannerClick(int position) {
        // Opens a full-screen preview at the tapped position over the same URL list, with the
        // download button hidden.
        ImagePreview.getInstance().setContext(mContext).setIndex(position).setImageList(imageViews).setShowDownButton(false).start();
    }

}
