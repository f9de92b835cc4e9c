/*
 * Shows the details of one auction item and reloads them from the server each time the fragment
 * resumes. onResume reads the item id and type from the arguments and passes them to getdata,
 * which calls Api.GoodsDetails. The response fills the shop row, the prices, the time labels, the
 * image banner, the detail web page and the grid of recommended items. A countdown that reaches
 * zero calls getdata again, so the layout follows the status the server reports next. Clicks on
 * the follow, rules, shop, guarantee and auction buttons use ids and prices kept from the last
 * successful response.
 */
package com.pellanex.paimai.view.fragment.goods;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
 * 商品详情
 */
public class PaiMaiGoodsDetailsFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {
    private NoScrollWebView goodsWeb;
    private CountdownView djsj;
    private TextView gz;
    private LinearLayout gimg;
    private RecyclerView gv;
    private TextView dp;
    private LinearLayout dptj;
    private CircularImage dpimg;
    private TextView dpname;
    private TextView dprz;
    private TextView dpbzj;
    private TextView name;
    private LinearLayout sm;
    private ImageView sc;
    private ImageView sca;
    private ScrollView actSolutionSv;
    private TextView jl;
    private TextView jf;
    private TextView qpj,qpj1;
    private TextView bianhao;
    private TextView xgj;
    private TextView fd, hb;
    private Button qd;
    private LinearLayout zsmysj;
    private TextView goods_sja;
    private TextView goods_sja44;
    private TextView goods_sja1;
    private TextView goods_sja4;
    private TextView goods_sj;
    private LinearLayout lc;
    private Banner banner;
    private LinearLayout tl;
    /**
     * Created once in initView and bound to gv there; each successful load clears and refills it
     * rather than making a new adapter.
     */
    RecyclerViewAdapter adapter = null;
    /**
     * Banner image URLs from the last response whose imgs array had items; the same list is handed
     * to the image preview when a banner page is tapped.
     */
    private List<String> imageViews;
    /**
     * ll_kpsj starts hidden in initView and only the scroll listener there changes its visibility.
     */
    private LinearLayout ly, ll, ll_kpsj;
    private LinearLayout goods_djs;
    private LinearLayout bj;
    private TextView goodod_tip1;
    private TextView goodod_tip2;
    private TextView goodod_tip3;
    private TextView tv_kai_jie_pai;


