/*
 * Drives a paged listing that is filtered by section tab, category option and sort order.
 * getCategory fetches the section tabs and category options, builds the tab strip and requests the
 * first page for the first section. Every later request goes through getConsign, which reads the
 * shared fields page, sort, old_class_id and integral_option_id. A tab click or a pick in either
 * popup changes one filter, sets page back to 1, clears the grid and re-enables load-more before
 * it requests again. Pull-to-refresh requests page 1 and load-more requests the next page, with
 * the filters unchanged in both cases.
 */
package com.pellanex.paimai.view.fragment.trade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.AType;
import com.pellanex.paimai.bean.FenleiBean;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.HorizontalListView;
import com.pellanex.paimai.utils.MyGridView;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.FenleiAdapter;
import com.pellanex.paimai.view.HorizontalListViewAdapter;
import com.pellanex.paimai.view.RecyclerViewAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trade listing with section tabs, a category popup, a sort popup and a paged two-column grid.
 * Each request is built from the current section, category (integral_option_id), sort and page.
 */
public class TradeMainFragment extends BaseFragment {
    private  HorizontalListView horizontalList;
    private RecyclerView recyclerView;
    private ArrayList<NoticeVo> noticeList = new ArrayList<>();
    RecyclerViewAdapter adapter = null;
    RefreshLayout refreshLayout;
    LinearLayout contentLayout,emptyLayout;
    /**
     * 1-based page number sent with each listing request; load-more increments it, and a filter
     * change or a refresh sets it back to 1.
     */
    int page = 1;
    private List<AType> atypes = new ArrayList<>();
    private  HorizontalListViewAdapter horizontalListViewAdapter;
    private ImageView img_tip_sx,img_tip_px;
    private TextView tv_title_px,tv_title_sx;
    /**
     * Holds whichever popup was opened last, because the category popup and the sort popup both
     * assign it.
     */
    PopupWindow window;
    LinearLayout ll_sx,ll_px;
    /**
     * Stays 0 until a sort option is picked; the sort popup sets 2 from rl_g_d and 1 from rl_d_g,
     * and only a tab click resets it to 0.
     */
    int sort = 0;
    /**
     * Null until getCategory succeeds; the category popup builds its adapter from this list.
     */
    private List<FenleiBean> fenlei;
    /**
     * Category option sent as the listing's option argument; it is 0 at first and again after a
     * tab click.
     */
    private int integral_option_id = 0;
    /**
     * Written to SPUtils on tab clicks but not read in this class; requests use old_class_id
     * instead.
     */
    private int section_id = 0;
    /**
     * Id of the selected section tab, sent with every listing request.
     */
    int old_class_id;
    private List<AType> spi = new ArrayList<>();


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trade_main, container, false);

        view.findViewById(R.id.rlTopTitle);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        // Load-more runs only on an explicit pull, and the content ignores touches while a refresh
        // or a load is in progress.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after a fixed 1000 ms delay, not when the response arrives;
                // the request reloads page 1 with the current section, category and sort.
                refreshLayout.finishRefresh(1000);
                page = 1;
                getConsign(old_class_id,integral_option_id);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer closes at once and page advances before the request, so from page 1
                // this asks for page 2 and the rows that come back are appended.
                refreshLayout.finishLoadMore(0);
                page = page + 1;
                getConsign(old_class_id,integral_option_id);
            }
        });

        ll_sx = (LinearLayout) view.findViewById(R.id.ll_sx);
        ll_px = (LinearLayout) view.findViewById(R.id.ll_px);
        tv_title_sx = (TextView) view.findViewById(R.id.tv_title_sx);
        tv_title_px = (TextView) view.findViewById(R.id.tv_title_px);

        img_tip_sx = (ImageView) view.findViewById(R.id.img_tip_sx);
        img_tip_px = (ImageView) view.findViewById(R.id.img_tip_px);
        ll_sx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The popup opens first and the title and arrow are highlighted after it; the
                 // popup's dismiss listener undoes the highlight.
                 showPopwindow();
                tv_title_sx.setTextColor(Color.parseColor("#4CAF7A"));
                img_tip_sx.setBackgroundResource(R.drawable.jf_l);
            }
        });
        ll_px.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 showPopwindowpx();
                tv_title_px.setTextColor(Color.parseColor("#4CAF7A"));
                img_tip_px.setBackgroundResource(R.drawable.jf_l);
            }
        });
        contentLayout = (LinearLayout) view.findViewById(R.id.sxjz);
        emptyLayout = (LinearLayout) view.findViewById(R.id.zsmysj);

        horizontalList = (HorizontalListView) view.findViewById(R.id.jf_hlv);
        horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tab click sets category and sort back to their defaults and starts again from
                // page 1.
                section_id = atypes.get(position).getId();
                SPUtils.put("section_id",section_id);
                integral_option_id = 0;
                sort = 0;
                page = 1;
                // Clearing the no-more-data flag lets load-more work again after the previous
                // section ran out of pages.
                refreshLayout.setNoMoreData(false);
                for (int i = 0; i < atypes.size(); i++) {
                    // Tabs are matched by name, so the request branch runs once for each tab whose
                    // name equals the clicked tab's name; every other tab is unchecked.
                    if (atypes.get(position).getName().equals(atypes.get(i).getName())) {
                        atypes.get(position).setChick(true);
                        old_class_id = atypes.get(position).getId();
                        adapter.clearData();
                        noticeList.clear();
                        adapter.notifyDataSetChanged();
                        getConsign(old_class_id,integral_option_id);
                        horizontalListViewAdapter.notifyDataSetChanged();
                    } else {
                        atypes.get(i).setChick(false);
                    }
                }
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.jf_jipai);
            adapter = new RecyclerViewAdapter(mContext);
            // Two-column grid.
            GridLayoutManager manager = new GridLayoutManager(mContext,2);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initData() {
        getCategory();
    }

    private void showPopwindow() {
        //设置contentView
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.popwindow_right_view, null);
        mContext.getResources().getDisplayMetrics();
        //设置各个参数
        window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable is dismissed by the back key and by touches
        // outside it.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        // Anchored below the category title, which is looked up through the activity's view tree.
        window.showAsDropDown(getActivity().findViewById(R.id.tv_title_sx),0, 0);
        MyGridView myGridView = (MyGridView) contentView.findViewById(R.id.jfsc_fl);
        // fenlei is passed as it stands, so this popup depends on getCategory having filled it.
        FenleiAdapter fenleiAdapter = new FenleiAdapter(mContext, fenlei);
        myGridView.setAdapter(fenleiAdapter);
        fenleiAdapter.setOnItemClickListener(new FenleiAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Picking a category keeps the section and sort, clears the grid and fetches page
                // 1 for that category.
                integral_option_id = fenlei.get(position).getId();
                fenleiAdapter.setmPosition(position);
                fenleiAdapter.notifyDataSetChanged();
                adapter.clearData();
                noticeList.clear() ;
                page = 1;
                refreshLayout.setNoMoreData(false);
                getConsign(old_class_id,integral_option_id);
                window.dismiss();
            }
        });
        // Whenever the popup closes, by a pick or otherwise, the title and arrow change from the
        // highlight and jf_l icon set on open back to grey and jf_h.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_title_sx.setTextColor(Color.parseColor("#666666"));
                img_tip_sx.setBackgroundResource(R.drawable.jf_h);
            }
        });
    }

    private void showPopwindowpx() {
        //设置contentView
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The sort popup is inflated anew on every open, so neither option keeps the highlight
        // from an earlier pick.
        View contentView = layoutInflater.inflate(R.layout.popwindow_right_view1, null);
        mContext.getResources().getDisplayMetrics();
        //设置各个参数
        window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.showAsDropDown(getActivity().findViewById(R.id.tv_title_px),0, 0);

        RelativeLayout rl_g_d = (RelativeLayout) contentView.findViewById(R.id.rl_g_d);
        TextView tv_g_d = (TextView)contentView.findViewById(R.id.tv_g_d);
        RelativeLayout rl_d_g = (RelativeLayout) contentView.findViewById(R.id.rl_d_g);
        TextView tv_d_g = (TextView)contentView.findViewById(R.id.tv_d_g);

        // rl_g_d selects sort 2 and rl_d_g selects sort 1; each keeps the section and category,
        // clears the grid and fetches page 1 again.
        rl_g_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = 2;
                tv_g_d.setTextColor(Color.parseColor("#4CAF7A"));
                tv_d_g.setTextColor(Color.parseColor("#666666"));
                adapter.clearData();
                noticeList.clear();
                page = 1;
                refreshLayout.setNoMoreData(false);
                getConsign(old_class_id,integral_option_id);
                window.dismiss();
            }
        });
        rl_d_g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort= 1;
                tv_d_g.setTextColor(Color.parseColor("#4CAF7A"));
                tv_g_d.setTextColor(Color.parseColor("#666666"));
                adapter.clearData();
                noticeList.clear();
                page = 1;
                refreshLayout.setNoMoreData(false);
                getConsign(old_class_id,integral_option_id);
                window.dismiss();
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_title_px.setTextColor(Color.parseColor("#666666"));
                img_tip_px.setBackgroundResource(R.drawable.jf_h);
            }
        });
    }
    /**
     * Reloads the sections and marks the first tab checked in the current list. getCategory is
     * asynchronous, so this loop runs on the old tab list before the response replaces it; when
     * there are no tabs yet, the loop does nothing.
     */
    public void getCk(int id){
        getCategory();
        page = 1;
        for (int i = 0; i < atypes.size(); i++) {
            if(i==0){
                atypes.get(0).setChick(true);
                horizontalListViewAdapter.notifyDataSetChanged();
            }else {
                atypes.get(i).setChick(false);
            }
        }
    }

    public void getCategory(){
        Api.getIntegralClassify(mContext, 0, new Callback() {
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
                        try {
                            JSONObject object = new JSONObject(response);
                            // data is read as a string and parsed again; org.json's getString also
                            // returns a nested object as its JSON text.
                            String data = object.getString("data");
                            JSONObject jsonObject1 = new JSONObject(data);
                            // The response is expected to hold, under data, an old_classify array
                            // of sections and an integral_options array of categories, each entry
                            // with an id and a name.
                            JSONArray jsonArray = jsonObject1.getJSONArray("old_classify");
                            if(atypes.size()>0){
                                atypes.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AType aType= new AType();
                                int id = jsonObject.getInt("id");
                                String name = jsonObject.getString("name");
                                if(i==0){
                                    aType.setChick(true);
                                }else {
                                    aType.setChick(false);
                                }
                                aType.setId(id);
                                aType.setName(name);
                                atypes.add(aType);
                            }
                            // With an empty old_classify this throws, and the catch then skips the
                            // category list, the tab adapter and the listing request.
                            SPUtils.put("section_id",jsonArray.getJSONObject(0).getInt("id"));
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("integral_options");
                            fenlei = new ArrayList<>();
                            if(fenlei.size()>0){
                                fenlei.clear();
                            }
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                int id = jsonObject.getInt("id");
                                String name = jsonObject.getString("name");
                                FenleiBean fenleiBean = new FenleiBean(id,name);
                                fenlei.add(fenleiBean);
                            }
                            // A new tab adapter is attached on every successful response.
                            horizontalListViewAdapter = new HorizontalListViewAdapter(mContext, atypes);
                            horizontalList.setAdapter(horizontalListViewAdapter);
                            page = 1;
                            // Page 1 of the first section is requested with category 0, but
                            // integral_option_id and sort keep their field values, so a later
                            // refresh or load-more sends those.
                            old_class_id = atypes.get(0).getId();
                            getConsign(old_class_id,0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

            }

            @Override
            public void onFailure(int errorNo, String strMsg, String response) {
                if (isFinishing()) {
                    return;
                }
                // A failure leaves the tabs and the grid as they were.
                T.showShortIfEmpty(strMsg,"获取数据失败");
            }
        });
    }

    private void getConsign(int id,int oid) {
        // The section id is passed in two argument positions, along with the shared page and sort
        // fields and the given category.
        Api.infointegral(mContext,  page, id, sort, oid,id,new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                // The progress dialog shown here is hidden again in both onSuccess and onFailure.
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(String response) {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(false);
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                    // An empty page 1 switches to the empty layout, while an empty later page
                    // marks the end so that load-more stops.
                    if (jsonArray.length() == 0) {
                        if (page == 1) {
                            contentLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            // On an empty later page only the buffer is cleared; the grid keeps
                            // the rows it has already loaded.
                            if (noticeList.size() > 0) {
                                noticeList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setNoMoreData(true);
                        }
                        adapter.addAllData(noticeList);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        // noticeList holds only the current response. A first page replaces the
                        // grid contents; a later page is appended to them.
                        if (noticeList.size() > 0) {
                            noticeList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A missing or mistyped key throws and aborts the whole response, so items
                        // parsed before that key are never shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            NoticeVo noticeVo = new NoticeVo();
                            int type = jsonObject.getInt("type");
                            int consignId = jsonObject.getInt("id");
                            String title = jsonObject.getString("title");
                            String image = jsonObject.getString("image");
                            double price = jsonObject.getDouble("price");
                            int integral = jsonObject.getInt("integral");
                            int status = jsonObject.getInt("status");
                            String timeStr = jsonObject.getString("timeStr");
                            int isDel = jsonObject.getInt("is_del");
                            int opStatus = jsonObject.getInt("onePriceStatus");
                            int is_vip = jsonObject.getInt("is_vip");
                            noticeVo.setIs_vip(is_vip);
                            noticeVo.setType(type);
                            noticeVo.setId(consignId);
                            noticeVo.setTitle(title);
                            noticeVo.setImage(image);
                            noticeVo.setPrice(price);
                            noticeVo.setIntegral(integral);
                            noticeVo.setStatus(status);
                            noticeVo.setTimeStr(timeStr);
                            noticeVo.setIs_del(isDel);
                            noticeVo.setOnePriceStatus(opStatus);
                            noticeList.add(noticeVo);
                        }
                        if(noticeList.size()>0){
                            // Page 1 replaces the grid and later pages append. For example, after
                            // pages 1 and 2 are loaded, a refresh that returns 10 items clears
                            // them and shows those 10, while a page 3 of 10 items is added after
                            // the existing rows.
                            if (page == 1) adapter.clearData();
                            adapter.addAllData(noticeList,"1");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorNo, String strMsg, String response) {
                if (isFinishing()) {
                    return;
                }
                // page is not restored on failure, so after a failed load-more the next one asks
                // for the page after the one that failed.
                showProgressDialog(false);
                T.showShortIfEmpty(strMsg,"获取数据失败");
            }
        });
    }
}
