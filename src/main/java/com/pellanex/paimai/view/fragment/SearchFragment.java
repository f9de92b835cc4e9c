/*
 * Runs a keyword search screen with three result kinds picked by radio buttons, and keeps a search
 * history in SPUtils under the key "stringArrayList". When the view is built, the saved history is
 * parsed from JSON into stringArrayList and shown as flex-row tags, and tapping a tag starts a
 * type 0 search. The search button, the radio buttons and load-more all go through searchs, which
 * appends the keyword to the history, saves it and calls Api.search with keyword, type and page.
 * The callback turns the "data" array into NoticeVo items for types 0 and 1, shown in a two-column
 * staggered grid, or into AType shops holding Childs goods for type 2, shown in a vertical list.
 * searchStage and page are shared state that each new search resets before calling searchs.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.AType;
import com.pellanex.paimai.bean.Childs;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.MultipleRecyclerAdapter;
import com.pellanex.paimai.view.RecyclerViewAdapter;
import com.pellanex.paimai.view.ShopRecyclerViewAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the "tradeType" argument in onCreate and kept at 1 when no arguments are set.
     */
    private int tradeType = 1;
    private EditText mEtSearch;
    private RecyclerView recyclerView;
    /**
     * In-memory search history, shared by the tag list, the clear button and searchs; every search
     * appends to it and saves the whole list.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    /**
     * 0 and 1 fill the grid adapter with NoticeVo items and 2 fills shopadapter with shops; the
     * radio buttons set it and the search button reads it.
     */
    int searchType = 0;
    /**
     * 1-based page sent to Api.search; new searches and radio clicks reset it to 1, and only
     * load-more raises it.
     */
    int page = 1;
    /**
     * Swapped for a fresh instance before each type 0 or 1 search, so results from an earlier
     * search are not mixed in.
     */
    RecyclerViewAdapter adapter = null;
    ShopRecyclerViewAdapter shopadapter = null;
    /**
     * Holds only the NoticeVo items parsed from the latest response, because it is cleared before
     * each page is parsed.
     */
    private ArrayList<NoticeVo> noticeList = new ArrayList();
    /**
     * Like noticeList, but for type 2 shops; it is cleared before each page is parsed.
     */
    private ArrayList<AType> aTypeList = new ArrayList();
    private RadioGroup rlLeft;
    private RadioButton leftTop, leftBottom, leftRight;
    private LinearLayout searchHintLayout;
    private LinearLayout historyEmptyLayout;
    /**
     * 内容区域（搜索结果显示区）
     */
    LinearLayout resultLayout;
    /**
     * Content touch stays enabled until the first non-empty result arrives, which sets both
     * disable flags to true.
     */
    RefreshLayout refreshLayout;

    /**
     * 搜索阶段
     * 1：搜索操作开始
     * 2：显示搜索结果
     */
    int searchStage = 1;


    private MultipleRecyclerAdapter mAdapter;
    String keyword;


    /**
     * The trade type goes into the arguments Bundle, so onCreate can read it back even after the
     * system recreates the fragment.
     */
    public static SearchFragment newInstance(int tradeType) {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        args.putInt("tradeType", tradeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the field keeps its default of 1.
        if (getArguments() != null) {
            tradeType = getArguments().getInt("tradeType", 1);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        mEtSearch = view.findViewById(R.id.etSearch);
        rlLeft = view.findViewById(R.id.search_radiogroup);
        leftTop = view.findViewById(R.id.search_dh);
        leftBottom = view.findViewById(R.id.search_sp);
        leftRight = view.findViewById(R.id.search_dp);
        leftTop.setOnClickListener(this);
        leftBottom.setOnClickListener(this);
        leftRight.setOnClickListener(this);
        searchHintLayout = view.findViewById(R.id.search_ll);
        resultLayout = view.findViewById(R.id.sxjz);
        historyEmptyLayout = view.findViewById(R.id.zsmysj);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);//刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads nothing and only closes the indicator after 1000 ms.
                refreshLayout.finishRefresh(1000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more raises page first, then repeats the same keyword and type, so the
                // request asks for the next page. The indicator closes after 1000 ms whether or
                // not the response has arrived.
                page += 1;
                searchs(keyword, searchType);
                refreshLayout.finishLoadMore(1000);
            }
        });
        view.findViewById(R.id.iv_title_back).setOnClickListener(v -> getActivity().finish());
        //搜索
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // keyword and page are set before the empty check, so an empty entry still replaces
            // the stored keyword, though it only shows a toast.
            String stringEtSearch = mEtSearch.getText().toString();
            keyword = stringEtSearch;
            page = 1;
            if (stringEtSearch == null || stringEtSearch.equals("")) {
                T.showShort("请输入文字");
            } else {
                // A new search goes back to stage 1, so an empty first page shows the empty-result
                // view instead of leaving old results on screen.
                searchStage = 1;
                // Types 0 and 1 share the same setup: old grid data is dropped only when items are
                // held, then a new adapter and a two-column staggered grid replace whatever the
                // list showed.
                if (searchType == 0) {
                    if (noticeList.size() > 0) {
                        adapter.clearData();
                        noticeList.clear();
                    }
                    adapter = new RecyclerViewAdapter(mContext);
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    recyclerView.setAdapter(adapter);
                } else if (searchType == 1) {
                    if (noticeList.size() > 0) {
                        adapter.clearData();
                        noticeList.clear();
                    }
                    adapter = new RecyclerViewAdapter(mContext);
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    recyclerView.setAdapter(adapter);
                } else if (searchType == 2) {
                    // For shops the list switches to a vertical LinearLayoutManager with a new
                    // ShopRecyclerViewAdapter; held shop entries are dropped first.
                    if (aTypeList.size() > 0) {
                        adapter.clearData();
                        aTypeList.clear();
                    }
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    shopadapter = new ShopRecyclerViewAdapter(mContext);
                    recyclerView.setAdapter(shopadapter);
                }
                // This runs only after the matching adapter is attached, because the callback
                // writes into adapter or shopadapter by type.
                searchs(keyword, searchType);
            }
        });
        //删除搜索记录
        view.findViewById(R.id.tv_shdz_sc).setOnClickListener(v -> {
            // Clearing history empties the in-memory list and saves an empty string under the same
            // key. Reading it back as "" shows the empty-history view and attaches an adapter over
            // the now-empty list. Any other stored value is parsed back into the list.
            if (stringArrayList.size() > 0) {
                stringArrayList.clear();
            }
            SPUtils.put("stringArrayList", "");
            String stringSPUtils = String.valueOf(SPUtils.get("stringArrayList", ""));
            if (stringSPUtils == null || stringSPUtils.equals("")) {
                resultLayout.setVisibility(View.GONE);
                historyEmptyLayout.setVisibility(View.VISIBLE);
                mAdapter = new MultipleRecyclerAdapter(mContext, stringArrayList);
                recyclerView.setAdapter(mAdapter);
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(stringSPUtils);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String string = jsonArray.get(i).toString();
                        stringArrayList.add(string);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Vertical scrolling is turned off for the tag layout, so history tags wrap into rows and
        // do not scroll on their own.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(mContext, FlexDirection.ROW, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // String.valueOf turns the stored value into text, and a missing key yields the ""
        // default, which takes the empty-history branch.
        String stringSPUtils = String.valueOf(SPUtils.get("stringArrayList", ""));
        if (stringSPUtils == null || stringSPUtils.equals("")) {
            resultLayout.setVisibility(View.GONE);
            historyEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            // Repeated entries are moved to the end, so the most recent stays last. Example: saved
            // ["a","b","a"] gives [a], then [a,b], then the second "a" matches list[0], index 0 is
            // removed and "a" is added, giving [b,a].
            try {
                JSONArray jsonArray = new JSONArray(stringSPUtils);
                for (int j = 0; j < jsonArray.length(); j++) {
                    String namejsonArray = jsonArray.get(j).toString();
                    // flag becomes 1 once a duplicate has been moved to the end, so it is not
                    // added a second time; the first entry skips the check because the list is
                    // empty then.
                    int flag;
                    if (j != 0) {
                        flag = 0;
                    } else {
                        stringArrayList.add(namejsonArray);
                        continue;
                    }
                    for (int i = 0; i < stringArrayList.size(); i++) {
                        String string = stringArrayList.get(i);
                        if (namejsonArray.equals(string)) {
                            stringArrayList.remove(i);
                            stringArrayList.add(string);
                            flag = 1;
                            break;
                        }
                    }
                    if (flag == 0) {
                        stringArrayList.add(namejsonArray);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is built even if parsing failed partway, holding the entries read before
            // the error.
            mAdapter = new MultipleRecyclerAdapter(mContext, stringArrayList);
            recyclerView.setAdapter(mAdapter);
            // A tapped tag always searches as type 0 in the grid. It passes 0 directly and leaves
            // the searchType field unchanged, while the callback chooses its parser from that
            // field.
            mAdapter.setOnClickMyTextView(new MultipleRecyclerAdapter.onClickMyTextView() {
                @Override
                public void myTextViewClick(String name) {
                    if (noticeList.size() > 0) {
                        adapter.clearData();
                        noticeList.clear();
                    }
                    adapter = new RecyclerViewAdapter(mContext);
                    recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    recyclerView.setAdapter(adapter);
                    keyword = name;
                    searchs(name, 0);
                }
            });
        }
        // Both flags start false so the history tags stay tappable; a non-empty result turns them
        // on.
        refreshLayout.setDisableContentWhenRefresh(false);
        refreshLayout.setDisableContentWhenLoading(false);
        return view;
    }

    /**
     * Nothing to load here; all setup, including the history, happens in initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * The keyword is appended and the whole list saved before the empty check, so an empty keyword
     * skips only the network request, not the history write.
     */
    private void searchs(String keyword, int searchType) {
        stringArrayList.add(keyword);
        SPUtils.put("stringArrayList", stringArrayList);
        if (Utils.isEmpty(keyword)) return;
        Api.search(mContext, keyword, searchType, page, new Callback() {
            @Override
            public void onStart() {
                // The guard returns when the host is finishing; onStart does nothing else.
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String data) {
                if (isFinishing()) return;
                try {
                    // The response must be an object with a "data" array. A missing key or a bad
                    // body throws JSONException, which the catch below only logs, leaving the
                    // screen unchanged.
                    JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
                    // An empty page changes the views only in stage 1. In stage 2, for example
                    // load-more past the last page, the earlier results stay as they are.
                    if (jsonArray.length() == 0) {

                        //第一阶段进行的搜索
                        if (searchStage == 1) {
                            resultLayout.setVisibility(View.GONE);
                            searchHintLayout.setVisibility(View.GONE);
                            rlLeft.setVisibility(View.VISIBLE);
                            historyEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Stage 2 marks that at least one page of results has been shown; later
                        // empty pages then leave them in place.
                        searchStage = 2;
                        historyEmptyLayout.setVisibility(View.GONE);

                        refreshLayout.setDisableContentWhenRefresh(true);
                        refreshLayout.setDisableContentWhenLoading(true);
                        searchHintLayout.setVisibility(View.GONE);
                        rlLeft.setVisibility(View.VISIBLE);
                        resultLayout.setVisibility(View.VISIBLE);
                        // The method parameter searchType hides the field, so SearchFragment.this
                        // reads the field; the history-tag search therefore parses by whichever
                        // type was last chosen.
                        if (SearchFragment.this.searchType == 2) {
                            if (aTypeList.size() > 0) {
                                aTypeList.clear();
                            }
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                AType aType = new AType();
                                int id1 = jsonObject1.getInt("id");
                                String name1 = jsonObject1.getString("name");
                                String head1 = jsonObject1.getString("head");
                                aType.setId(id1);
                                aType.setName(name1);
                                aType.setHead(head1);
                                // getJSONArray throws if "goods" is missing, which drops the whole
                                // page; an empty array gives the shop an empty child list.
                                JSONArray jsonArray1 = jsonObject1.getJSONArray("goods");
                                List<Childs> list = new ArrayList<>();
                                if (!Utils.isEmpty(jsonArray1)) {
                                    for (int q = 0; q < jsonArray1.length(); q++) {
                                        JSONObject jsonObjectJsonArray1 = jsonArray1.getJSONObject(q);
                                        Childs childs = new Childs();
                                        int time_id = jsonObjectJsonArray1.getInt("time_id");
                                        String image = jsonObjectJsonArray1.getString("image");
                                        String aType1 = jsonObjectJsonArray1.getString("type");
                                        // Each child takes its id from "time_id" and its name from
                                        // the "type" text.
                                        childs.setId(time_id);
                                        childs.setImage(image);
                                        childs.setName(aType1);
                                        list.add(childs);
                                    }
                                }
                                aType.setChilds(list);
                                aTypeList.add(aType);
                            }
                            shopadapter.addAllData(aTypeList);
                        } else {
                            if (noticeList.size() > 0) {
                                noticeList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                NoticeVo noticeVo = new NoticeVo();
                                // Every one of these keys is required; a single missing or
                                // mistyped field throws and drops the rest of the page.
                                int type1 = jsonObject.getInt("type");
                                int id1 = jsonObject.getInt("id");
                                String title = jsonObject.getString("title");
                                String image = jsonObject.getString("image");
                                double price = jsonObject.getDouble("price");
                                int integral = jsonObject.getInt("integral");
                                int status = jsonObject.getInt("status");
                                String timeStr = jsonObject.getString("timeStr");
                                int is_del = jsonObject.getInt("is_del");
                                int onePriceStatus = jsonObject.getInt("onePriceStatus");
                                int is_vip = jsonObject.getInt("is_vip");
                                noticeVo.setType(type1);
                                noticeVo.setId(id1);
                                noticeVo.setTitle(title);
                                noticeVo.setImage(image);
                                noticeVo.setPrice(price);
                                noticeVo.setIntegral(integral);
                                noticeVo.setStatus(status);
                                noticeVo.setTimeStr(timeStr);
                                noticeVo.setIs_del(is_del);
                                noticeVo.setOnePriceStatus(onePriceStatus);
                                noticeVo.setIs_vip(is_vip);
                                noticeList.add(noticeVo);
                            }
                            if (noticeList.size() > 0) {
                                adapter.addAllData(noticeList);
                                // Page 1 redraws the whole grid. Later pages notify a range that
                                // starts and runs at the page size: for example, 10 items on page
                                // 2 give notifyItemRangeChanged(10, 10), which covers positions 10
                                // to 19.
                                if (page == 1) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    int position = noticeList.size();
                                    adapter.notifyItemRangeChanged(position, position);
                                }
                            } else {
                                adapter.addAllData(noticeList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String strMsg, String response) {
                if (isFinishing()) return;
                // On failure the list is made visible and a toast shows the server message, or a
                // default text when that is empty.
                recyclerView.setVisibility(View.VISIBLE);
                T.showShortIfEmpty(strMsg, "查询失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each radio button sets the type, goes back to stage 1, drops held results, resets page
        // to 1 and reruns the current keyword, so switching tabs repeats the last search under the
        // new type.
        switch (v.getId()) {
            case R.id.search_dh:
                searchType = 0;
                searchStage = 1;
                adapter.clearData();
                noticeList.clear();
                aTypeList.clear();
                adapter = new RecyclerViewAdapter(mContext);
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.setAdapter(adapter);
                page = 1;
                searchs(keyword, searchType);
                break;
            case R.id.search_sp:
                searchType = 1;
                searchStage = 1;
                adapter.clearData();
                noticeList.clear();
                aTypeList.clear();
                adapter = new RecyclerViewAdapter(mContext);
                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.setAdapter(adapter);
                page = 1;
                searchs(keyword, searchType);
                break;
            case R.id.search_dp:
                searchType = 2;
                searchStage = 1;
                adapter.clearData();
                noticeList.clear();
                aTypeList.clear();
                // Shops use a vertical list with fixed size, unlike the staggered grid that types
                // 0 and 1 use.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                shopadapter = new ShopRecyclerViewAdapter(mContext);
                recyclerView.setAdapter(shopadapter);
                page = 1;
                searchs(keyword, searchType);
                break;
        }
    }
}
