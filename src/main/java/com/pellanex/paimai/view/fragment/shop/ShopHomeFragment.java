/*
 * Shows one shop's home screen as a single RecyclerView in which vlayout's DelegateAdapter stacks
 * four sections: a shop header, a sticky sort bar, a two-column goods grid and a loading footer.
 * Loading starts when the header first binds with no shop data: it calls getdata, which stores a
 * Banners entry, rebinds the header and then calls getConsign for page 1. getConsign appends each
 * page to noticeList and rebinds the grid. Scrolling to the footer requests the next page, while
 * sort taps and refresh clear the list and restart at page 1. The sections and callbacks share
 * noticeList, bannerV, page, sort, hasmore and pdz as fields, so a change made in one place shows
 * up in the others on their next bind.
 */
package com.pellanex.paimai.view.fragment.shop;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Banners;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.CircularImage;
import com.pellanex.paimai.utils.GlideImageLoader;
import com.pellanex.paimai.utils.RoundImage;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.CustomDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopHomeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Section adapters are kept as fields so that handlers and network callbacks can call
     * notifyDataSetChanged on just the section whose data changed.
     */
    private SubAdapter adapter_search;
    private SubAdapter adapter_grid_head;
    private SubAdapter adapter_skill;
    private SubAdapter adapter_footer;
    /**
     * Goods from every page loaded so far for the current sort, in arrival order. The grid section
     * reads it directly for both its count and its binding. Each sort change and each refresh
     * clears it before page 1 is loaded again.
     */
    private ArrayList<NoticeVo> noticeList=new ArrayList<>();
    /**
     * Shop header data, read only at index 0. The Banners fields are reused: action_type carries
     * the follower count, action_value the follow flag as the string "true" or "false", image the
     * shop head image and name the shop name. While it is empty, the header has no data yet.
     */
    List<Banners> bannerV=new ArrayList<>();

    private static final boolean STICKY_LAYOUT = true;
    private static final boolean GRID_LAYOUT = true;
    private static final boolean FOOTER_LAYOUT = true;
    private static final boolean BANNER_LAYOUT = true;
    /**
     * Gate for scroll loading and for the footer text. When true, onScrolled may start a load and
     * the footer shows the loading row. When false, further triggers are blocked and, once the
     * footer rebinds, it shows the end text.
     */
    private boolean hasmore = true;
    /**
     * 1-based page number sent by getConsign. The scroll loader increments it, and every reload
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Created along with the fragment, so runnables posted from onScrolled run on the looper of
     * the thread that constructed it.
     */
    private Handler handler = new Handler();
    /**
     * Set from the arguments in initData. It is sent with the header, follow and goods requests.
     */
    int shop_id;
    // 2 while further pages may follow, 1 once an empty page came back
    private int pdz=2;
    /**
     * Sort key sent with every goods request: 1 comes from shop_tj, 2 and 3 alternate on the text4
     * price tab, and 4 comes from shop_jp.
     */
    int sort=1;
    /**
     * The tip views are looked up again on each header bind. getdata writes into them, so it may
     * run only after the header has bound once, which holds because the header bind is the caller.
     */
    private TextView tv_tips;
    private LinearLayout ll_tips;
    private String tips="";

    /**
     * The shop id travels in the arguments under "type_id". initData reads it into shop_id.
     */
    public static ShopHomeFragment newInstance(int typeId) {
        ShopHomeFragment fragment = new ShopHomeFragment();
        Bundle args = new Bundle();
        args.putInt("type_id",typeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the four sections in display order, wires up refresh and scroll loading, and returns
     * the inflated layout. No request is sent here; the first one starts when the header section
     * binds.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_home, container, false);
        recyclerView = view.findViewById(R.id.main_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // VirtualLayoutManager lets each sub-adapter's LayoutHelper (single, sticky or grid) lay
        // out its own run of positions within the one RecyclerView.
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Pull-to-refresh is switched off here, so the refresh listener below runs only if the
        // layout is enabled again.
        mSwipeRefreshLayout.setEnabled(false);
        // Passing false for hasConsistItemType tells vlayout that item types are not shared across
        // sub-adapters. Each section's local view types therefore map to their own global types,
        // even where two sections report the same local value.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(delegateAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the list, resets to page 1 with the current sort and marks more pages as
                // possible before reloading. Clearing first makes the incoming page replace the
                // old items instead of following them.
                if (noticeList.size()>0){
                    noticeList.clear();
                    adapter_grid_head.notifyDataSetChanged();
                }
                pdz=1;
                page=1;
                hasmore=true;
                getConsign(shop_id,sort);
                // The spinner is stopped right after the request is sent, not when its response
                // arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                // Loads the next page once the footer, the last adapter position, becomes visible.
                // Example: a header, a sort bar, 10 goods and a footer make 13 items, so itemCount
                // is 12 and a load fires when lastItemPosition reaches 12. The lastItemPosition >
                // 0 check stops a list that shows only its first row from triggering.
                if (hasmore){
                    final int lastItemPosition = ((VirtualLayoutManager) recyclerView1.getLayoutManager()).findLastVisibleItemPosition();

                    final int itemCount = recyclerView1.getAdapter().getItemCount() - 1;
                    if (lastItemPosition > 0 && lastItemPosition >= itemCount) {

                        // Cleared before the delay, so scroll events during the next second don't
                        // queue more loads.
                        hasmore=false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // pdz is 2 after a non-empty page, so the next page is requested
                                // and hasmore is reopened as soon as the request is sent, not when
                                // it returns. After an empty page pdz is 1, hasmore stays false
                                // and the footer rebinds to show its end text.
                                if (pdz==2){
                                    page+=1;
                                    getConsign(shop_id,sort);
                                    hasmore=true;
                                }else {
                                    hasmore=false;
                                    adapter_footer.notifyDataSetChanged();
                                }

                            }
                        }, 1000);
                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {

            }
        });
        // The order of this list is the on-screen order. The footer must stay last, because the
        // scroll check above treats the last position as the footer.
        final List<DelegateAdapter.Adapter> adapterList = new LinkedList<>();

        // Caps the shared pool at one recycled view for view type 0.
        viewPool.setMaxRecycledViews(0, 1);
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        // Shop header: one item with the shop name, image, follower count, follow and unfollow
        // buttons, a contact button and a back button.
        adapter_search = new SubAdapter(mContext, singleLayoutHelper, 1) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop_top, parent, false));
            }

            @Override
            public void onBindViewHolder(final MainViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final ImageView backView= holder.itemView.findViewById(R.id.shop_home_back);
                final CircularImage shop_img=holder.itemView.findViewById(R.id.shop_img);
                final TextView shop_name=holder.itemView.findViewById(R.id.shop_name);
                final TextView shop_guanzhu=holder.itemView.findViewById(R.id.shop_guanzhu);
                TextView shop_lxwm=holder.itemView.findViewById(R.id.shop_lxwm);
                final TextView xgz=holder.itemView.findViewById(R.id.shop_gz);
                final TextView ygz=holder.itemView.findViewById(R.id.shop_ygz);
                // Stored in fields because getdata fills them in when the header response arrives.
                tv_tips = holder.itemView.findViewById(R.id.tv_tips);
                ll_tips = holder.itemView.findViewById(R.id.ll_tips);
                // While bannerV is empty, the header requests the shop data. getdata then adds the
                // banner and rebinds this section, which then takes the else branch.
                if (bannerV.size()==0){
                    getdata(shop_id);
                }else {
                    Banners banners=bannerV.get(0);
                     // collection_total and shop_head are kept in fields so the follow handlers
                     // can rebuild the banner without another request.
                     collection_total=banners.getAction_type();
                    String is_collection=banners.getAction_value();
                     shop_head=banners.getImage();
                    String name=banners.getName();
                    // The count is shown with a fixed suffix: a stored count of 12 displays as
                    // "12人关注".
                    shop_guanzhu.setText(collection_total+"人关注");
                    shop_name.setText(name);
                    new GlideImageLoader().displayImage(mContext,shop_head,shop_img);
                    // A flag other than "false" or "true" leaves both follow buttons as the layout
                    // declares them.
                    if (is_collection.equals("false")){
                        ygz.setVisibility(View.GONE);
                        xgz.setVisibility(View.VISIBLE);
                    }else if (is_collection.equals("true")){
                        xgz.setVisibility(View.GONE);
                        ygz.setVisibility(View.VISIBLE);
                    }
                }

                ygz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing 0 unfollows and 1 follows, matching the toasts. On success
                        // bannerV is replaced with the new flag, so later rebinds keep the state
                        // without refetching. The follower count in collection_total is not changed.
                        Api.addShopToMyChoose(mContext, shop_id, 0, new Callback() {
                            @Override
                            public void onStart() {
                                if (isFinishing()) return;

                            }

                            @Override
                            public void onSuccess(String content) {
                                // Each network callback returns early when isFinishing() reports
                                // true, so no view is touched once the screen is closing.
                                if (isFinishing()) return;
                                T.showShort("取消关注");
                                ygz.setVisibility(View.GONE);
                                xgz.setVisibility(View.VISIBLE);
                                bannerV.clear();
                                Banners banners = new Banners();
                                banners.setAction_type(collection_total);
                                banners.setAction_value("false");
                                banners.setImage(shop_head);
                                banners.setName(shop_name.getText().toString());
                                bannerV.add(banners);
                            }

                            @Override
                            public void onFailure(int statusCode, String message, String content) {
                                if (isFinishing()) return;
                                T.showShort(Utils.ifEmpty(message, R.string.stock_detail_add_failure));
                            }
                        });
                    }
                });

                shop_lxwm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without CALL_PHONE, a tap only requests the permission with request code
                        // 1 and shows nothing; once it is granted, the user taps again to see the
                        // dialog. contact_mobile is set by getdata and has no value before that
                        // response.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setMessage(contact_mobile);
                            builder.setTitle("联系店铺");
                            builder.setId(4);
                            builder.create().show();
                        }
                    }
                });
                xgz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the unfollow handler with flag 1. On success the follow button
                        // hides, the followed button shows and the banner is rebuilt with "true".
                        Api.addShopToMyChoose(mContext, shop_id, 1, new Callback() {
                            @Override
                            public void onStart() {
                                if (isFinishing()) return;

                            }

                            @Override
                            public void onSuccess(String content) {
                                if (isFinishing()) return;
                                T.showShort("关注成功");
                                xgz.setVisibility(View.GONE);
                                ygz.setVisibility(View.VISIBLE);
                                bannerV.clear();
                                Banners banners = new Banners();
                                banners.setAction_type(collection_total);
                                banners.setAction_value("true");
                                banners.setImage(shop_head);
                                banners.setName(shop_name.getText().toString());
                                bannerV.add(banners);

                            }

                            @Override
                            public void onFailure(int statusCode, String message, String content) {
                                if (isFinishing()) return;
                                T.showShort(Utils.ifEmpty(message, R.string.stock_detail_add_failure));
                            }
                        });
                    }
                });
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the hosting activity, not just this fragment.
                        getActivity().finish();
                    }
                });



            }
        };
        adapterList.add(adapter_search);

        viewPool.setMaxRecycledViews(0, 1);
        StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
        // Sort bar pinned to the top by StickyLayoutHelper while the list scrolls. Its height is
        // 50dp converted to pixels with dip2px.
        adapter_skill = new SubAdapter(mContext, stickyLayoutHelper, 1,
                new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(50))) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop_zhong, parent, false));
            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final TextView tj = holder.itemView.findViewById(R.id.shop_tj);
                final TextView jp = holder.itemView.findViewById(R.id.shop_jp);
                final TextView sx = holder.itemView.findViewById(R.id.text4);
                // Each tab follows the same order. It updates the labels and colors, sets the sort
                // and resets page and hasmore. It then clears the list and notifies the grid so
                // the old items disappear at once, and finally requests page 1 with the new sort.
                tj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sx.setText("价格");
                        tj.setTextColor(getActivity().getResources().getColor(R.color.color_4CAF7A));
                        sx.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                        jp.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                        page = 1;
                        sort = 1;
                        hasmore = true;
                        if (noticeList.size() > 0) {
                            noticeList.clear();
                            adapter_grid_head.notifyDataSetChanged();
                        }
                        getConsign(shop_id, sort);
                    }
                });

                sx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tj.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                        jp.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                        // Toggle trace: from sort 1 or 4, a tap gives 2 with the ascending label;
                        // the next tap gives 3 with the descending label; the one after gives 2
                        // again. Leaving through shop_tj or shop_jp resets the text to the plain
                        // price label.
                        if (sort == 2) {
                            sx.setText("价格降序 ↓");
                            sx.setTextColor(getActivity().getResources().getColor(R.color.stock_index_green));
                            sort = 3;
                            page = 1;
                            hasmore = true;
                            if (noticeList.size() > 0) {
                                noticeList.clear();
                                adapter_grid_head.notifyDataSetChanged();
                            }
                            getConsign(shop_id, sort);
                        } else {
                            sx.setText("价格升序 ↑");
                            sx.setTextColor(getActivity().getResources().getColor(R.color.color_4CAF7A));
                            sort = 2;
                            page = 1;
                            hasmore = true;
                            if (noticeList.size() > 0) {
                                noticeList.clear();
                                adapter_grid_head.notifyDataSetChanged();
                            }
                            getConsign(shop_id, sort);
                        }

                    }
                });
                jp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sx.setText("价格");
                        tj.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                        sx.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                        jp.setTextColor(getActivity().getResources().getColor(R.color.color_4CAF7A));
                        sort = 4;
                        page = 1;
                        hasmore = true;
                        if (noticeList.size() > 0) {
                            noticeList.clear();
                            adapter_grid_head.notifyDataSetChanged();
                        }
                        getConsign(shop_id, sort);
                    }
                });
            }
        };
        adapterList.add(adapter_skill);

        // noticeList.size() is read once, when the view is built, and sets the pool cap for type 0
        // to that size.
        viewPool.setMaxRecycledViews(0, noticeList.size());
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);//单行双个
        // With auto-expand off, a lone item in the last row keeps its half width instead of
        // stretching across both columns.
        gridLayoutHelper.setAutoExpand(false);
        // The count passed here is only the starting size. getItemCount below returns the live
        // size, so appending to noticeList and notifying is enough to grow the grid.
        adapter_grid_head = new SubAdapter(mContext, gridLayoutHelper, noticeList.size()) {
            @Override
            public void onBindViewHolder(MainViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                final RoundImage faddish_img=holder.itemView.findViewById(R.id.faddish_img);
                final ImageView xjz_iv=holder.itemView.findViewById(R.id.faddish_xj);
                final TextView faddish_name=holder.itemView.findViewById(R.id.faddish_name);
                final TextView faddish_money=holder.itemView.findViewById(R.id.faddish_money);
                final TextView faddish_shijia=holder.itemView.findViewById(R.id.faddish_shijia);
                final TextView time=holder.itemView.findViewById(R.id.faddish_renshu);
                final LinearLayout faddish_ll=holder.itemView.findViewById(R.id.faddish_ll);
                final ImageView faddish_lp=holder.itemView.findViewById(R.id.faddish_lp);
                final ImageView faddish_jp=holder.itemView.findViewById(R.id.faddish_jp);
                final ImageView faddish_pmz=holder.itemView.findViewById(R.id.faddish_pmz);
                final TextView duihuan=holder.itemView.findViewById(R.id.duihuan);
                final ImageView faddish_ykj=holder.itemView.findViewById(R.id.faddish_ykj);
                final LinearLayout faddish_yikoujia=holder.itemView.findViewById(R.id.yikoujia);
                final TextView duihuan_jbp=holder.itemView.findViewById(R.id.duihuan_jbp);
                final ImageView faddish_vip = holder.itemView.findViewById(R.id.vip);
                // position indexes noticeList directly, because the grid's item count is
                // noticeList.size().
                NoticeVo notice=noticeList.get(position);
                final String image=notice.getImage();
                new GlideImageLoader().displayImage(mContext,image,faddish_img);
                String title=notice.getTitle();
                faddish_name.setText(title);
                final int type=notice.getType();
                int status=notice.getStatus();

                // Types 2 and 3 use the auction layout. status picks which badge is visible
                // (faddish_jp for 3, faddish_pmz for 2, faddish_lp for 4) and whether the end-time
                // or the start-time label is shown.
                if (type==2||type==3){
                    duihuan_jbp.setVisibility(View.GONE);
                    duihuan.setVisibility(View.GONE);
                    faddish_yikoujia.setVisibility(View.GONE);
                    time.setVisibility(View.VISIBLE);
                    if (status==3){
                        faddish_jp.setVisibility(View.VISIBLE);
                        faddish_pmz.setVisibility(View.GONE);
                        faddish_lp.setVisibility(View.GONE);
                        time.setText("结拍时间: "+ notice.getTimeStr());
                        faddish_money.setText("成交价:");
                        // The pattern ###.## drops trailing zeros and keeps at most two decimals:
                        // 12.0 shows ¥12, 12.5 shows ¥12.5 and 3.456 shows ¥3.46.
                        faddish_shijia.setText("¥" + new DecimalFormat("###.##").format(notice.getPrice()));
                    }else if(status==2){
                        faddish_pmz.setVisibility(View.VISIBLE);
                        faddish_jp.setVisibility(View.GONE);
                        faddish_lp.setVisibility(View.GONE);
                        time.setText("结拍时间: "+ notice.getTimeStr());
                        faddish_money.setText("当前价:");
                        faddish_shijia.setText("¥" + new DecimalFormat("###.##").format(notice.getPrice()));
                    }else if (status==4){
                        faddish_lp.setVisibility(View.VISIBLE);
                        faddish_pmz.setVisibility(View.GONE);
                        faddish_jp.setVisibility(View.GONE);
                        time.setText("结拍时间: "+ notice.getTimeStr());
                        faddish_money.setText("当前价:");
                        faddish_shijia.setText("¥" + new DecimalFormat("###.##").format(notice.getPrice()));
                    }else {
                        faddish_lp.setVisibility(View.GONE);
                        faddish_pmz.setVisibility(View.GONE);
                        faddish_jp.setVisibility(View.GONE);
                        time.setText("开拍时间: "+notice.getTimeStr());
                        faddish_money.setText("起拍价:");
                        faddish_shijia.setText("¥"+new DecimalFormat("###.##").format(notice.getPrice()));
                    }
                }else if (type==1||type==0){
                    // Types 0 and 1 use the points layout, and both get the same tag text.
                    time.setVisibility(View.GONE);
                    faddish_yikoujia.setVisibility(View.GONE);
                    duihuan_jbp.setVisibility(View.VISIBLE);
                    duihuan.setVisibility(View.VISIBLE);
                    faddish_jp.setVisibility(View.GONE);
                    faddish_lp.setVisibility(View.GONE);
                    faddish_ykj.setVisibility(View.GONE);
                    faddish_pmz.setVisibility(View.GONE);
                    if (type==0){
                        duihuan.setText("积分商品");
                    }else if (type==1){
                        duihuan.setText("积分商品");
                    }
                    faddish_money.setText("积分:");
                    DecimalFormat df = new DecimalFormat("0");
                    double price = notice.getPrice();
                    // The points come first, and the price follows only when it is positive.
                    // Integral 200 with price 12.0 shows 200¥12; with price 0 it shows just 200.
                    // The pattern 0 rounds to whole numbers.
                    if (price > 0.0){
                        faddish_shijia.setText(new DecimalFormat("0").format((double) notice.getIntegral())+ "¥" + df.format(price) );
                    }else{
                        faddish_shijia.setText(new DecimalFormat("0").format((double) notice.getIntegral()));
                    }
                }else if (type==4){
                    // For type 4, onePriceStatus 0 shows faddish_ykj and 1 hides it. Any other
                    // value leaves it as the last bind set it.
                    duihuan_jbp.setVisibility(View.GONE);
                    duihuan.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                    faddish_jp.setVisibility(View.GONE);
                    faddish_lp.setVisibility(View.GONE);
                    faddish_pmz.setVisibility(View.GONE);
                    faddish_yikoujia.setVisibility(View.VISIBLE);
                    int onePriceStatus= notice.getOnePriceStatus();
                    if (onePriceStatus==1){
                        faddish_ykj.setVisibility(View.GONE);
                    }else if (onePriceStatus==0){
                        faddish_ykj.setVisibility(View.VISIBLE);
                    }
                    faddish_money.setText("一口价:");
                    faddish_shijia.setText("¥"+new DecimalFormat("###.##").format(notice.getPrice()));
                }
                // is_del 1 shows xjz_iv, greys the price and makes a tap on the item do nothing.
                // Any other value shows the xjz_iv badge hidden and the price in red.
                final int is_del=notice.getIs_del();
                if (is_del==1){
                    xjz_iv.setVisibility(View.VISIBLE);
                    faddish_shijia.setTextColor(Color.parseColor("#666666"));
                }else {
                    xjz_iv.setVisibility(View.GONE);
                    faddish_shijia.setTextColor(Color.parseColor("#E6453D"));
                }
                //vip等级，1-vip,2-svip
                int vip_status=notice.getIs_vip();
                if (vip_status==1){
                    faddish_vip.setVisibility(View.VISIBLE);
                    faddish_vip.setImageResource(R.mipmap.vip);
                }else if (vip_status==2){
                    faddish_vip.setVisibility(View.VISIBLE);
                    faddish_vip.setImageResource(R.mipmap.svip);
                }else {
                    faddish_vip.setVisibility(View.GONE);
                }
                // id, type and is_del are captured for each bind. The listener set here replaces
                // the previous one, so a recycled holder opens the item it currently shows.
                final int id=notice.getId();
                faddish_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (is_del!=1){
                            // Opens the detail screen with the item id and type.
                            Activities.startSingleWithTitleActivity(mContext,id,type,SingeFragmentWithTitleActivity.TYPE_GOODS_A);
                        }
                    }
                });
            }

            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MainViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.faddish_itme_a, parent, false));
            }

            @Override
            public int getItemCount() {
                return noticeList.size();
            }
        };
        adapterList.add(adapter_grid_head);
        SingleLayoutHelper singleLayoutHelper2 = new SingleLayoutHelper();
        // Footer fixed at 100 raw pixels high, since no dip2px conversion is applied. It reads
        // hasmore only when bound, which is why the scroll loader rebinds it after setting hasmore
        // to false.
        adapter_footer = new SubAdapter(mContext, singleLayoutHelper2, 1,
                new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_footer, parent, false));
            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final TextView textView = holder.itemView.findViewById(R.id.textview);
                final ProgressBar progressBar = holder.itemView.findViewById(R.id.progressbar);
                // On the first layout hasmore is true, so the footer starts out showing the
                // loading row even before any goods arrive.
                if (hasmore) {
                    textView.setText(R.string.loading);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    textView.setText(R.string.load_end);
                    progressBar.setVisibility(View.GONE);
                }

            }
        };
        adapterList.add(adapter_footer);
        // The adapter list is installed once. After that, sections change only through
        // notifyDataSetChanged on their own adapter.
        delegateAdapter.setAdapters(adapterList);
        return view;
    }

    @Override
    protected void initData() {
        Bundle bundle=getArguments();
        if (bundle!=null){
           // If arguments are missing or lack the key, shop_id keeps its default of 0.
           shop_id=bundle.getInt("type_id",0);
        }

    }

    /**
     * Holds only the item view. Each section looks up its child views again on every bind.
     */
    static class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Base for every section. It hands its LayoutHelper to vlayout, keeps a fixed item count and
     * applies optional layout params on bind. Its own onCreateViewHolder returns null, so every
     * instance overrides it, as all four here do. Subclasses call super.onBindViewHolder first so
     * the params are applied before their own binding.
     */
    static class SubAdapter extends DelegateAdapter.Adapter<MainViewHolder> {
        Context mContext;
        private LayoutHelper mLayoutHelper;
        private int mCount = 0;
        private VirtualLayoutManager.LayoutParams mLayoutParams;

        public SubAdapter(Context context, LayoutHelper layoutHelper, int count) {
            this(context, layoutHelper, count, null);
        }

        public SubAdapter(Context context, LayoutHelper layoutHelper, int count,
                          VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            this.mCount = count;
            this.mLayoutParams = layoutParams;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {
            super.onBindViewHolderWithOffset(holder, position, offsetTotal);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            if (mLayoutParams != null) {
                // Each bind gets a new params object built from the template, so no two item views
                // share one instance.
                holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The view type reported equals the count given at construction, so the grid's type
            // stays at the size noticeList had when initView ran.
            return mCount;
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }

    /**
     * Filled from the header data and read by the follow handlers and the contact dialog.
     */
    int collection_total;
    String shop_head;
    private String contact_mobile;
    /**
     * Fetches the shop header data, stores it as one Banners entry, rebinds the header and then
     * starts loading goods page 1. It passes sort 1 directly rather than the sort field.
     */
    void  getdata(int id){
        Api.ShopHomeGrid(mContext, id, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String content) {
                if (isFinishing()) return;
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    // data is read as a string and parsed again as an object. Any missing key
                    // throws a JSONException, which is only printed. Fields assigned before the
                    // failing key stay set and bannerV stays empty, so the next header bind asks
                    // again.
                    String data=jsonObject.getString("data");
                    Banners banners=new Banners();
                    JSONObject jsonObject1=new JSONObject(data);
                    // This local variable shadows the collection_total field. The field is updated
                    // when the header rebinds from the new banner.
                    int collection_total=jsonObject1.getInt("collection_total");
                     contact_mobile=jsonObject1.getString("contact_mobile");
                     tips=jsonObject1.getString("tips");
                    tv_tips.setText(tips);
                    // An empty tips string hides the whole tips row.
                    if (tips.equals("")){
                        ll_tips.setVisibility(View.GONE);
                    }else {
                        ll_tips.setVisibility(View.VISIBLE);
                    }
                    String name=jsonObject1.getString("shop_name");
                    String img=jsonObject1.getString("shop_head");
                    String is_collection=jsonObject1.getString("is_collection");
                    banners.setAction_type(collection_total);
                    banners.setAction_value(is_collection);
                    banners.setImage(img);
                    banners.setName(name);
                    bannerV.add(banners);
                    // Rebinding the header makes it read the new banner. page is reset to 1 before
                    // the first goods request.
                    adapter_search.notifyDataSetChanged();
                    page=1;
                    getConsign(shop_id,1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String message, String content) {
                if (isFinishing()) return;
                T.showShortIfEmpty(message, "获取数据失败");
            }
        });
    }

    /**
     * Loads page number page, as read at call time, for shop shop_id with sort key sort. The
     * results are appended to noticeList.
     */
    private void getConsign(int shop_id, final int sort) {
        // The shop_id parameter shadows the field. page is read from the field when the request is
        // built, so a later change to page does not affect a request already sent.
        Api.getShopGoods(getActivity(), shop_id, page,sort, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;


            }

            @Override
            public void onSuccess(String content) {
                if (isFinishing()) return;
                try {
                    JSONObject json = new JSONObject(content);
                    JSONArray dataj = json.getJSONArray("data");
                    // An empty page ends paging: pdz 1 stops the scroll loader from requesting
                    // more, and hasmore false makes the footer show its end text the next time it
                    // binds.
                    if (dataj.length() == 0) {
                        pdz = 1;
                        hasmore = false;
                        adapter_grid_head.notifyDataSetChanged();
                    } else {
                        pdz = 2;
                        // Every key is required. A missing one throws and stops the loop; items
                        // parsed before it remain in noticeList, but the grid is not notified.
                        for (int i = 0; i < dataj.length(); i++) {
                            JSONObject itemObject = dataj.getJSONObject(i);
                            NoticeVo db = new NoticeVo();
                            int type=itemObject.getInt("type");
                            int id=itemObject.getInt("id");
                            String img=itemObject.getString("image");
                            String name=itemObject.getString("title");
                            double price=itemObject.getDouble("price");
                            int integral=itemObject.getInt("integral");
                            int status=itemObject.getInt("status");
                            String time=itemObject.getString("timeStr");
                            int is_del=itemObject.getInt("is_del");
                            int onePriceStatus=itemObject.getInt("onePriceStatus");
                            int is_vip = itemObject.getInt("is_vip");
                            db.setIs_vip(is_vip);
                            db.setType(type);
                            db.setId(id);
                            db.setTitle(name);
                            db.setImage(img);
                            db.setPrice(price);
                            db.setIntegral(integral);
                            db.setStatus(status);
                            db.setTimeStr(time);
                            db.setIs_del(is_del);
                            db.setOnePriceStatus(onePriceStatus);
                            noticeList.add(db);
                        }
                        adapter_grid_head.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String message, String content) {
                // Shows the server message, or the default text if the message is empty. The list
                // and the paging fields are left as they were.
                if (isFinishing()) return;
                T.showShortIfEmpty(message, "获取数据失败");
            }
        });
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating. 50dp
     * at density 2.75 is 137.5, plus 0.5 gives 138 px; at density 2.0 it gives 100 px.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
