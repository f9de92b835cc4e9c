/*
 * Builds a home screen as one RecyclerView that stacks four sections through a
 * VirtualLayoutManager and a DelegateAdapter: a header with a search entry, a banner carousel and
 * an embedded web page; a five-cell module grid; a second banner with an auction-area entry; and a
 * two-column goods grid. Two requests fill lists that the adapters read directly. getbanner fills
 * bannerV, moduleList and bannerVos from one reply and notifies the three upper sections.
 * getAuctionList appends a page of goods to noticeList and notifies the goods section. The upper
 * sections start getbanner themselves when they bind with empty lists, and the bannerRequested
 * flag limits how often that happens. The goods list starts in initData, is reset by
 * pull-to-refresh or qchu, and grows on load-more through the page counter.
 */
package com.pellanex.paimai.view.fragment.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.utils.Logger;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Banners;
import com.pellanex.paimai.bean.Modules;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.toolkit.http.Server;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.GlideImageLoader;
import com.pellanex.paimai.utils.RoundImage;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anonymous SubAdapter subclasses below read the fragment's list fields directly instead of
 * holding copies, so any change to a list must be followed by notifyDataSetChanged on the adapter
 * that shows it, or RecyclerView binds against stale counts.
 */
public class MainFragment extends BaseFragment {

    private static final boolean LINEAR_LAYOUT = true;
    private static final boolean GRID_LAYOUT = true;
    private static final boolean STICKY_LAYOUT = true;
    private static final boolean TITLE_LAYOUT = true;
    private static final boolean BANNER_LAYOUT = true;
    private RecyclerView recyclerView;
    /**
     * Kept as fields so the network callbacks can notify exactly the sections whose lists they
     * refill.
     */
    private SubAdapter adapter_linear;
    private SubAdapter adapter_skill;
    private SubAdapter adapter_grid_middle;
    private SubAdapter adapter_search;
    private SubAdapter adapter_grid_head;
    RefreshLayout refreshLayout;
    /**
     * Backs the goods grid; getAuctionList only appends to it, and only the refresh paths clear
     * it.
     */
    private ArrayList<NoticeVo> noticeList = new ArrayList<>();
    /**
     * Filled from the reply's activity_rows key and shown in the middle section's banner; bannerV
     * below holds the banners key for the header carousel, and moduleList holds the modules key
     * for the five-cell grid.
     */
    private List<Banners> bannerVos = new ArrayList<>();
    private List<Banners> bannerV = new ArrayList<>();
    private List<Modules> moduleList = new ArrayList<>();
    /**
     * Page number sent with each goods request, starting at 1; refresh sets it back to 1 and
     * load-more raises it by one before asking.
     */
    private int page=1;

    /**
     * Shared by the three upper sections and the getbanner callbacks, so a request started by one
     * section's bind also serves the other two.
     */
    int bannerRequested = 0;





