/*
 * Shows a two-column grid of items for one category, where the type_value argument picks the list
 * endpoint, which header panel is visible and how the three filter buttons look. initView binds
 * the views and wires pull-down refresh and pull-up paging. initData reads the arguments, sets up
 * the grid and sends the first request. Every list request goes through getdata, which sends url,
 * page and the filter code type. These fields and noticeList are shared, so a filter tap or a
 * refresh first resets page to 1 and clears the lists. A separate live-room request shows or hides
 * the frame fl_first.
 */
package com.pellanex.paimai.view.fragment.classify;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.RecyclerViewAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据 type_value 选择对应的列表接口
 */

public class ClassifyVipFuliFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stores both strings in the arguments Bundle under "type_value" and "stock_name", which
     * initData reads back; the fragment stays blank until then.
     */
    public static ClassifyVipFuliFragment newInstance(String param1, String param2) {
        ClassifyVipFuliFragment fragment = new ClassifyVipFuliFragment();
        Bundle args = new Bundle();
        args.putString("type_value", param1);
        args.putString("stock_name", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Category code from the arguments; initData maps "4", "5", "6", "7", "9" and "11" to an
     * endpoint, and any other value leaves url null.
     */
    private String type_value;
    private LinearLayout bidPanel;

    /**
     * Four header panels; for each category it handles, initData hides bidPanel and panels A and B
     * and shows only C.
     */
    private LinearLayout bidPanelA;
    private LinearLayout bidPanelB;
    private LinearLayout bidPanelC;

    private String name;

    /**
     * Runs before initData, which needs every view assigned here; adapter is still null at this
     * point, so the listeners below rely on initData having run before the user can pull.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_classify_vipfuli, container, false);

        fl_first = inflate.findViewById(R.id.fl_first);
        fl_first.setFocusable(true);
        // All four back buttons, one per header variant, close the host activity.
        inflate.findViewById(R.id.vipfuli_title_back).setOnClickListener(view -> getActivity().finish());
        inflate.findViewById(R.id.vipfuli_title_back_a).setOnClickListener(view -> getActivity().finish());
        inflate.findViewById(R.id.vipguibao_title_back).setOnClickListener(view -> getActivity().finish());
        inflate.findViewById(R.id.vipxin_title_back).setOnClickListener(view -> getActivity().finish());
        recyclerView = (RecyclerView) inflate.findViewById(R.id.classify_vipfuli);
        topname = inflate.findViewById(R.id.vipfuli_name);
        rlLeft = inflate.findViewById(R.id.vipfuli_radiogroup);
        leftTop = inflate.findViewById(R.id.vipfuli_dh);
        leftBottom = inflate.findViewById(R.id.vipfuli_sp);
        leftRight = inflate.findViewById(R.id.vipfuli_dp);
        bidPanel = inflate.findViewById(R.id.vipfuli_bj);
        // The three filter buttons share onClick, which tells them apart by view id.
        leftTop.setOnClickListener(this);
        leftBottom.setOnClickListener(this);
        leftRight.setOnClickListener(this);

        // Only one of these two is shown at a time: getdata switches them when page 1 comes back
        // empty or with items.
        listContainer = inflate.findViewById(R.id.sxjz);
        emptyHint = inflate.findViewById(R.id.zsmysj);

        topname_a = inflate.findViewById(R.id.vipfuli_name_a);
        topname_b = inflate.findViewById(R.id.vipxin_name);

        bidPanelA = inflate.findViewById(R.id.vipfuli_bj_a);
        bidPanelB = inflate.findViewById(R.id.vipguibao_bj);
        bidPanelC = inflate.findViewById(R.id.vipxin_bj);


        refreshLayout = inflate.findViewById(R.id.refreshLayout);

        // Auto load more is off, so paging happens only on an explicit pull-up, and the list
        // content ignores touches while a refresh or load is running.
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        // 下拉刷新数据
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after a fixed 1000 ms delay, whether or not the request below
                // has returned.
                refreshLayout.finishRefresh(1000);
                // page is reset and both the adapter and noticeList are cleared before the
                // request, so page 1 replaces the grid rather than adding to it.
                page = 1;
                adapter.clearData();
                noticeList.clear();
                getdata(page);
            }
        });

        // 加载更多数据
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer is closed at once and page is advanced before the request. With auto
                // load more off, each pull-up asks for exactly one further page. A page that fails
                // steps it back, so the next pull-up asks for that page again.
                refreshLayout.finishLoadMore(0);
                page += 1;
                getdata(page);
            }
        });

        return inflate;
    }

    RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RadioGroup rlLeft;
    private RadioButton leftTop;
    private RadioButton leftBottom;
    private RadioButton leftRight;

    LinearLayout listContainer;

    LinearLayout emptyHint;

    /**
     * Stays null until initData runs with non-null arguments.
     */
    RecyclerViewAdapter adapter = null;
    private String url;
    TextView topname;

    TextView topname_a;
    TextView topname_b;

    /**
     * Next page to request, starting at 1; pull-up raises it and onFailure in getdata may lower it
     * again.
     */
    int page = 1;
    /**
     * Filter code sent with each request; 2 matches the middle button, which initData colours as
     * the selected one.
     */
    int type = 2; // 初始化为2
    /**
     * Holds only the items of the most recently parsed page: getdata clears it before filling it
     * again. With page 1 returning 10 items and page 2 returning 6, it holds 6 entries after page
     * 2.
     */
    private ArrayList<NoticeVo> noticeList = new ArrayList<>();


    /**
     * Each case highlights its button, clears both lists, sets type (1, 2 or 3) and restarts from
     * page 1.
     */
    @Override
    public void onClick(View view) {
        // Clears a previous end-of-list state, so pull-up can load again under the new filter.
        refreshLayout.setNoMoreData(false);
        switch (view.getId()){
            case R.id.vipfuli_dh:
                // Only categories 4, 9 and 11 recolour the buttons; the others keep the colours
                // set in initData.
                if (type_value.equals("4")|| type_value.equals("9")||type_value.equals("11")){
                    leftTop.setTextColor(Color.parseColor("#000000"));
                    leftBottom.setTextColor(Color.parseColor("#777777"));
                    leftRight.setTextColor(Color.parseColor("#777777"));
                }
                adapter.clearData();
                noticeList.clear();
                type = 1;
                page = 1;
                getdata(1);
                break;
            case R.id.vipfuli_sp:
                if (type_value.equals("4")|| type_value.equals("9")||type_value.equals("11")) {
                    leftTop.setTextColor(Color.parseColor("#777777"));
                    leftBottom.setTextColor(Color.parseColor("#000000"));
                    leftRight.setTextColor(Color.parseColor("#777777"));
                }
                adapter.clearData();
                noticeList.clear();
                type = 2;
                page = 1;
                getdata(1);
                break;
            case R.id.vipfuli_dp:
                if (type_value.equals("4")|| type_value.equals("9")||type_value.equals("11")) {
                    leftTop.setTextColor(Color.parseColor("#777777"));
                    leftBottom.setTextColor(Color.parseColor("#777777"));
                    leftRight.setTextColor(Color.parseColor("#000000"));
                }
                adapter.clearData();
                noticeList.clear();
                type = 3;
                page = 1;
                getdata(1);
                break;
        }
    }

    public void showLiveWindow(String demoRtmpUrl){
    }


    /**
     * Shown only when the live-room request reports the room as online.
     */
    FrameLayout fl_first;
    /**
     * Requests the live-room state and toggles fl_first from the reply.
     */
    private void getShowXF(){
        Api.getLiveroom(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())return;
            }

            @Override
            public void onSuccess(String responseString) {
                if (isFinishing()) return;
                try {
                    JSONObject obj = new JSONObject(responseString);
                    // "data" and "live_urls" are read as strings and parsed again as objects, so
                    // the reply may carry them either as nested objects or as JSON text.
                    String live_room = obj.getString("data");
                    JSONObject data = new JSONObject(live_room);
                    String live_status = data.getString("live_status");
                    String live_urls = data.getString("live_urls");
                    JSONObject live_urls2 = new JSONObject(live_urls);
                    String live_url = live_urls2.getString("pull-rtmp");
                    // Any status other than exactly "online" hides the frame; the stream URL is
                    // read before this test, so a missing "pull-rtmp" key throws even for an
                    // offline room.
                    if (live_status.equals("online")){
                        showLiveWindow(live_url);
                        fl_first.setVisibility(View.VISIBLE);
                    }else {
                        fl_first.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // On a parse error the frame keeps its current visibility.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, String error1, String error) {
                if (isFinishing()) return;
            }
        });
    }

    /**
     * Does nothing without arguments, leaving adapter null and sending no request.
     */
    @Override
    protected void initData() {

        if (getArguments() != null){
            Bundle bundle = getArguments();

            type_value = bundle.getString("type_value");

            name = bundle.getString("stock_name");

            // Each branch selects the middle button to match the starting type of 2, switches the
            // header to panel C and sets the endpoint path.
            if (type_value.equals("6")){
                leftTop.setTextColor(Color.parseColor("#777777"));
                leftBottom.setTextColor(Color.parseColor("#000000"));
                leftRight.setTextColor(Color.parseColor("#777777"));
                bidPanelA.setVisibility(View.GONE);
                bidPanel.setVisibility(View.GONE);
                bidPanelB.setVisibility(View.GONE);
                bidPanelC.setVisibility(View.VISIBLE);
                url = "home/zunxiang?";
            }else if(type_value.equals("7")){
                leftTop.setTextColor(Color.parseColor("#777777"));
                leftBottom.setTextColor(Color.parseColor("#000000"));
                leftRight.setTextColor(Color.parseColor("#777777"));
                bidPanelA.setVisibility(View.GONE);
                bidPanel.setVisibility(View.GONE);
                bidPanelB.setVisibility(View.GONE);
                bidPanelC.setVisibility(View.VISIBLE);
                url = "home/fuli?";
            }else if (type_value.equals("5")){
                // Category 5 is the only one that also darkens the list background.
                listContainer.setBackgroundColor(Color.parseColor("#242424"));
                leftTop.setTextColor(Color.parseColor("#777777"));
                leftBottom.setTextColor(Color.parseColor("#000000"));
                leftRight.setTextColor(Color.parseColor("#777777"));
                bidPanelA.setVisibility(View.GONE);
                bidPanel.setVisibility(View.GONE);
                bidPanelB.setVisibility(View.GONE);
                bidPanelC.setVisibility(View.VISIBLE);
                url = "home/guibao?";
            }else if (type_value.equals("4")) {
                leftTop.setTextColor(Color.parseColor("#777777"));
                leftBottom.setTextColor(Color.parseColor("#000000"));
                leftRight.setTextColor(Color.parseColor("#777777"));
                bidPanelA.setVisibility(View.GONE);
                bidPanel.setVisibility(View.GONE);
                bidPanelB.setVisibility(View.GONE);
                bidPanelC.setVisibility(View.VISIBLE);
                url = "home/novice?";
            }else if (type_value.equals("9")) {
                leftTop.setTextColor(Color.parseColor("#777777"));
                leftBottom.setTextColor(Color.parseColor("#000000"));
                leftRight.setTextColor(Color.parseColor("#777777"));
                bidPanelA.setVisibility(View.GONE);
                bidPanel.setVisibility(View.GONE);
                bidPanelB.setVisibility(View.GONE);
                bidPanelC.setVisibility(View.VISIBLE);
                url = "home/queue?";
            }else if (type_value.equals("11")){
                leftTop.setTextColor(Color.parseColor("#777777"));
                leftBottom.setTextColor(Color.parseColor("#000000"));
                leftRight.setTextColor(Color.parseColor("#777777"));
                // Category 11 hides the third filter, leaving only the first two to tap.
                leftRight.setVisibility(View.GONE);
                bidPanelA.setVisibility(View.GONE);
                bidPanel.setVisibility(View.GONE);
                bidPanelB.setVisibility(View.GONE);
                bidPanelC.setVisibility(View.VISIBLE);
                url = "home/auction?";
            }
            // The same name goes into all three title views, so whichever header is visible shows
            // it.
            topname.setText(name);
            topname_a.setText(name);
            topname_b.setText(name);
            // Two columns; the adapter is created here, so refresh, load more and onClick rely on
            // this line having run first.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            adapter = new RecyclerViewAdapter(mContext);
            recyclerView.setAdapter(adapter);
            getdata(page);
        }
    }

    /**
     * mPage is captured per request, so a reply is matched to the page it asked for even if page
     * has changed meanwhile.
     */
    private void getdata(int mPage){
        Api.classifyGrid(mContext, url, mPage, type, new Callback() {
            @Override
            public void onStart() {
                if(isFinishing())return;
            }

            @Override
            public void onSuccess(String responseString) {
                // The isFinishing() check returns early, so a reply arriving after the screen has
                // closed changes no view.
                if(isFinishing())return;
                try {
                    JSONObject object = new JSONObject(responseString);
                    JSONArray dataList = object.getJSONArray("data");
                    int listSize = dataList.length();
                    // An empty page 1 swaps the grid for the empty hint, while an empty later page
                    // only marks the end of the list.
                    if (listSize == 0) {
                        if (mPage == 1) {
                            // 设置的列表 为空 需要显示另一个布局
                            listContainer.setVisibility(View.GONE);
                            emptyHint.setVisibility(View.VISIBLE);
                        } else {
                            // 当前不是第一页 没有更多数据
                            if (noticeList.size() > 0) {
                                // Emptied here so the addAllData call below passes no leftover
                                // items from the previous page.
                                noticeList.clear();
                            }
                            // Closes the footer in its no-more-data state; onClick or a new filter
                            // clears this state again.
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setNoMoreData(true);
                        }
                        // 必须执行这个 否则 列表不会增加
                        adapter.addAllData(noticeList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // 列表不为空 则显示列表并但隐藏 为空显示界面
                        emptyHint.setVisibility(View.GONE);
                        listContainer.setVisibility(View.VISIBLE);
                        // Drops the previous page's batch, so only this page's items reach the
                        // adapter below.
                        if (noticeList.size() > 0) {
                            noticeList.clear();
                        }
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject jsonObject = dataList.getJSONObject(i);
                            NoticeVo jmbVo = new NoticeVo();
                            // This local type is the item's own field and hides the filter code of
                            // the same name inside the loop.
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
                            int is_vip = jsonObject.getInt("is_vip"); // 是否vip专供
                            jmbVo.setIs_vip(is_vip);
                            jmbVo.setType(type);
                            jmbVo.setId(id);
                            jmbVo.setTitle(title);
                            jmbVo.setImage(image);
                            jmbVo.setPrice(price);
                            jmbVo.setIntegral(integral);
                            jmbVo.setStatus(status);
                            jmbVo.setTimeStr(timeStr);
                            jmbVo.setIs_del(is_del);
                            jmbVo.setOnePriceStatus(onePriceStatus);
                            noticeList.add(jmbVo);
                        }
                        // A missing key in any item throws before this point, so the items parsed
                        // before it on that page never reach the adapter.
                        if (noticeList.size() > 0) {
                            // 必须执行这个 否则 列表不会增加
                            adapter.addAllData(noticeList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int status, String error, String location) {
                if(isFinishing())return;
                // Steps page back only if no newer request has moved it. For example, a failed
                // page 3 leaves page at 2 and the next pull-up asks for 3 again, but after a
                // filter tap has reset page to 1, a late failure of the old page 3 leaves it
                // alone.
                if (page == mPage) page--;
                T.showShortIfEmpty(error, "获取数据失败");
            }
        });
    }

}
