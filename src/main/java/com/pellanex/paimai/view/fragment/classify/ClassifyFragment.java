/*
 * Shows one tab of listings, chosen by a mode number passed in through the fragment arguments:
 * modes 0 and 1 show a two-column goods grid, mode 2 a vertical list of shops with their goods,
 * and mode 3 a goods grid filtered by a horizontal category strip. initData picks the layout,
 * adapter and request url for the mode and starts the first load. The pull-to-refresh and
 * load-more listeners set up in initView then reissue requests through one of the two getdata
 * overloads. The field page is shared by all these paths: it is reset to 1 on refresh or category
 * change, raised before load-more and stepped back when a request fails. Mode 3 first loads its
 * categories with getCategory, whose success callback starts the grid load for the first category.
 */
package com.pellanex.paimai.view.fragment.classify;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.AType;
import com.pellanex.paimai.bean.Childs;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.HorizontalListView;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.HorizontalListViewAdapter;
import com.pellanex.paimai.view.RecyclerViewAdapter;
import com.pellanex.paimai.view.ShopRecyclerViewAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views and paging state shared by the listeners and the network callbacks below.
 */
public class ClassifyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Grid adapter, created in modes 0, 1 and 3; it stays null in mode 2, which uses shopadapter,
     * so each mode's code must use its own adapter.
     */
    RecyclerViewAdapter adapter = null;
    ShopRecyclerViewAdapter shopadapter = null;
    RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayout sxjz;
    /**
     * Shown in place of sxjz when the first page of a grid request comes back empty; the two swap
     * back as soon as rows arrive.
     */
    LinearLayout emptyLayout;
    int stock;//3：零元购/一元购分类列表
    int page = 1;//当前页数
    /**
     * Sent as the type of the typed getdata request; in mode 3 it only selects which category and
     * list endpoints are used.
     */
    private String type_value;
    /**
     * Rows of the latest grid response only: both getdata overloads clear it before filling it, so
     * it never holds more than one page.
     */
    private ArrayList<NoticeVo> noticeList = new ArrayList<>();
    /**
     * Shops from the latest mode-2 response, rebuilt the same way on every response.
     */
    private ArrayList<AType> aTypeList = new ArrayList<>();
    private HorizontalListView hlv;
    private HorizontalListViewAdapter horizontalListViewAdapter;
    /**
     * Relative list endpoint fixed per mode in initData; both getdata overloads send it.
     */
    private String url;
    /**
     * Categories in the mode-3 strip; the chick flag marks the selected entry for
     * horizontalListViewAdapter.
     */
    private List<AType> atypes = new ArrayList<>();
    /**
     * Id of the selected category; refresh and load-more in mode 3 reuse it.
     */
    int class_id;

    /**
     * Stores both values in the argument bundle, which Android keeps across fragment recreation;
     * initData reads them back under the same keys, and a missing stockType falls back to mode 0.
     */
    public static ClassifyFragment newInstance(String paramValue, int stockType) {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type_value", paramValue);
        bundle.putInt("stockType", stockType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);

        refreshLayout = (com.scwang.smart.refresh.layout.api.RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setEnableAutoLoadMore(false);//是否在列表滚动到底部时自动加载更多
        refreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        // Refresh restarts from page 1 and empties both the adapter and the page buffer of the
        // active mode before refetching, so old rows are not mixed with the new first page.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                page = 1;
                if (stock == 3) {
                    adapter.clearData();
                    noticeList.clear();
                    getdata(class_id);
                } else if (stock == 2) {
                    shopadapter.clearData();
                    aTypeList.clear();
                    getdata(type_value, page);
                } else {
                    adapter.clearData();
                    noticeList.clear();
                    getdata(type_value, page);
                }
                // Ends the header animation after a fixed delay rather than when the response
                // arrives.
                refreshlayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                // The page is bumped before the fetch, so the request asks for the next page. Mode
                // 3 reloads within the selected category. A page that fails steps it back.
                page++;
                if (stock == 3) {
                    getdata(class_id);
                } else {
                    getdata(type_value, page);
                }
                // The footer is closed at once without waiting for the response; the no-more-data
                // state is set later by the response handler when a page comes back empty.
                refreshlayout.finishLoadMore(0);
            }
        });

        // initData uses these views, so it depends on initView having run first.
        recyclerView = (RecyclerView) view.findViewById(R.id.classify_lb);
        sxjz = (LinearLayout) view.findViewById(R.id.sxjz);
        emptyLayout = (LinearLayout) view.findViewById(R.id.zsmysj);
        hlv = (HorizontalListView) view.findViewById(R.id.jf_hlv);

        hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares names rather than indexes: the tapped entry is selected and its
                // category loaded from page 1, and every entry with a different name is unchecked.
                // If another entry shares the tapped name, the match branch runs for it too, so
                // the same category is requested again and that entry keeps its old flag.
                for (int i = 0; i < atypes.size(); i++) {
                    if (atypes.get(position).getName().equals(atypes.get(i).getName())) {
                        atypes.get(position).setChick(true);
                        class_id = atypes.get(position).getId();
                        noticeList.clear();
                        adapter.clearData();
                        page = 1;
                        // Clears a no-more-data state left by the previous category so load-more
                        // works again.
                        refreshLayout.setNoMoreData(false);
                        getdata(class_id);
                        horizontalListViewAdapter.notifyDataSetChanged();
                    } else {
                        atypes.get(i).setChick(false);
                    }
                }
            }
        });

        return view;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is set up: no adapter, no url and no request.
        if (null != bundle) {
            type_value = bundle.getString("type_value");
            stock = bundle.getInt("stockType", 0);
            if (stock == 0) {
                hlv.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                adapter = new RecyclerViewAdapter(mContext);
                recyclerView.setAdapter(adapter);
                url = "api/classify_goods?";
                getdata(type_value, page);
            } else if (stock == 1) {
                hlv.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                adapter = new RecyclerViewAdapter(mContext);
                recyclerView.setAdapter(adapter);
                url = "api/group/goods?";
                getdata(type_value, page);
            } else if (stock == 2) {
                hlv.setVisibility(View.GONE);
                // Shops are listed in one vertical column with their own adapter; setHasFixedSize
                // tells RecyclerView that content changes do not resize the list view itself.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                shopadapter = new ShopRecyclerViewAdapter(mContext);
                recyclerView.setAdapter(shopadapter);
                url = "api/group/shop?";
                getdata(type_value, page);
            } else if (stock == 3) {//零元购\一元购
                hlv.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                adapter = new RecyclerViewAdapter(mContext);
                recyclerView.setAdapter(adapter);
                // No grid request is made here: the grid loads only after getCategory succeeds and
                // picks the first category, and the list url is assigned just after the category
                // request is started.
                if (type_value.equals("5")) {//零元购
                    getCategory("zero_auction/all_classify");
                    url = "api/zero_auction/list?";
                } else if (type_value.equals("4")) {//一元购
                    getCategory("one_price/all_classify");
                    url = "api/one_price/list?";
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Requests one page of the mode's list for the given type. Inside the callbacks the parameter
     * page, the page this request asked for, shadows the field, so the empty-page test and the
     * failure rollback use the requested page, not the current one.
     */
    private void getdata(String type, int page) {
        Api.classifyGrid(mContext, url, type, page, new Callback() {
            @Override
            public void onStart() {
                // Each callback returns at once when isFinishing() is true, so no view or list is
                // touched after that.
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                try {
                    // The payload is nested: data is a JSON string that is parsed again to reach
                    // rows. A missing key or wrong type throws JSONException, which is only
                    // printed, so the whole page is dropped and page is not stepped back.
                    JSONObject obj = new JSONObject(result);
                    String data = obj.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    // Each row becomes an AType shop with its goods as Childs; a good's time_id is
                    // stored as its id and its type string as its name.
                    if (stock == 2) {
                        JSONArray jsonArray = jsonObject1.getJSONArray("rows");
                        if (aTypeList.size() > 0) {
                            aTypeList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AType aType = new AType();
                            int id = jsonObject.getInt("id");
                            String name = jsonObject.getString("name");
                            String head = jsonObject.getString("head");
                            aType.setId(id);
                            aType.setName(name);
                            aType.setHead(head);

                            JSONArray jsonArray1 = jsonObject.getJSONArray("goods");
                            List<Childs> childsList = new ArrayList<>();
                            // A goods array that Utils.isEmpty reports empty gives the shop an
                            // empty child list rather than none.
                            if (!Utils.isEmpty(jsonArray1)) {
                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                                    Childs childs = new Childs();
                                    int time_id = jsonObject2.getInt("time_id");
                                    String image = jsonObject2.getString("image");
                                    String type = jsonObject2.getString("type");
                                    childs.setId(time_id);
                                    childs.setImage(image);
                                    childs.setName(type);
                                    childsList.add(childs);
                                }
                            }
                            aType.setChilds(childsList);
                            aTypeList.add(aType);
                        }
                        // Only this response's shops are passed on; an empty rows array in mode 2
                        // adds nothing and changes neither the empty view nor the no-more-data
                        // state.
                        shopadapter.addAllData(aTypeList);
                    } else {
                        JSONArray jsonArray = jsonObject1.getJSONArray("rows");
                        // An empty first page swaps sxjz for emptyLayout. An empty later page only marks
                        // the end of data and keeps the rows already shown.
                        if (jsonArray.length() == 0) {
                            if (page == 1) {
                                sxjz.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (noticeList.size() > 0) {
                                    noticeList.clear();
                                }
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setNoMoreData(true);
                            }
                            // On an empty later page noticeList has just been cleared, so this
                            // only redraws the adapter.
                            adapter.addAllData(noticeList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Rows arrived, so the empty view is hidden again, undoing an earlier
                            // empty first page.
                            emptyLayout.setVisibility(View.GONE);
                            sxjz.setVisibility(View.VISIBLE);
                            if (noticeList.size() > 0) {
                                noticeList.clear();
                            }
                            // Each row is mapped field by field with throwing getters, so one
                            // malformed row also discards the rows parsed before it in this
                            // response.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                NoticeVo noticeVo = new NoticeVo();
                                int type = jsonObject.getInt("type");
                                int id = jsonObject.getInt("id");
                                String title = jsonObject.getString("title");
                                String image = jsonObject.getString("image");
                                double price = jsonObject.getDouble("price");
                                int integral = jsonObject.getInt("integral");
                                int status = jsonObject.getInt("status");
                                String timeStr = jsonObject.getString("timeStr");
                                int is_del = jsonObject.getInt("is_del");
                                int onePriceStatus = jsonObject.getInt("onePriceStatus");
                                noticeVo.setIs_vip(jsonObject.getInt("is_vip"));

                                noticeVo.setType(type);
                                noticeVo.setId(id);
                                noticeVo.setTitle(title);
                                noticeVo.setImage(image);
                                noticeVo.setPrice(price);
                                noticeVo.setIntegral(integral);
                                noticeVo.setStatus(status);
                                noticeVo.setTimeStr(timeStr);
                                noticeVo.setIs_del(is_del);
                                noticeVo.setOnePriceStatus(onePriceStatus);
                                noticeList.add(noticeVo);
                            }
                            if (noticeList.size() > 0) {
                                adapter.addAllData(noticeList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String description) {
                if (isFinishing()) return;
                // Rolls back the load-more increment only if no refresh or newer load has changed
                // page since this request. A failed page 3 with the field still 3 leaves 2, so the
                // next load-more asks for 3 again; a failed first page leaves 0, and the next
                // load-more asks for page 1.
                if (ClassifyFragment.this.page == page) ClassifyFragment.this.page--;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    //零元购\一元购
    public void getCategory(String str) {
        // Loads the categories for the strip from the given path. On failure only a message is
        // shown and no grid request is made.
        Api.getClassify(mContext, str, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                try {
                    JSONObject obj = new JSONObject(result);
                    String data = obj.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    JSONArray jsonArray = jsonObject1.getJSONArray("classify");
                    if (atypes.size() > 0) {
                        atypes.clear();
                    }
                    // The strip is rebuilt from scratch and the first category starts selected,
                    // matching the category loaded below; an empty classify array leaves the strip
                    // empty.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AType aType = new AType();
                        int id = jsonObject.getInt("id");
                        String name = jsonObject.getString("name");
                        if (i == 0) {
                            aType.setChick(true);
                        } else {
                            aType.setChick(false);
                        }
                        aType.setId(id);
                        aType.setName(name);
                        atypes.add(aType);
                    }
                    // A new adapter is made on each success; the click listener reads the field,
                    // so its notifyDataSetChanged reaches this instance.
                    horizontalListViewAdapter = new HorizontalListViewAdapter(mContext, atypes);
                    hlv.setAdapter(horizontalListViewAdapter);
                    //加载第一个分类下的商品
                    page = 1;
                    // Loading restarts from page 1 of the first category, if there is one, whenever
                    // the strip is rebuilt; class_id keeps it for refresh and load-more.
                    if (!atypes.isEmpty()) {
                        class_id = atypes.get(0).getId();
                        getdata(class_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String description) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * Mode-3 counterpart: requests the field page, read when the call is made, for category id.
     * The callbacks read the field page when the response arrives, so a refresh or tap made
     * meanwhile changes which branch an empty response takes.
     */
    private void getdata(int id) {
        Api.classifyYiGrid(mContext, url, page, id, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                try {
                    JSONObject obj = new JSONObject(result);
                    // Here data is the rows array itself with no rows wrapper; rows use the same
                    // required keys as the typed overload.
                    JSONArray jsonArray = obj.getJSONArray("data");

                    // Empty responses are handled as in the typed overload, except that page == 1
                    // tests the field.
                    if (jsonArray.length() == 0) {
                        if (page == 1) {
                            sxjz.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (noticeList.size() > 0) {
                                noticeList.clear();
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setNoMoreData(true);
                        }
                        adapter.addAllData(noticeList);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        sxjz.setVisibility(View.VISIBLE);
                        if (noticeList.size() > 0) {
                            noticeList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            NoticeVo noticeVo = new NoticeVo();
                            int type = jsonObject.getInt("type");
                            int id = jsonObject.getInt("id");
                            String title = jsonObject.getString("title");
                            String image = jsonObject.getString("image");
                            double price = jsonObject.getDouble("price");
                            int integral = jsonObject.getInt("integral");
                            int status = jsonObject.getInt("status");
                            String timeStr = jsonObject.getString("timeStr");
                            int is_del = jsonObject.getInt("is_del");
                            int onePriceStatus = jsonObject.getInt("onePriceStatus");
                            noticeVo.setIs_vip(jsonObject.getInt("is_vip"));

                            noticeVo.setType(type);
                            noticeVo.setId(id);
                            noticeVo.setTitle(title);
                            noticeVo.setImage(image);
                            noticeVo.setPrice(price);
                            noticeVo.setIntegral(integral);
                            noticeVo.setStatus(status);
                            noticeVo.setTimeStr(timeStr);
                            noticeVo.setIs_del(is_del);
                            noticeVo.setOnePriceStatus(onePriceStatus);
                            noticeList.add(noticeVo);
                        }
                        if (noticeList.size() > 0) {
                            adapter.addAllData(noticeList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String description) {
                if (isFinishing()) return;
                // Steps page back on every failure without checking that it still equals the
                // requested page; a failed first load after a category tap leaves 0, and the next
                // load-more requests page 1 of the same category.
                page--;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }
}