    /**
     * Stores the item id under "type_id" and the second value under "type_value"; onResume reads
     * these same keys back with a default of 0, so a key renamed here but not there makes every
     * request use 0.
     */
    public static PaiMaiGoodsDetailsFragment newInstance(int id, int type_value) {
        PaiMaiGoodsDetailsFragment fragment = new PaiMaiGoodsDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("type_id", id);
        args.putInt("type_value", type_value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        actSolutionSv = view.findViewById(R.id.goods_ss);
        // Starts the scroll view at its top; the visibility of ll_kpsj further down is driven by
        // this view's vertical offset.
        actSolutionSv.smoothScrollTo(0, 0);

        // The back arrow finishes the whole host activity, not only this fragment, and needs
        // getActivity() to be non-null when the click arrives.
        view.findViewById(R.id.iv_title_back_aaa).setOnClickListener((View v) -> {
            getActivity().finish();
        });
        goodod_tip1 = view.findViewById(R.id.goodod_tip1);
        // setCompoundDrawables draws each icon at the bounds the caller has set, so setBounds
        // fixes the size in pixels: 34 by 40 for this icon and 40 by 40 for the next two.
        Drawable drawable1 = getResources().getDrawable(R.mipmap.goodod_tip1);
        drawable1.setBounds(0, 0, 34, 40);//第一0是距左边距离，第二0是距上边距离，34和40分别是长宽
        goodod_tip1.setCompoundDrawables(drawable1, null, null, null);//只放左边

        goodod_tip2 = (TextView) view.findViewById(R.id.goodod_tip2);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.goodod_tip2);
        drawable2.setBounds(0, 0, 40, 40);//第一0是距左边距离，第二0是距上边距离，40分别是长宽
        goodod_tip2.setCompoundDrawables(drawable2, null, null, null);//只放左边

        goodod_tip3 = (TextView) view.findViewById(R.id.goodod_tip3);
        Drawable drawable3 = getResources().getDrawable(R.mipmap.goodod_tip3);
        drawable3.setBounds(0, 0, 40, 40);//第一0是距左边距离，第二0是距上边距离，40分别是长宽
        goodod_tip3.setCompoundDrawables(drawable3, null, null, null);//只放左边

        ll_kpsj = view.findViewById(R.id.ll_kpsj);
        ll_kpsj.setVisibility(View.GONE);
        // View.setOnScrollChangeListener exists only from API 23, so on older devices no listener
        // is set and ll_kpsj stays hidden.
        if (Build.VERSION.SDK_INT >= 23) {
            actSolutionSv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // scrollY is the new vertical scroll offset. Past 1480 px the time row ll_kpsj
                    // appears, and it hides again when the user scrolls back above that.
                    if (scrollY > 1480) {
                        ll_kpsj.setVisibility(View.VISIBLE);
                    } else {
                        ll_kpsj.setVisibility(View.GONE);
                    }
                }
            });
        }

        tv_kai_jie_pai = view.findViewById(R.id.tv_kai_jie_pai);

        banner = (Banner) view.findViewById(R.id.goods_gun);
        zsmysj = (LinearLayout) view.findViewById(R.id.zsmysj);
        sc = (ImageView) view.findViewById(R.id.goods_sc);
        sca = (ImageView) view.findViewById(R.id.goods_sca);
        name = (TextView) view.findViewById(R.id.goods_name);
        dpname = (TextView) view.findViewById(R.id.goodsdp_name);
        qpj = (TextView) view.findViewById(R.id.goods_qpj);
        qpj1 = (TextView) view.findViewById(R.id.goods_qpj1);
        xgj = (TextView) view.findViewById(R.id.goods_xgj);
        fd = (TextView) view.findViewById(R.id.goods_fd);
        hb = (TextView) view.findViewById(R.id.goods_hb);
        jf = (TextView) view.findViewById(R.id.goods_jf);
        gz = (TextView) view.findViewById(R.id.goods_gz);
        // This fragment is the click listener for five views (goods_gz, goods_jd, goods_sm,
        // goods_gm and goods_img). onClick dispatches on their ids, so a new clickable view needs
        // both a registration here and a case there.
        gz.setOnClickListener(this);
        jl = (TextView) view.findViewById(R.id.goods_ts);
        goods_sj = (TextView) view.findViewById(R.id.goods_sj);
        goods_sja = (TextView) view.findViewById(R.id.goods_sja);
        goods_sja44 = (TextView) view.findViewById(R.id.goods_sja44);
        goods_sja1 = (TextView) view.findViewById(R.id.goods_sja1);
        goods_sja4 = (TextView) view.findViewById(R.id.goods_sja4);
        goodsWeb = (NoScrollWebView) view.findViewById(R.id.goods_web);
        gv = (RecyclerView) view.findViewById(R.id.goods_grid);
        dp = (TextView) view.findViewById(R.id.goods_jd);
        dp.setOnClickListener(this);
        sm = (LinearLayout) view.findViewById(R.id.goods_sm);
        sm.setOnClickListener(this);
        qd = (Button) view.findViewById(R.id.goods_gm);
        qd.setOnClickListener(this);
        ly = (LinearLayout) view.findViewById(R.id.goods_ly);
        ll = (LinearLayout) view.findViewById(R.id.goods_ll);
        goods_djs = (LinearLayout) view.findViewById(R.id.goods_djs);
        djsj = view.findViewById(R.id.goods_djsj);
        dpimg = (CircularImage) view.findViewById(R.id.goods_dpimg);
        dprz = (TextView) view.findViewById(R.id.goodsdp_rz);
        lc = (LinearLayout) view.findViewById(R.id.goods_lc);
        dpbzj = view.findViewById(R.id.dpbzj);
        bj = (LinearLayout) view.findViewById(R.id.goods_bj);
        gimg = (LinearLayout) view.findViewById(R.id.goods_img);
        gimg.setOnClickListener(this);
        bianhao = (TextView) view.findViewById(R.id.goods_bianhao);
        dptj = (LinearLayout) view.findViewById(R.id.goods_dptj);
        tl = (LinearLayout) view.findViewById(R.id.goods_tl);

        // Builds a two-column vertical grid for the recommended items; the setOrientation call
        // that follows sets the same orientation the constructor already received.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        gv.setLayoutManager(manager);
        gv.setHasFixedSize(true);//防止重新布局
        adapter = new RecyclerViewAdapter(mContext);
        gv.setAdapter(adapter);
        return view;
    }

    /**
     * Item id and type read from the arguments in onResume. Both stay 0 when no arguments were
     * set, and the follow requests in onClick send these same two values.
     */
    private int id;
    private int value;

    /**
     * Nothing loads here. Loading happens in onResume, so the details are fetched again every time
     * the fragment comes back to the foreground.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments are re-read on each resume. getdata runs even when they are missing, and
        // then uses the earlier or default ids.
        if (getArguments() != null) {
            Bundle args = getArguments();
            id = args.getInt("type_id", 0);
            value = args.getInt("type_value", 0);
        }
        getdata(id, value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_img:
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitle("服务保障");
                builder.setId(1);
                builder.create().show();
                break;
            case R.id.goods_gz:
                Activities.startH5(mContext, App.getInstance().guize, "拍卖规则", "2");
                break;
            case R.id.goods_jd:
                // shop_id comes from the last successful details response and is still 0 if the
                // shop button is tapped before one arrives.
                Activities.startSingleWithTitleActivity(mContext, shop_id, SingeFragmentWithTitleActivity.TYPE_SHOP_HOME);
                break;
            case R.id.goods_sm:
                // The follow toggle runs only when App.getInstance().isLogin(mContext) returns
                // true; otherwise this case changes nothing here.
                if (App.getInstance().isLogin(mContext)) {
                    // scid mirrors the follow state from the details response: 0 means not
                    // followed, 1 means followed. It flips before the request, so the next tap
                    // sends the opposite action; a failed request flips it back.
                    if (scid == 0) {
                        scid = 1;
                        // The fourth argument is 1 to follow and 0 to unfollow, matching the new
                        // scid. The icons swap only in onSuccess, so a failed request leaves both
                        // icons as they were.
                        Api.addToMyChoose(mContext, id, value, 1, new Callback() {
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
                                T.showShort("关注成功");
                                sca.setVisibility(View.VISIBLE);
                                sc.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(int code, String msg, String errorBody) {
                                if (isFinishing()) {
                                    return;
                                }
                                scid = 0;
                                T.showShort(Utils.ifEmpty(msg, R.string.stock_detail_add_failure));
                            }
                        });
                    } else if (scid == 1) {
                        scid = 0;
                        Api.addToMyChoose(mContext, id, value, 0, new Callback() {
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
                            public void onFailure(int code, String msg, String errorBody) {
                                if (isFinishing()) {
                                    return;
                                }
                                scid = 1;
                                T.showShort(Utils.ifEmpty(msg, R.string.stock_detail_add_failure));

                            }
                        });
                    }
                }
                break;
            case R.id.goods_gm:
                if (App.getInstance().isLogin(mContext)) {
                    // paimaichang_id and paimaichang_type stay -1 until a details response sets
                    // them, so tapping the button before the first load opens nothing.
                    if (paimaichang_id != -1 & paimaichang_type != -1) {
                        //单刊跳转带有title
                        Activities.startSingleWithTitleActivity(mContext, paimaichang_id, paimaichang_type, max_price, increase_money, SingeFragmentWithTitleActivity.TYPE_PAIMAICHANG);
                    }
                }
                break;
        }
    }

    /**
     * -1 means no details have loaded yet; the goods_gm case in onClick tests both fields against
     * it.
     */
    int paimaichang_id = -1;
    int paimaichang_type = -1;
    /**
     * Both values are kept from the last response and are forwarded, together with the ids, when
     * the auction screen is opened.
     */
    double max_price, increase_money;
    int shop_id;

    private ArrayList<NoticeVo> noticeList = new ArrayList<>();
    /**
     * Seconds left as reported by the last response; only values above 0 start a countdown.
     */
    private int down_timer;

    /**
     * Set from is_collect in every details response and flipped by taps on goods_sm. It holds 0
     * until a response arrives.
     */
    int scid;
    private int tmpStatus;

    /**
     * Fetches the item details and redraws the whole page from them. It is called from onResume
     * and again whenever a countdown ends, so each step must also work when the views still hold
     * an earlier response.
     */
    private void getdata(int id, int value) {
        Api.GoodsDetails(mContext, id, value, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String response) {
                // Each callback in this file returns at once when isFinishing() is true, so
                // nothing below it touches the views in that case.
                if (isFinishing()) {
                    return;
                }
                try {
                    // The payload sits under "data" and is parsed a second time into obj. Any
                    // missing key throws JSONException, which skips every later step: views filled
                    // before that key show the new values and the rest keep their old ones.
                    JSONObject json = new JSONObject(response);
                    String data = json.getString("data");
                    JSONObject obj = new JSONObject(data);
                    paimaichang_id = obj.getInt("id");
                    paimaichang_type = obj.getInt("type");

                    shop_id = obj.getInt("shop_id");


                    String shop_name = obj.getString("shop_name");
                    dpname.setText(shop_name);
                    String shop_head = obj.getString("shop_head");

                    String tag = obj.getString("tag");
                    // A personal certification tag hides dpbzj and the shop link dp. The else
                    // branch makes dpbzj visible but does not change the visibility of dp.
                    if (tag.equals("个人认证")) {
                        dpbzj.setVisibility(View.GONE);
                        dp.setVisibility(View.GONE);
                        dprz.setText(tag);
                    } else {
                        dpbzj.setVisibility(View.VISIBLE);
                        dprz.setText(tag);
                    }

                    new GlideImageLoader().displayImage(mContext, shop_head, dpimg);


                    String titles = obj.getString("title");
                    name.setText(titles);
                    String detail_url = obj.getString("detail_url");
                    // Loads detail_url into the web view. This runs on every successful refresh,
                    // so the page reloads and init reconfigures goodsWeb each time.
                    init(detail_url);

                    String goods_number = obj.getString("goods_number");
                    if (goods_number.equals("")) {
                        bianhao.setVisibility(View.GONE);
                    } else {
                        bianhao.setText("商品编号: " + goods_number);
                        bianhao.setVisibility(View.VISIBLE);
                    }

                    // imageViews is replaced only when imgs has items. An empty array leaves the
                    // list as an earlier load set it, or null on the first load, and showToolsView
                    // decides whether to show the banner from that list.
                    JSONArray imgs = obj.getJSONArray("imgs");
                    if (imgs.length() > 0) {
                        imageViews = new ArrayList<>();
                        for (int j = 0; j < imgs.length(); j++) {
                            String s = imgs.get(j).toString();
                            imageViews.add(s);
                        }
                    }
                    String is_collect = obj.getString("is_collect");
                    // is_collect is read as a string. Only an exact "false" or "true" changes scid
                    // and the icons; any other text leaves both as they were.
                    if (is_collect.equals("false")) {
                        scid = 0;
                        sc.setVisibility(View.VISIBLE);
                        sca.setVisibility(View.GONE);

                    } else if (is_collect.equals("true")) {
                        scid = 1;
                        sca.setVisibility(View.VISIBLE);
                        sc.setVisibility(View.GONE);
                    }
                    JSONArray recommends = obj.getJSONArray("recommends");
                    // noticeList is cleared and rebuilt only when Utils.isEmpty reports recommends
                    // as non-empty.
                    if (!Utils.isEmpty(recommends)) {
                        if (noticeList.size() > 0) {
                            noticeList.clear();
                        }
                        for (int i = 0; i < recommends.length(); i++) {
                            JSONObject o = recommends.getJSONObject(i);
                            NoticeVo recommendlist = new NoticeVo();
                            //解析数据
                            int type = o.getInt("type");
                            // This local id shadows the getdata parameter only inside the loop
                            // body; the countdown callbacks further down still see the parameter.
                            int id = o.getInt("id");
                            String title = o.getString("title");
                            String image = o.getString("image");
                            double price = o.getDouble("price");
                            int integral = o.getInt("integral");
                            int status = o.getInt("status");
                            String timeStr = o.getString("timeStr");
                            int is_del = o.getInt("is_del");
                            int onePriceStatus = o.getInt("onePriceStatus");
                            int is_vip = o.getInt("is_vip");

                            //赋值给NoticeVo
                            recommendlist.setIs_vip(is_vip);
                            recommendlist.setType(type);
                            recommendlist.setId(id);
                            recommendlist.setTitle(title);
                            recommendlist.setImage(image);
                            recommendlist.setPrice(price);
                            recommendlist.setIntegral(integral);
                            recommendlist.setStatus(status);
                            recommendlist.setTimeStr(timeStr);
                            recommendlist.setIs_del(is_del);
                            recommendlist.setOnePriceStatus(onePriceStatus);

                            //添加到list中
                            noticeList.add(recommendlist);
                        }
                    }
                    increase_money = obj.getDouble("increase_money"); //加价幅度
                    // The pattern ###.## keeps at most two decimals, drops trailing zeros and adds
                    // no grouping: 12.50 becomes "12.5", 100.0 becomes "100" and 3.456 becomes
                    // "3.46". The same formatter is used for every price below.
                    DecimalFormat df = new DecimalFormat("###.##");
                    String s = df.format(increase_money);
                    fd.setText("加价幅度：¥" + s);

                    String addprice_reward = obj.getString("addprice_reward");
                    // addprice_reward is shown as the raw string and does not go through the
                    // formatter.
                    hb.setText("加价红包：¥" + addprice_reward);

                    double min_price2 = obj.getDouble("min_price");
                    String s1 = df.format(min_price2);
                    qpj.setText("起拍价： ¥" + s1);
                    qpj1.setText(s1 + "");

                    max_price = obj.getDouble("max_price");
                    String s2 = df.format(max_price);
                    // The test is on the formatted text, so any max_price that formats to "0",
                    // such as 0 or 0.004, shows 上不封顶 instead of a price.
                    if (s2.equals("0")) {
                        xgj.setText("上不封顶");
                    } else {
                        xgj.setText("限高价：" + "¥" + s2);
                    }

                    double now_price = obj.getDouble("now_price");
                    String s3 = df.format(now_price);

                    double now_margins = obj.getDouble("now_margin"); //保证金
                    String margin2 = df.format(now_margins);

                    String start_time = obj.getString("start_time");

                    String end_time = obj.getString("end_time");
                    // status selects one of four layouts. Status 2 shows the current price and an
                    // end-time countdown, 3 shows the deal price, and 4 shows the start price with
                    // the button disabled. Any other value shows the start time and a start-time
                    // countdown.
                    int status = obj.getInt("status");
                    tmpStatus = status;
                    down_timer = obj.getInt("down_timer");

                    if (status == 2) {
                        goods_sj.setVisibility(View.VISIBLE);
                        qd.setText("前往拍卖场");
                        String s4 = "当前价:<font color=\"#4CAF7A\">" + "¥" + s3 + "</font>";
                        jl.setText(Html.fromHtml(s4));
                        goods_sj.setText("所需保证金: " + "¥" + margin2);

                        goods_djs.setVisibility(View.VISIBLE);

                        goods_sja.setText(end_time + "");
                        goods_sja44.setText(end_time + "");

                        goods_sja1.setText("结拍时间：");
                        goods_sja4.setText("结拍时间：");
                        tv_kai_jie_pai.setText("结拍倒计时:");
                        // The countdown takes milliseconds, so a down_timer of 90 becomes 90000.
                        // When it reaches zero, getdata reloads the page with the same id and
                        // type, and the layout switches to whatever status the server then
                        // reports.
                        if (down_timer > 0) {
                            long toMillis = TimeUnit.SECONDS.toMillis(down_timer);
                            djsj.start(toMillis);
                            djsj.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView cv) {
                                    getdata(id, value);
                                }
                            });
                        }
                    } else if (status == 3) {
                        goods_sj.setVisibility(View.VISIBLE);
                        qd.setText("查看拍卖详情");
                        String s4 = "成交价:<font color=\"#4CAF7A\">" + "¥" + s3 + "</font>";
                        jl.setText(Html.fromHtml(s4));
                        // substring(5) drops the first five characters of end_time, so end_time
                        // must be at least five characters long. The full end_time still goes to
                        // goods_sja and goods_sja44.
                        goods_sj.setText("结拍时间:" + end_time.substring(5));

                        goods_sja.setText(end_time + "");
                        goods_sja44.setText(end_time + "");
                        goods_sja1.setText("结拍时间：");
                        goods_sja4.setText("结拍时间：");
                        goods_djs.setVisibility(View.GONE);

                    } else if (status == 4) {
                        goods_sj.setVisibility(View.VISIBLE);
                        qd.setText("查看拍卖详情");
                        // This is the only setEnabled call in the file, so once status 4 has been
                        // shown the button stays disabled on this view instance.
                        qd.setEnabled(false);
                        String s4 = "起拍价:<font color=\"#4CAF7A\">" + "¥" + s1 + "</font>";
                        jl.setText(Html.fromHtml(s4));
                        goods_sj.setText("结拍时间:" + end_time.substring(5));

                        goods_sja.setText(end_time + "");
                        goods_sja44.setText(end_time + "");
                        goods_sja1.setText("结拍时间：");
                        goods_sja4.setText("结拍时间：");
                        goods_djs.setVisibility(View.GONE);
                    } else {
                        String s4 = "起拍价:<font color=\"#4CAF7A\">" + "¥" + s1 + "</font>";
                        jl.setText(Html.fromHtml(s4));
                        qd.setText("前往拍卖场");

                        goods_sja.setText(start_time + "");
                        goods_sja44.setText(start_time + "");
                        goods_sja1.setText("开拍时间:");
                        goods_sja4.setText("开拍时间:");
                        tv_kai_jie_pai.setText("开拍倒计时:");

                        goods_sj.setVisibility(View.VISIBLE);
                        goods_sj.setText("开拍时间:" + start_time.substring(5));


                        // With no time left the countdown row is hidden. Otherwise it counts down
                        // to the start and reloads the page when it reaches zero, just as in the
                        // status 2 branch.
                        if (down_timer > 0) {

                            goods_djs.setVisibility(View.VISIBLE);
                            long toMillis = TimeUnit.SECONDS.toMillis(down_timer);
                            djsj.start(toMillis);
                            //若是倒计时结束后还需要做某些事
                            djsj.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView cv) {
                                    //倒计时结束后需要回调
                                    getdata(id, value);
                                }
                            });
                        } else {
                            goods_djs.setVisibility(View.GONE);
                        }
                    }
                    // integral_rage is a whole percentage: 5 shows 赠送成交价5%积分, and 0 shows that the
                    // product gives no points.
                    int integral_rage = obj.getInt("integral_rage");

                    if (integral_rage == 0) {
                        jf.setText("本产品不赠送积分");
                    } else {
                        jf.setText("赠送成交价" + integral_rage + "%积分");
                    }

                    // The grid adapter is emptied and refilled from noticeList. The recommendation
                    // block dptj is hidden when the list has no items.
                    if (noticeList.size() > 0) {
                        adapter.clearData();
                        dptj.setVisibility(View.VISIBLE);
                        adapter.addAllData(noticeList);
                        adapter.notifyDataSetChanged();
                    } else {
                        dptj.setVisibility(View.GONE);
                    }

                    // The banner is updated last, after imageViews has been rebuilt above.
                    showToolsView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                // Code 10404 hides the scroll view, the countdown bar and ll, and shows zsmysj in
                // their place. Any other code passes msg and a fallback text to
                // T.showShortIfEmpty.
                if (code == 10404) {
                    actSolutionSv.setVisibility(View.GONE);
                    goods_djs.setVisibility(View.GONE);

                    ll.setVisibility(View.GONE);
                    zsmysj.setVisibility(View.VISIBLE);
                } else {
                    T.showShortIfEmpty(msg, "获取数据失败");
                }
            }
        });

    }

    /**
     * Configures goodsWeb for the detail page: JavaScript and DOM storage are on; the app cache,
     * the database and the HTTP cache are off; and content is fitted by overview mode and reflowed
     * to a single column. This runs once per successful load, so the listener and client below are
     * replaced each time.
     */
    private void init(String url) {
        WebSettings settings = goodsWeb.getSettings();
        goodsWeb.loadUrl(url);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);//是否使用缓存
        settings.setDatabaseEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        // Returning true consumes the long press, so the web view's own long-press handling, such
        // as text selection, never starts.
        goodsWeb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        goodsWeb.setWebViewClient(new WebViewClient() {
            @Override//防止加载网页时调起系统浏览器
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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

            //加载成功
            @Override
            public void onPageFinished(WebView view, String weblink) {
                super.onPageFinished(view, weblink);
                Logger.d("----------onPageFinished ");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); //证书有误时不加载页面
            }
        });


    }

    /**
     * Hides the banner when Utils.isEmpty reports no images. Otherwise it binds the list, a Glide
     * loader and this fragment as the click listener, and start() begins the display. This runs
     * after every load, so the banner is bound again each time.
     */
    private void showToolsView() {
        if (Utils.isEmpty(imageViews)) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            banner.setImages(imageViews).setImageLoader(new GlideImageLoader()).setOnBannerListener(this).start();
        }
    }

    @Override
    public void OnBannerClick(int position) {
        ImagePreview.getInstance().setContext(mContext).setIndex(position).setImageList(imageViews).setShowDownButton(false).start();
    }
}