    /**
     * Sections are added to the adapters list in screen order, top to bottom, and installed
     * together by setAdapters at the end; a section added later in this method appears lower on
     * screen.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tada, container, false);
        recyclerView = rootView.findViewById(R.id.main_view);
        /**
         * 实例化VirtualLayoutManager
         */
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);


        // The same layoutManager instance is passed to the DelegateAdapter below, which relies on
        // it to place each section's items.
        recyclerView.setLayoutManager(layoutManager);

        /**
         * 设置组件复用回收池
         */
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

        recyclerView.setRecycledViewPool(viewPool);
        // Lets the pool hold up to ten recycled views of view type 0; other types keep the pool's
        // default limit.
        viewPool.setMaxRecycledViews(0, 10);


        /**
         * 设置适配器
         */
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);
        // The delegate adapter has no sections until setAdapters runs at the end of this method.
        recyclerView.setAdapter(delegateAdapter);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        // Auto load-more is off, so a new page is requested only when the user pulls up past the
        // end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        // Taps on the content are ignored while a refresh or load is in progress, so items are not
        // clicked while the list is being cleared and refilled.
        refreshLayout.setDisableContentWhenLoading(true);


        // Refresh clears the goods list and notifies first, so the grid never binds positions from
        // the old list. It then requests page 1. finishRefresh(1000) runs straight after the
        // request starts, so the header closes after the delay whether or not the reply has come.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The size check skips an unneeded notify when the list is already empty.
                if (noticeList.size() > 0) {
                    noticeList.clear();
                    adapter_linear.notifyDataSetChanged();
                }
                page = 1;
                getAuctionList();
                refreshlayout.finishRefresh(1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page += 1;
                getAuctionList();
                // finishLoadMore(0) closes the footer at once; the new rows appear later when the
                // getAuctionList callback notifies adapter_linear.
                refreshlayout.finishLoadMore(0);

            }

        });


        // The order of the add calls into this list is the order of the sections on screen.
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        // A single full-width item carrying the search entry, the header banner and the notice web
        // view.
        adapter_skill =
                new SubAdapter(mContext, singleLayoutHelper, 1) {
                    @Override
                    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
                        return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.banner_viewpager, parent, false));
                    }

                    @Override
                    public void
                    onBindViewHolder(MainViewHolder holder, int position) {
                        // The base bind only applies layout params when some were given; this
                        // section passes none.
                        super.onBindViewHolder(holder, position);
                        LinearLayout tip = holder.itemView.findViewById(R.id.title_right_icon);
                        tip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_SEARCH);

                            }
                        });
                        Banner banner = holder.itemView.findViewById(R.id.banner);
                        WebView ysWeb = holder.itemView.findViewById(R.id.ys_web);
                        banner.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                int curveRadius = 10;
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                        curveRadius);
                            }
                        });
                        banner.setClipToOutline(true);
                        // An empty bannerV means the banners have not arrived yet, so nothing is
                        // drawn; the notify in getbanner's callback later binds this item again
                        // with data.
                        if (bannerV.size() == 0){
                            // This is called before bannerRequested is set, so this bind still
                            // sends the request. Setting bannerRequested afterwards stops the
                            // other header sections bound in the same pass from sending it again.
                            getbanner();
                            bannerRequested=1;
                        }else {
                            bannerRequested=0;
                            // Image addresses are collected in bannerV order, so carousel index i
                            // in the click listener below points back to bannerV.get(i).
                            ArrayList list = new ArrayList();
                            for (int i = 0; i < bannerV.size(); i++) {
                                list.add(bannerV.get(i).getImage());
                            }
                            banner.setImages(list)
                                    .setImageLoader(new GlideImageLoader())
                                    .start();
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int i) {
                                    // Dispatch by action_type: 0 does nothing; 1 opens an H5 page
                                    // with action_value as the address; 2 opens a classify screen;
                                    // 3 and 4 open the goods screen and pass the type along; 5 and
                                    // 6 open group goods and group shop screens; 7 picks a feature
                                    // by action_value. Any other type does nothing. The module
                                    // grid and middle banner repeat this mapping, so a change here
                                    // must be made in all three.
                                    int action_type = bannerV.get(i).getAction_type();
                                    String action_value = bannerV.get(i).getAction_value();
                                    String name = bannerV.get(i).getName();
                                    if (action_type == 0) {

                                    } else if (action_type == 1) {
                                        Activities.startH5(mContext,action_value,name,"2");
                                    } else if (action_type == 2) {
                                        Activities.startSingleWithTitleActivity(mContext, action_value,   name,SingeFragmentWithTitleActivity.TYPE_CLASSIFY);
                                    } else if (action_type == 3) {
                                        Activities.startSingleWithTitleActivity(mContext, action_type,action_value,name,SingeFragmentWithTitleActivity.TYPE_GOODS_A);

                                    } else if (action_type == 4) {
                                        Activities.startSingleWithTitleActivity(mContext, action_type,action_value,name,SingeFragmentWithTitleActivity.TYPE_GOODS_A);

                                    }else if (action_type == 5) {
                                        Activities.startSingleWithTitleActivity(mContext, action_value,name,SingeFragmentWithTitleActivity.TYPE_GROUP_GOODS);

                                    }else if (action_type == 6) {
                                        Activities.startSingleWithTitleActivity(mContext, action_value,name,SingeFragmentWithTitleActivity.TYPE_GROUP_SHOP);

                                    } else if (action_type == 7) {
                                        // For the shop cases the cast requires mContext to be a
                                        // MainActivity, or a ClassCastException is thrown. The
                                        // wallet, VIP and chat cases open only when isLogin
                                        // returns true.
                                        if (action_value.equals("home_vip")) {//会员
                                            Activities.startSingleWithTitleActivity(mContext, "6", "尊享拍", SingeFragmentWithTitleActivity.TYPE_VIP_FULI);
                                        } else if (action_value.equals("integral_shop1")) {//积分商城
                                            ((MainActivity)mContext).shopApp(1);
                                        } else if (action_value.equals("integral_shop2")) {//积分商城s
                                            ((MainActivity)mContext).shopApp(2);
                                        } else if (action_value.equals("zero_auction")) {//0元起拍

                                            Activities.startSingleWithTitleActivity(mContext, "5", "0元起拍",  SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);

                                        } else if (action_value.equals("one_price")) {//一口价

                                            Activities.startSingleWithTitleActivity(mContext, "4", "一口价", SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);

                                        } else if (action_value.equals("my_account")) {//钱包

                                            if(App.getInstance().isLogin(mContext)){
                                                Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_MY_ACCOUNT);
                                            }
                                        }else if (action_value.equals("my_vip")) {//我的vip

                                            if(App.getInstance().isLogin(mContext)){
                                                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_VIP);
                                            }
                                        }else if (action_value.equals("chat")){
                                            if(App.getInstance().isLogin(mContext)){
                                                Activities.startSingleWithTitleActivity(mContext,-1,-1,SingeFragmentWithTitleActivity.TYPE_INTERACTIVE);
                                            }
                                        }
                                    }
                                }
                            });

                            // The device key comes from preferences under pref_imei with an empty
                            // default, and String.valueOf keeps it non-null; it is appended to the
                            // notice URL as it is, without encoding.
                            String unique_id = String.valueOf(SPUtils.get("pref_imei", ""));
                            WebSettings settings = ysWeb.getSettings();
                            // The notice page loads only in this branch, so it waits until the
                            // banner reply has filled bannerV, and it loads again on every later
                            // bind of this item.
                            ysWeb.loadUrl(Server.getApi() + "home/notice?unique_id="+unique_id);
                            settings.setJavaScriptEnabled(true);
                            settings.setAppCacheEnabled(false);
                            settings.setDatabaseEnabled(false);
                            settings.setDomStorageEnabled(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            // With LOAD_NO_CACHE and app cache and database off, each bind fetches
                            // the page from the network; DOM storage stays on for the page's
                            // scripts.
                            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            // Returning true consumes the long press, so the web view's default
                            // long-press handling such as text selection does not start.
                            ysWeb.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    return true;
                                }
                            });

                            // Every link the page follows is loaded into this same web view, and
                            // returning true keeps the system from handing the URL to another app.
                            ysWeb.setWebViewClient(
                                    new WebViewClient() {
                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                                            if (Build.VERSION.SDK_INT >= 21) {
                                                webView.loadUrl(webResourceRequest.getUrl().toString());
                                            } else {
                                                webView.loadUrl(webResourceRequest.toString());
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
                                            // Only logs; nothing in this fragment waits on the
                                            // page finishing.
                                            Logger.d("----------onPageFinished ");
                                        }
                                        @Override
                                        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                                            super.onReceivedHttpError(view, request, errorResponse);
                                            //出现错误的返回码
                                            int errorCode = errorResponse.getStatusCode();
                                        }

                                        @Override
                                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                            handler.cancel();//证书校验失败时停止加载
                                        }


                                    });
                        }

                    }
                };
        // First section: the header.
        adapters.add(adapter_skill);


        /**
         * 第二种布局 五列网格
         */
        GridLayoutHelper gridLayoutHelperHead = new GridLayoutHelper(5);
        // Auto-expand is off, so cells keep a fifth of the width even when a row holds fewer than
        // five items.
        gridLayoutHelperHead.setAutoExpand(false);
        // The count is fixed at 5 rather than taken from moduleList: only the first five modules
        // are shown, and once moduleList is filled it is expected to hold at least five entries,
        // since each position reads moduleList.get(position).
        adapter_grid_head = new SubAdapter(mContext, gridLayoutHelperHead, 5) {
            @Override
            public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_strategy, parent, false));
            }

            @Override
            public void onBindViewHolder(MainViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                ImageView img = holder.itemView.findViewById(R.id.fl_img);
                TextView name = holder.itemView.findViewById(R.id.fl_name);
                LinearLayout
                        layout = holder.itemView.findViewById(R.id.home_fra_fl);


                // Cells bound before the reply stay blank and only trigger getbanner; the reply's
                // notify of adapter_grid_head binds them again with modules.
                if (moduleList.size() == 0){
                    getbanner();
                    bannerRequested=1;
                }else {
                    bannerRequested=0;
                    // Captured as final so the click listener uses the module bound at this
                    // position, not whatever sits there when the tap happens.
                    final Modules itemEntity = moduleList.get(position);
                    String image = itemEntity.getImage();
                    GlideImageLoader loader = new GlideImageLoader();
                    loader.displayImage(mContext, image, img);
                    name.setText(itemEntity.getName());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Same action_type and action_value mapping as the header carousel.
                            int action_type = itemEntity.getAction_type();
                            String action_value = itemEntity.getAction_value();
                            String name = itemEntity.getName();
                            if (action_type == 0) {

                            } else if (action_type == 1) {
                                Activities.startH5(mContext,action_value,name,"2");
                            } else if (action_type == 2) {
                                Activities.startSingleWithTitleActivity(mContext, action_value,   name,SingeFragmentWithTitleActivity.TYPE_CLASSIFY);
                            } else if (action_type == 3) {
                                Activities.startSingleWithTitleActivity(mContext, action_type,action_value,name,SingeFragmentWithTitleActivity.TYPE_GOODS_A);

                            } else if (action_type == 4) {
                                Activities.startSingleWithTitleActivity(mContext, action_type,action_value,name,SingeFragmentWithTitleActivity.TYPE_GOODS_A);

                            }else if (action_type == 5) {
                                Activities.startSingleWithTitleActivity(mContext, action_value,name,SingeFragmentWithTitleActivity.TYPE_GROUP_GOODS);

                            }else if (action_type == 6) {
                                Activities.startSingleWithTitleActivity(mContext, action_value,name,SingeFragmentWithTitleActivity.TYPE_GROUP_SHOP);

                            } else if (action_type == 7) {
                                if (action_value.equals("home_vip")) {//会员
                                    Activities.startSingleWithTitleActivity(mContext, "6", "尊享拍", SingeFragmentWithTitleActivity.TYPE_VIP_FULI);
                                } else if (action_value.equals("integral_shop1")) {//积分商城
                                    ((MainActivity)mContext).shopApp(1);
                                } else if (action_value.equals("integral_shop2")) {//积分商城s
                                    ((MainActivity)mContext).shopApp(2);
                                } else if (action_value.equals("zero_auction")) {//0元起拍

                                    Activities.startSingleWithTitleActivity(mContext, "5", "0元起拍",  SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);

                                } else if (action_value.equals("one_price")) {//一口价

                                    Activities.startSingleWithTitleActivity(mContext, "4", "一口价", SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);

                                } else if (action_value.equals("my_account")) {//钱包

                                    if(App.getInstance().isLogin(mContext)){
                                        Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_MY_ACCOUNT);
                                    }
                                }else if (action_value.equals("my_vip")) {//我的vip

                                    if(App.getInstance().isLogin(mContext)){
                                        Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_VIP);
                                    }
                                }else if (action_value.equals("chat")){
                                    if(App.getInstance().isLogin(mContext)){
                                        Activities.startSingleWithTitleActivity(mContext,-1,-1,SingeFragmentWithTitleActivity.TYPE_INTERACTIVE);
                                    }
                                }
                            }
                        }
                    });
                }

            }
        };
        // Second section: the module grid.
        adapters.add(adapter_grid_head);

        SingleLayoutHelper singleLayoutHelperSearch = new SingleLayoutHelper();
        // A single full-width item holding the activity banner and the auction-area entry.
        adapter_grid_middle =
                new SubAdapter(mContext, singleLayoutHelperSearch, 1) {
                    @Override
                    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
                        return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.act_item, parent, false));
                    }

                    @Override
                    public void
                    onBindViewHolder(MainViewHolder holder, final int position) {
                        super.onBindViewHolder(holder, position);
                        Banner banner = holder.itemView.findViewById(R.id.banner_a);
                        LinearLayout jingpaiquLayout = holder.itemView.findViewById(R.id.ll_main_jingpaiqu);
                        // Same rounded clipping as the header banner but with a 25-pixel corner
                        // radius.
                        banner.setOutlineProvider(new ViewOutlineProvider() {
                            @Override
                            public void getOutline(View view, Outline outline) {
                                int curveRadius = 25;
                                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                        curveRadius);
                            }
                        });
                        banner.setClipToOutline(true);
                        ArrayList list = new ArrayList();
                        if (bannerVos.size() == 0){
                            // Asks only before the header reply, which may carry no activity rows.
                            if (bannerV.size() == 0) getbanner();
                            bannerRequested=1;
                        }else {
                            bannerRequested = 0;
                            // Image order follows bannerVos, so carousel index i maps to
                            // bannerVos.get(i) in the listener below.
                            for (int i = 0; i < bannerVos.size(); i++) {
                                list.add(bannerVos.get(i).getImage());
                            }
                            banner.setImages(list)
                                    .setImageLoader(new GlideImageLoader())
                                    .start();
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int i) {


                                    // Same action mapping as the header carousel, read from
                                    // bannerVos.
                                    int action_type = bannerVos.get(i).getAction_type();
                                    String action_value = bannerVos.get(i).getAction_value();
                                    String name = bannerVos.get(i).getName();

                                    if (action_type == 0) {

                                    } else if (action_type == 1) {
                                        Activities.startH5(mContext,action_value,name,"2");
                                    } else if (action_type == 2) {
                                        Activities.startSingleWithTitleActivity(mContext, action_value,   name,SingeFragmentWithTitleActivity.TYPE_CLASSIFY);
                                    } else if (action_type == 3) {
                                        Activities.startSingleWithTitleActivity(mContext, action_type,action_value,name,SingeFragmentWithTitleActivity.TYPE_GOODS_A);

                                    } else if (action_type == 4) {
                                        Activities.startSingleWithTitleActivity(mContext, action_type,action_value,name,SingeFragmentWithTitleActivity.TYPE_GOODS_A);

                                    }else if (action_type == 5) {
                                        Activities.startSingleWithTitleActivity(mContext, action_value,name,SingeFragmentWithTitleActivity.TYPE_GROUP_GOODS);

                                    }else if (action_type == 6) {
                                        Activities.startSingleWithTitleActivity(mContext, action_value,name,SingeFragmentWithTitleActivity.TYPE_GROUP_SHOP);

                                    } else if (action_type == 7) {
                                        if (action_value.equals("home_vip")) {//会员
                                            Activities.startSingleWithTitleActivity(mContext, "6", "尊享拍", SingeFragmentWithTitleActivity.TYPE_VIP_FULI);
                                        } else if (action_value.equals("integral_shop1")) {//积分商城
                                            ((MainActivity)mContext).shopApp(1);
                                        } else if (action_value.equals("integral_shop2")) {//积分商城s
                                            ((MainActivity)mContext).shopApp(2);
                                        } else if (action_value.equals("zero_auction")) {//0元起拍

                                            Activities.startSingleWithTitleActivity(mContext, "5", "0元起拍",  SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);

                                        } else if (action_value.equals("one_price")) {//一口价

                                            Activities.startSingleWithTitleActivity(mContext, "4", "一口价", SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);

                                        } else if (action_value.equals("my_account")) {//钱包

                                            if(App.getInstance().isLogin(mContext)){
                                                Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_MY_ACCOUNT);
                                            }
                                        }else if (action_value.equals("my_vip")) {//我的vip

                                            if(App.getInstance().isLogin(mContext)){
                                                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_VIP);
                                            }
                                        }else if (action_value.equals("chat")){
                                            if(App.getInstance().isLogin(mContext)){
                                                Activities.startSingleWithTitleActivity(mContext,-1,-1,SingeFragmentWithTitleActivity.TYPE_INTERACTIVE);
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        // The entry is wired on every bind, whether or not activity rows have
                        // arrived, and opens the auction area with the fixed values shown.
                        jingpaiquLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Activities.startSingleWithTitleActivity(mContext,"11","竞拍区",SingeFragmentWithTitleActivity.TYPE_VIP_FULI);
                            }
                        });


                    }
                };
        // Third section: the activity banner and auction-area entry.
        adapters.add(adapter_grid_middle);



        /**
         * 首页 拍卖列表
         */
        final GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        // Two columns with auto-expand off, so a lone item in the last row keeps half the width.
        gridLayoutHelper.setAutoExpand(false);

        // The count passed here is noticeList's size when this adapter is built; getItemCount is
        // overridden below to read the live size, so the stored count is only what getItemViewType
        // reports.
        adapter_linear =
                new SubAdapter(mContext, gridLayoutHelper, noticeList.size()) {

                    @Override
                    public void onBindViewHolder(MainViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);

                        RoundImage goodsImg = holder.itemView.findViewById(R.id.faddish_img);
                        ImageView xjImg = holder.itemView.findViewById(R.id.faddish_xj);
                        TextView name = holder.itemView.findViewById(R.id.faddish_name);
                        TextView shijia_name = holder.itemView.findViewById(R.id.faddish_money);
                        TextView shijia = holder.itemView.findViewById(R.id.faddish_shijia);
                        TextView chengjiao = holder.itemView.findViewById(R.id.faddish_renshu);
                        LinearLayout gridLL = holder.itemView.findViewById(R.id.faddish_ll);
                        ImageView lpImg = holder.itemView.findViewById(R.id.faddish_lp);
                        ImageView jpImg = holder.itemView.findViewById(R.id.faddish_jp);
                        ImageView pm_px = holder.itemView.findViewById(R.id.faddish_pmz);
                        TextView duihuan = holder.itemView.findViewById(R.id.duihuan);
                        ImageView ykj = holder.itemView.findViewById(R.id.faddish_ykj);
                        LinearLayout yikoujia= holder.itemView.findViewById(R.id.yikoujia);
                        TextView duihuan_jbp= holder.itemView.findViewById(R.id.duihuan_jbp);
                        ImageView vip= holder.itemView.findViewById(R.id.vip);

                        // Positions run from 0 to noticeList.size() - 1 because getItemCount reads
                        // the same list.
                        NoticeVo entity = noticeList.get(position);
                        String image = entity.getImage();
                        GlideImageLoader loader = new GlideImageLoader();
                        loader.displayImage(mContext, image, goodsImg);
                        name.setText(entity.getTitle());

                        // Made final because the click listener below passes type on to the goods
                        // screen.
                        final int status = entity.getStatus();
                        final int type = entity.getType();

                        // Types 2 and 3 are auction items. Status chooses which corner badge shows
                        // and which labels are used: 3 shows jpImg with a final-price label, 2
                        // shows pm_px and 4 shows lpImg, both with a current-price label, and any
                        // other status shows the start time with a starting-price label.
                        if (type==2||type==3) {
                            duihuan_jbp.setVisibility(View.GONE);
                            duihuan.setVisibility(View.GONE);
                            yikoujia.setVisibility(View.GONE);
                            chengjiao.setVisibility(View.VISIBLE);

                            if (status == 3) {
                                jpImg.setVisibility(View.VISIBLE);
                                pm_px.setVisibility(View.GONE);
                                lpImg.setVisibility(View.GONE);
                                chengjiao.setText("结拍时间: "+entity.getTimeStr());
                                shijia_name.setText("成交价:");
                                // "###.##" prints at most two decimals and drops trailing zeros,
                                // with no grouping: 1234.5 prints 1234.5, 12.0 prints 12 and 3.456
                                // prints 3.46.
                                DecimalFormat df = new DecimalFormat("###.##");
                                shijia.setText("¥"+df.format(entity.getPrice()));
                            } else if (status == 2) {
                                pm_px.setVisibility(View.VISIBLE);
                                jpImg.setVisibility(View.GONE);
                                lpImg.setVisibility(View.GONE);
                                chengjiao.setText("结拍时间: "+entity.getTimeStr());
                                shijia_name.setText("当前价:");
                                DecimalFormat df = new DecimalFormat("###.##");
                                shijia.setText("¥"+df.format(entity.getPrice()));
                            } else if (status == 4){
                                lpImg.setVisibility(View.VISIBLE);
                                pm_px.setVisibility(View.GONE);
                                jpImg.setVisibility(View.GONE);
                                chengjiao.setText("结拍时间: "+entity.getTimeStr());
                                shijia_name.setText("当前价:");
                                DecimalFormat df = new DecimalFormat("###.##");
                                shijia.setText("¥"+df.format(entity.getPrice()));
                            } else {
                                lpImg.setVisibility(View.GONE);
                                pm_px.setVisibility(View.GONE);
                                jpImg.setVisibility(View.GONE);
                                chengjiao.setText("开拍时间: "+entity.getTimeStr());
                                shijia_name.setText("起拍价:");
                                DecimalFormat df = new DecimalFormat("###.##");
                                shijia.setText("¥"+df.format(entity.getPrice()));
                            }

                        }else if (type==0|type==1){

                            // Types 0 and 1 are points goods. They show the duihuan tags, hide
                            // every auction badge, the time line and the fixed-price row, and both
                            // types get the same tag text.
                            duihuan_jbp.setVisibility(View.VISIBLE);
                            duihuan.setVisibility(View.VISIBLE);
                            jpImg.setVisibility(View.GONE);
                            lpImg.setVisibility(View.GONE);
                            ykj.setVisibility(View.GONE);
                            pm_px.setVisibility(View.GONE);
                            if (type==0){
                                duihuan.setText("积分商品");
                            }else if (type==1){
                                duihuan.setText("积分商品");
                            }
                            shijia_name.setText("积分:");
                            chengjiao.setVisibility(View.GONE);
                            yikoujia.setVisibility(View.GONE);
                            // "0" rounds to a whole number using DecimalFormat's default half-even
                            // rounding. With integral 200 and price 9.9 the text is 200¥10; with
                            // price 0 or below only 200 is shown.
                            DecimalFormat df = new DecimalFormat("0");
                            double priceS = entity.getPrice();
                            if (priceS>0){
                                shijia.setText(new DecimalFormat("0").format(entity.getIntegral())+"¥"+df.format(priceS));
                            }else {
                                shijia.setText(new DecimalFormat("0").format(entity.getIntegral()));
                            }

                        }else if (type==4){
                            // Type 4 is a fixed-price item: every other badge and the time line
                            // are hidden, and the yikoujia row is shown.
                            duihuan_jbp.setVisibility(View.GONE);
                            duihuan.setVisibility(View.GONE);
                            pm_px.setVisibility(View.GONE);
                            jpImg.setVisibility(View.GONE);
                            lpImg.setVisibility(View.GONE);
                            chengjiao.setVisibility(View.GONE);
                            yikoujia.setVisibility(View.VISIBLE);

                            // onePriceStatus 1 hides the ykj badge and 0 shows it; any other value
                            // leaves its visibility as an earlier bind of this recycled holder set
                            // it.
                            int onePriceStatus = entity.getOnePriceStatus();
                            if (onePriceStatus == 1) {

                                ykj.setVisibility(View.GONE);
                            } else if (onePriceStatus == 0) {

                                ykj.setVisibility(View.VISIBLE);
                            }

                            shijia_name.setText("一口价:");
                            DecimalFormat df = new DecimalFormat("###.##");
                            shijia.setText("¥"+df.format(entity.getPrice()));

                        }

                        //已删除的商品显示标记并置灰价格

                        int isDel = entity.getIs_del();

                        // Both branches set both the badge and the color, because holders are
                        // recycled and a grey price from a deleted item would otherwise carry over
                        // to the next item bound there.
                        if (isDel == 1 ){

                            xjImg.setVisibility(View.VISIBLE);
                            shijia.setTextColor(Color.parseColor("#666666"));

                        }else {

                            xjImg.setVisibility(View.GONE);
                            shijia.setTextColor(Color.parseColor("#E6453D"));
                        }


                        // is_vip 1 shows the vip icon, 2 shows the svip icon, and any other value
                        // hides the view.
                        int is_vip = entity.getIs_vip();

                        if (is_vip == 1){

                            vip.setVisibility(View.VISIBLE);
                            vip.setImageResource(R.mipmap.vip);

                        }else if (is_vip == 2){
                            vip.setVisibility(View.VISIBLE);
                            vip.setImageResource(R.mipmap.svip);
                        }else {
                            vip.setVisibility(View.GONE);

                        }

                        // id and type are captured at bind time, so the tap opens the item that
                        // was bound here.
                        final int id = entity.getId();


                        // A tap on an item with is_del 1 does nothing; any other item opens the
                        // goods screen with its id and type.
                        gridLL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (isDel==1){

                                }else {
                                    Activities.startSingleWithTitleActivity(mContext, id, type,SingeFragmentWithTitleActivity.TYPE_GOODS_A);
                                }

                            }
                        });

                    }

                    @Override
                    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Each goods cell inflates faddish_itme_a, the layout whose ids are looked
                        // up in onBindViewHolder.
                        return new MainViewHolder(LayoutInflater.from(mContext).inflate(R.layout.faddish_itme_a, parent, false));
                    }

                    // Reading the live list size lets appended pages show up after a single
                    // notifyDataSetChanged, without rebuilding the adapter.
                    @Override
                    public int getItemCount() {
                        return noticeList.size();
                    }
                };

        // Fourth and last section: the goods grid.
        adapters.add(adapter_linear);

        // Installs the four sections in the order they were added to the list.
        delegateAdapter.setAdapters(adapters);
        return rootView;
    }



    /**
     * Only the first goods page is requested here; the upper sections fetch their data lazily
     * through getbanner when they first bind.
     */
    @Override
    protected void initData() {
        getAuctionList();
    }
    /**刷新数据*/
    public void qchu(){
        // The list clear and the page reset run on the UI thread, which binds the list.
        // getAuctionList only starts the request; its callback does the appending.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (noticeList.size() > 0) {
                    noticeList.clear();
                    adapter_linear.notifyDataSetChanged();
                }
                page = 1;
                getAuctionList();
            }
        });
    }

    /**
     * 广告栏数据请求
     **/
    void getbanner() {

        // bannerRequested gates the request. A bind that finds its list empty calls getbanner and
        // then sets bannerRequested to 1. So the first such bind in a pass sends one request and
        // later binds in that pass send none. bannerRequested goes back to 0 when a bind finds its
        // list filled or the request fails.
        if (bannerRequested == 0){

            // One request feeds all three upper sections. The reply's data value is an object
            // whose modules, activity_rows and banners keys are each parsed into their list, with
            // the list cleared first. The three adapters are notified only after all three lists
            // are rebuilt.
            Api.indexBanner(mContext, new Callback() {
                @Override
                public void onStart() {
                    // The finishing check returns early, but nothing else happens in onStart
                    // either way.
                    if (isFinishing()){
                        return;
                    }

                }

                @Override
                public void onSuccess(String response) {
                    // When isFinishing() is true the reply is dropped without touching the lists
                    // or adapters, and bannerRequested keeps its value.
                    if (isFinishing()){
                        return;
                    }


                    try {
                        // getString throws JSONException when a key is missing. The catch below
                        // then clears bannerRequested, leaving whichever lists were already
                        // rebuilt and notifying no adapter: a reply without activity_rows leaves
                        // moduleList rebuilt, bannerVos as before and bannerV untouched.
                        JSONObject jsonObject = new JSONObject(response);
                        String data = jsonObject.getString("data");
                        //广告栏数据解析
                        JSONObject dataJson = new JSONObject(data);
                        String modules = dataJson.getString("modules");
                        //首页模块部分
                        if (moduleList.size() > 0) {

                            moduleList.clear();
                        }


                        // Each parsed module is copied into a new Modules holding only
                        // action_type, name, image and action_value; other fields in the reply are
                        // not carried over.
                        List<Modules> modulesTemp = JSON.parseArray(modules,Modules.class);
                        for (Modules modulesVide:modulesTemp) {
                            Modules classEntity = new Modules();
                            int action_type = modulesVide.getAction_type();
                            String name = modulesVide.getName();
                            String image = modulesVide.getImage();
                            String action_value = modulesVide.getAction_value();
                            classEntity.setAction_type(action_type);
                            classEntity.setName(name);
                            classEntity.setImage(image);
                            classEntity.setAction_value(action_value);
                            moduleList.add(classEntity);
                        }


                        //正在拍卖部分
                        String activity_rows = dataJson.getString("activity_rows");
                        if (bannerVos.size() > 0) {

                            bannerVos.clear();
                        }

                        // An activity_rows value of exactly {} means no rows, so bannerVos stays
                        // empty; any other value must parse as an array, and an empty array gives
                        // an empty list just the same.
                        if (!activity_rows.equals("{}")){

                            //正在竞拍模块
                            List<Banners> bannersTemp = JSON.parseArray(activity_rows,Banners.class);
                            for (Banners bannersS:bannersTemp) {
                                Banners bannerVos1 = new Banners();
                                int action_types = bannersS.getAction_type();
                                String names = bannersS.getName();
                                String image1 = bannersS.getImage();
                                String action_values = bannersS.getAction_value();

                                bannerVos1.setAction_type(action_types);
                                bannerVos1.setName(names);
                                bannerVos1.setImage(image1);
                                bannerVos1.setAction_value(action_values);
                                bannerVos.add(bannerVos1);
                            }
                        }

                        //banner
                        //数据解析
                        String banners = dataJson.getString("banners");
                        if (bannerV.size() > 0) {

                            bannerV.clear();
                        }


                        // banners is parsed the same way as activity_rows but has no {} check, so
                        // it must always be an array.
                        List<Banners> bannersTemp = JSON.parseArray(banners,Banners.class);
                        for (Banners bannersS:bannersTemp) {
                            Banners bannerVos1 = new Banners();
                            int action_types = bannersS.getAction_type();
                            String names = bannersS.getName();
                            String image1 = bannersS.getImage();
                            String action_values = bannersS.getAction_value();

                            bannerVos1.setAction_type(action_types);
                            bannerVos1.setName(names);
                            bannerVos1.setImage(image1);
                            bannerVos1.setAction_value(action_values);
                            bannerV.add(bannerVos1);
                        }





                        // Notifying rebinds each section against the new lists; the binds that now
                        // find data are what set bannerRequested back to 0, not this callback.
                        adapter_skill.notifyDataSetChanged();
                        adapter_grid_middle.notifyDataSetChanged();
                        adapter_grid_head.notifyDataSetChanged();


                    } catch (JSONException e) {
                        // Clearing the flag lets the next bind that finds an empty list send the
                        // request again.
                        bannerRequested = 0;
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, String error, String msg) {
                    // Cleared before the finishing check, so a retry is possible even when the
                    // failure arrives while the host is closing.
                    bannerRequested = 0;
                    if (isFinishing()){
                        return;
                    }
                    // Shows a short message built from the error text and the fixed fallback text.
                    T.showShortIfEmpty(error, "获取数据失败");
                }
            });

        }

    }


    private void getAuctionList() {
        // Sends the current page and appends each row of the reply's data array to noticeList,
        // with no de-duplication; clearing for a refresh is the caller's job, as in the refresh
        // listener and qchu.
        Api.getHomeGoods(mContext, page, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()){
                    return;
                }

            }

            @Override
            public void onSuccess(String response) {
                if (isFinishing()){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // An empty page marks the refresh layout as having no more data, which also
                    // happens when page 1 itself is empty.
                    if (jsonArray.length() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        refreshLayout.setNoMoreData(true);
                    }else {

                        // Each get call throws JSONException when its key is missing or of the
                        // wrong type; the loop then stops, rows already added stay in noticeList,
                        // and the exception is only printed.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            NoticeVo entity = new NoticeVo();

                            int type = object.getInt("type");
                            int id = object.getInt("id");
                            String title = object.getString("title");
                            String image = object.getString("image");
                            double price = object.getDouble("price");
                            int integral = object.getInt("integral");
                            int status = object.getInt("status");
                            String timeStr = object.getString("timeStr");
                            int isDel = object.getInt("is_del");
                            int onePriceStatus = object.getInt("onePriceStatus");
                            int isVip = object.getInt("is_vip");
                            entity.setIs_vip(isVip);
                            entity.setType(type);
                            entity.setId(id);
                            entity.setTitle(title);
                            entity.setImage(image);
                            entity.setPrice(price);
                            entity.setIntegral(integral);
                            entity.setStatus(status);
                            entity.setTimeStr(timeStr);
                            entity.setIs_del(isDel);
                            entity.setOnePriceStatus(onePriceStatus);



                            noticeList.add(entity);
                        }
                        // One notify after the whole page is added rebinds the grid once per page
                        // instead of once per row.
                        adapter_linear.notifyDataSetChanged();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error, String msg) {
                if (isFinishing()){
                    return;
                }
                T.showShortIfEmpty(error, "获取数据失败");
            }
        });
    }


    /**
     * Converts dp to pixels and adds 0.5 before truncating, which rounds positive values to the
     * nearest pixel: at density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    private int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }



    /**
     * Holds no view references, so each bind looks its views up by id again.
     */
    static class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Shared base for the four sections: it hands DelegateAdapter its layout helper, reports a
     * fixed item count and can apply optional layout params. onCreateViewHolder returns null here,
     * so every subclass has to override it.
     */
    static class SubAdapter extends DelegateAdapter.Adapter<MainViewHolder> {

        Context mContext;
        private LayoutHelper mLayoutHelper;
        private int mCount = 0;
        private VirtualLayoutManager.LayoutParams mLayoutParams;


        public SubAdapter(Context context, LayoutHelper layoutHelper, int count) {
            this(context, layoutHelper, count, null);
        }

        /**
         * layoutParams may be null, in which case items keep the params they were inflated with.
         */
        public SubAdapter(Context context, LayoutHelper layoutHelper, int count, VirtualLayoutManager.LayoutParams layoutParams) {
            mContext = context;
            mLayoutHelper = layoutHelper;
            mCount = count;
            mLayoutParams = layoutParams;
        }

        /**
         * The same helper instance is returned each time it is asked, so its settings such as
         * column count and auto-expand apply to this section's items.
         */
        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }



        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {

            if (mLayoutParams != null) {
                // A new params object is built for each item, so items never share one mutable
                // instance.
                holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(mLayoutParams));
            }
        }




        /**
         * Left empty, so all binding happens in onBindViewHolder.
         */
        @Override
        protected void onBindViewHolderWithOffset(MainViewHolder holder, int position, int offsetTotal) {

        }

        /**
         * Every position in a section reports the same type, namely the count given at
         * construction.
         */
        @Override
        public int getItemViewType(int position) {
            return mCount;
        }

        /**
         * A fixed count: 1 for the single-item sections and 5 for the module grid; the goods
         * section overrides this to follow noticeList.
         */
        @Override
        public int getItemCount() {
            return mCount;
        }
    }

}
