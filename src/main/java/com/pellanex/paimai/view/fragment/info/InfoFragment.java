/*
 * Shows a banner carousel, a horizontal row of categories and a two-column staggered grid of
 * listing items, all fed from the network. On creation, getCategory makes one request whose
 * response fills the banners, the categories (the first marked chosen) and the first grid rows.
 * Pull-to-refresh, load-more and category taps call getConsign with the shared page and class_id
 * fields to fetch more rows. noticeList is a per-response buffer that is cleared, refilled and
 * handed to the adapter. Banner taps map a banner's action_type and action_value to a screen to
 * open.
 */
package com.pellanex.paimai.view.fragment.info;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.AType;
import com.pellanex.paimai.bean.Banners;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.GlideImageLoader;
import com.pellanex.paimai.utils.HorizontalListView;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.HorizontalListViewAdapter;
import com.pellanex.paimai.view.RecyclerViewAdapter;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnBannerListener so showToolsView can register the fragment itself as the banner's
 * click handler, with OnBannerClick resolving the tapped position against bannerVos.
 */
public class InfoFragment extends BaseFragment implements OnBannerListener {
    private Banner banner;//banner轮播
    private HorizontalListView hlv;
    private RecyclerView recyclerView;
    /**
     * Image addresses rebuilt by showToolsView from bannerVos in the same order, so a banner
     * position is also a valid index into bannerVos.
     */
    private List<String> imageViews;
    /**
     * Holds only the rows parsed from the latest response; both parsers clear it before parsing,
     * so the grid's full contents live in the adapter, not here.
     */
    private ArrayList<NoticeVo> noticeList = new ArrayList<>();
    RecyclerViewAdapter adapter = null;
    /**
     * page is the 1-based page sent to infoConsign. class_id is the category id used by refresh and
     * load-more, and it stays 0 until a category is tapped.
     */
    int page = 1, class_id;
    /**
     * Filled only by getCategory and only when the response carries at least one banner; an empty
     * banners array leaves the previous entries in place.
     */
    final List<Banners> bannerVos = new ArrayList<>();
    private HorizontalListViewAdapter horizontalListViewAdapter;
    /**
     * The same list object is given to horizontalListViewAdapter, so getCategory's
     * clear-and-refill and the tap handler's chosen flags are what the category row draws.
     */
    private List<AType> atypes = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_info, container, false);

        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh indicator after a 2000 ms delay, whether or not the getConsign
                // request succeeds.
                refreshlayout.finishRefresh(2000);
                // Reset paging and the grid before the request so refresh shows the first page once.
                page = 1;
                adapter.clearData();
                getConsign(class_id);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ends the load-more indicator at once; page is raised before the request so
                // getConsign asks for the next page, e.g. 1 becomes 2.
                refreshlayout.finishLoadMore(0);
                page++;
                getConsign(class_id);
            }
        });
        banner = (Banner) view.findViewById(R.id.info_banner);


        hlv = (HorizontalListView) view.findViewById(R.id.hlv);
        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The matching branch runs for every entry whose name equals the tapped entry's
                // name, which always includes the tapped entry; all others are unselected. With
                // distinct names, tapping position 2 of 4 selects it, unselects the other three
                // and issues one request, while a duplicate name runs the reset and request again.
                for (int i = 0; i < atypes.size(); i++) {
                    if ((atypes.get(position).getName()).equals(atypes.get(i).getName())) {
                        atypes.get(position).setChick(true);
                        class_id = atypes.get(position).getId();
                        adapter.clearData();
                        noticeList.clear();
                        page = 1;
                        getConsign(class_id);
                    } else {
                        atypes.get(i).setChick(false);
                    }
                }
                // Redraws the row so the changed chosen flags become visible.
                horizontalListViewAdapter.notifyDataSetChanged();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.jipai);
        adapter = new RecyclerViewAdapter(mContext);
        // Two columns laid out vertically, so items of different heights stack per column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // The category request is started here; its success handler sets horizontalListViewAdapter
        // on hlv after refilling atypes.
        getCategory();
        horizontalListViewAdapter = new HorizontalListViewAdapter(mContext, atypes);
        return view;
    }

    /**
     * Resets paging and empties both the adapter and the buffer without issuing a request, so the
     * grid stays empty until a later fetch.
     */
    public void qchu() {
        page = 1;
        adapter.clearData();
        noticeList.clear();
    }

    /**
     * Loads the first screen in one request: the response's data holds banners, classify and rows.
     * data is read with getString and parsed again, which works whether the server sends it as an
     * object or as its JSON text.
     */
    public void getCategory() {
        Api.infoCategory(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String result) {
                // When isFinishing() reports true the response is dropped, so no list or view is
                // touched.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);

                    String data = object.getString("data");

                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("banners");
                    // Banners are cleared and replaced only inside this non-empty branch.
                    if (jsonArray1.length() > 0) {
                        if (bannerVos.size() > 0) {
                            bannerVos.clear();
                        }
                        // fastjson parses the array, then only action_type, name, image and
                        // action_value are copied into fresh Banners objects.
                        for (Banners b : JSON.parseArray(jsonArray1.toString(), Banners.class)) {
                            Banners bannerVo = new Banners();
                            int action_type = b.getAction_type();
                            String name = b.getName();
                            String image = b.getImage();
                            String action_value = b.getAction_value();

                            bannerVo.setAction_type(action_type);
                            bannerVo.setName(name);
                            bannerVo.setImage(image);
                            bannerVo.setAction_value(action_value);
                            bannerVos.add(bannerVo);
                        }
                    }

                    JSONArray jsonArray2 = jsonObject.getJSONArray("classify");
                    // Categories are always cleared, so an empty classify array leaves the row
                    // empty.
                    if (atypes.size() > 0) {
                        atypes.clear();
                    }
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject tt = jsonArray2.getJSONObject(i);
                        AType a = new AType();
                        int id = tt.getInt("id");
                        String name1 = tt.getString("name");
                        // Only index 0 is marked chosen here; class_id is not taken from it, so
                        // refresh and load-more keep using 0 until a category is tapped.
                        if (i == 0) {
                            a.setChick(true);
                        } else {
                            a.setChick(false);
                        }
                        a.setId(id);
                        a.setName(name1);
                        atypes.add(a);
                    }

                    // Attached only after atypes is refilled so the row first draws the new
                    // categories.
                    hlv.setAdapter(horizontalListViewAdapter);

                    // Each getInt or getString below throws JSONException on a missing key, which
                    // aborts the rest of the parse; banners and categories applied above stay
                    // applied.
                    JSONArray jsonArray3 = jsonObject.getJSONArray("rows");
                    if (noticeList.size() > 0) {
                        noticeList.clear();
                    }
                    for (int j = 0; j < jsonArray3.length(); j++) {
                        JSONObject jj = jsonArray3.getJSONObject(j);
                        NoticeVo noticeVo = new NoticeVo();
                        int type = jj.getInt("type");
                        int id = jj.getInt("id");
                        String title = jj.getString("title");
                        String image1 = jj.getString("image");
                        double price = jj.getDouble("price");
                        int integral = jj.getInt("integral");
                        int status = jj.getInt("status");
                        String timeStr = jj.getString("timeStr");
                        int is_del = jj.getInt("is_del");
                        // This parse requires onePriceStatus, which getConsign's parse does not
                        // read.
                        int onePriceStatus = jj.getInt("onePriceStatus");
                        int isvip = jj.getInt("is_vip");
                        noticeVo.setIs_vip(isvip);
                        noticeVo.setType(type);
                        noticeVo.setId(id);
                        noticeVo.setTitle(title);
                        noticeVo.setImage(image1);
                        noticeVo.setPrice(price);
                        noticeVo.setIntegral(integral);
                        noticeVo.setStatus(status);
                        noticeVo.setTimeStr(timeStr);
                        noticeVo.setIs_del(is_del);
                        noticeVo.setOnePriceStatus(onePriceStatus);
                        noticeList.add(noticeVo);
                    }
                    // Both branches call addAllData; the empty branch still forces a full redraw
                    // so a cleared grid shows as empty.
                    if (noticeList.size() > 0) {
                        adapter.addAllData(noticeList);
                        if (page == 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // Later pages notify the rows this response appended. For example, 10
                            // rows after 20 notify 10 items starting at position 20.
                            int dataLength = noticeList.size();
                            adapter.notifyItemRangeChanged(adapter.getItemCount() - dataLength, dataLength);
                        }
                    } else {
                        adapter.addAllData(noticeList);
                        adapter.notifyDataSetChanged();
                    }
                    // Runs only when the whole parse succeeded, so a JSONException leaves the
                    // banner view as it was.
                    showToolsView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                // On failure the lists and the adapter are left unchanged.
                T.showShortIfEmpty(message, "获取数据失败");
            }
        });
    }

    private void showToolsView() {
        // An empty bannerVos hides the carousel instead of showing an empty one.
        if (Utils.isEmpty(bannerVos)) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            // A new list is built on each call, so images removed from bannerVos do not linger.
            imageViews = new ArrayList<>();
            for (int i = 0; i < bannerVos.size(); i++) {
                String image = bannerVos.get(i).getImage();
                imageViews.add(image);
            }
            // The fragment is set as click listener here, and start() begins loading and showing
            // the images.
            banner.setImages(imageViews).setImageLoader(new GlideImageLoader()).setOnBannerListener(this)
                    //开始调用的方法，启动图片加载
                    .start();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * cid is passed in, but the page number comes from the page field, so callers set or advance
     * page before calling. Here data is the row array itself, unlike the nested object in
     * getCategory.
     */
    private void getConsign(int cid) {
        Api.infoConsign(mContext, page, cid, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);

                    JSONArray jsonArray3 = object.getJSONArray("data");
                    // Cleared so the buffer holds only this response's rows before they are
                    // appended.
                    if (noticeList.size() > 0) {
                        noticeList.clear();
                    }
                    for (int j = 0; j < jsonArray3.length(); j++) {
                        JSONObject jj = jsonArray3.getJSONObject(j);
                        NoticeVo noticeVo = new NoticeVo();
                        int type = jj.getInt("type");
                        int id = jj.getInt("id");
                        String title = jj.getString("title");
                        String image1 = jj.getString("image");
                        double price = jj.getDouble("price");
                        int integral = jj.getInt("integral");
                        int status = jj.getInt("status");
                        String timeStr = jj.getString("timeStr");
                        int is_del = jj.getInt("is_del");
                        int isvip = jj.getInt("is_vip");

                        noticeVo.setIs_vip(isvip);
                        noticeVo.setType(type);
                        noticeVo.setId(id);
                        noticeVo.setTitle(title);
                        noticeVo.setImage(image1);
                        noticeVo.setPrice(price);
                        noticeVo.setIntegral(integral);
                        noticeVo.setStatus(status);
                        noticeVo.setTimeStr(timeStr);
                        noticeVo.setIs_del(is_del);
                        noticeList.add(noticeVo);
                    }

                    if (noticeList.size() > 0) {
                        adapter.addAllData(noticeList);
                        // Page 1 always follows a clear of the adapter (refresh, category tap), so
                        // a full redraw matches the new contents.
                        if (page == 1) {
                            adapter.notifyDataSetChanged();
                        } else {
                            int dataLength = noticeList.size();
                            adapter.notifyItemRangeChanged(adapter.getItemCount() - dataLength, dataLength);
                        }
                    } else {
                        adapter.addAllData(noticeList);
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String errorMsg) {
                if (isFinishing()) {
                    return;
                }
                T.showShortIfEmpty(message, "获取数据失败");
            }
        });
    }

    @Override
    public void OnBannerClick(int position) {//banner的点击事件

        // position indexes bannerVos directly, which relies on imageViews having been built from
        // it in the same order.
        int action_type = bannerVos.get(position).getAction_type();
        String action_value = bannerVos.get(position).getAction_value();//h5的连接
        String bannerName = bannerVos.get(position).getName();

        // Type 0 opens nothing, and any type above 7 also falls through without navigation.
        if (action_type == 0) {

        } else if (action_type == 1) {
            // Type 1 treats action_value as the page address to open in the H5 screen, with the
            // banner name as its title.
            Activities.startH5(mContext, action_value, bannerName, "2");
        } else if (action_type == 2) {
            Activities.startSingleWithTitleActivity(mContext, action_value, bannerName, SingeFragmentWithTitleActivity.TYPE_CLASSIFY);
        } else if (action_type == 3) {
            // Types 3 and 4 open the same screen type but also pass action_type, so the opened
            // screen receives which of the two was tapped.
            Activities.startSingleWithTitleActivity(mContext, action_type, action_value, bannerName, SingeFragmentWithTitleActivity.TYPE_GOODS_A);
        } else if (action_type == 4) {
            Activities.startSingleWithTitleActivity(mContext, action_type, action_value, bannerName, SingeFragmentWithTitleActivity.TYPE_GOODS_A);
        } else if (action_type == 5) {
            // Types 5 and 6 pass action_value to group-goods and group-shop screens.
            Activities.startSingleWithTitleActivity(mContext, action_value, bannerName, SingeFragmentWithTitleActivity.TYPE_GROUP_GOODS);
        } else if (action_type == 6) {
            Activities.startSingleWithTitleActivity(mContext, action_value, bannerName, SingeFragmentWithTitleActivity.TYPE_GROUP_SHOP);
        } else if (action_type == 7) {
            // Type 7 uses action_value as a keyword from a fixed set; a keyword not listed here
            // opens nothing.
            if (action_value.equals("home_vip")) {
                // These fixed keywords pass hard-coded values and titles instead of banner data.
                Activities.startSingleWithTitleActivity(mContext, "6", "尊享拍", SingeFragmentWithTitleActivity.TYPE_VIP_FULI);
            } else if (action_value.equals("integral_shop1")) {//金币商城
                ((MainActivity) mContext).shopApp(1);
            } else if (action_value.equals("integral_shop2")) {//金币商城
                ((MainActivity) mContext).shopApp(2);
            } else if (action_value.equals("zero_auction")) {
                Activities.startSingleWithTitleActivity(mContext, "5", "0元起拍", SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);
            } else if (action_value.equals("one_price")) {
                Activities.startSingleWithTitleActivity(mContext, "4", "一口价", SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);
            } else if (action_value.equals("my_account")) {
                // The account, VIP and chat screens open only when isLogin returns true; otherwise
                // this handler starts nothing.
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_MY_ACCOUNT);
                }
            } else if (action_value.equals("my_vip")) {
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_VIP);
                }
            } else if (action_value.equals("chat")) {
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_INTERACTIVE);
                }
            }
        }

    }

}
