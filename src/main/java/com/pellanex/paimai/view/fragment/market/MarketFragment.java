/*
 * Shows the market tab. One request fetches promotional banners and a category tree. The banners
 * feed a carousel with rounded corners, and the top-level categories fill a vertical list. The
 * selected category's subcategories appear in a child ProTypeFragment. initData calls updateList,
 * whose success callback rebuilds bannerVos and noticeList and then calls showToolsView to bind
 * both views and open the first category. Banner taps and list selections look up those same two
 * lists by position, so their order must match what the carousel and adapter were given.
 */
package com.pellanex.paimai.view.fragment.market;

import android.graphics.Outline;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.alibaba.fastjson.JSON;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.AType;
import com.pellanex.paimai.bean.Banners;
import com.pellanex.paimai.bean.Childs;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.GlideImageLoader;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.ShopAdapter;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for list selections and banner taps, so onSelect and OnBannerClick
 * receive positions into noticeList and bannerVos.
 */
public class MarketFragment extends BaseFragment implements ShopAdapter.OnSelectorListener,OnBannerListener{
    ShopAdapter shopAdapter ;
    /**
     * Holds the top-level categories and their children. It is rebuilt on each successful load and
     * shared with shopAdapter, and each entry also carries the selection flag.
     */
    private List<AType> noticeList = new ArrayList<AType>();
    private RecyclerView recyclerView;
    private Banner banner;
    /**
     * Holds the image URLs in bannerVos order, so a carousel position indexes straight into
     * bannerVos.
     */
    private List<String> imageViews;
    private ProTypeFragment themeFragment;
    /**
     * Holds the banner entries from the last reply that had any. OnBannerClick reads action type,
     * value and name from here by carousel position.
     */
    final List<Banners> bannerVos = new ArrayList<>();

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, null);
        view.findViewById(R.id.rlTopTitle);//顶部布局
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
         banner = (Banner) view.findViewById(R.id.m_banner);
        // Clips the carousel to a rectangle the size of the view with 25 px rounded corners.
        // setClipToOutline is what makes the outline crop the content.
        banner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 25);
            }
        });
        banner.setClipToOutline(true);
        //设置RecyclerView的LayoutManager为线性
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        //每个item都是一个固定的宽高，避免了重复绘制，增加性能
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator()); //设置默认动画
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        shopAdapter = new ShopAdapter(mContext);
        shopAdapter.setOnSelectorListener(this);

        return view;
    }

    @Override
    protected void initData() {
        updateList();
        initListener();
    }

    /**
     * Requests all categories and rebuilds bannerVos and noticeList from the reply. The body's
     * "data" field must hold a "banners" array and a "classify" array. A missing key or a non-JSON
     * body throws JSONException, which is only logged, so showToolsView is skipped and the screen
     * keeps its previous content.
     */
    public void updateList(){
        Api.getAllClassify(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()){return;}
            }

            @Override
            public void onSuccess(String results) {
                // Each callback returns early when isFinishing() is true, so no view is touched
                // then.
                if (isFinishing()){return;}
                try {
                    JSONObject jObj = new JSONObject(results);
                    // Reading "data" with getString and parsing it again accepts it either as a
                    // nested object or as a string that contains JSON.
                    String data = jObj.getString("data");
                    JSONObject jObjss = new JSONObject(data);
                    JSONArray bannerVo = jObjss.getJSONArray("banners");
                    // Old banners are replaced only when the reply has at least one. An empty
                    // "banners" array leaves the previous entries, and the carousel, as they were.
                    if (bannerVo.length() > 0){
                        if (bannerVos.size() > 0){
                            bannerVos.clear();
                        }
                        // fastjson maps each banner onto Banners. The loop copies only the action
                        // type, name, image and action value into fresh objects.
                        List<Banners> bannerLists = JSON.parseArray(bannerVo.toString(), Banners.class);
                        for (Banners banner: bannerLists){
                            Banners banners = new Banners() ;

                            int action_type = banner.getAction_type();
                            String name = banner.getName();
                            String image = banner.getImage();
                            String action_value = banner.getAction_value();
                            banners.setAction_type(action_type);
                            banners.setName(name);
                            banners.setImage(image);
                            banners.setAction_value(action_value);
                            bannerVos.add(banners);
                        }
                    }

                    JSONArray dataArray = jObjss.getJSONArray("classify");
                    // Unlike banners, categories are always cleared first, so an empty "classify"
                    // array leaves noticeList empty.
                    if (noticeList.size() > 0){
                        noticeList.clear();
                    }
                    // Each category needs an int "id", a "name" and a "childs" array, and each
                    // child needs "id", "name" and "image". For example,
                    // {"id":3,"name":"A","childs":[{"id":9,"name":"B","image":"u"}]} yields one
                    // AType with id 3 holding one Childs with id 9.
                    for (int i = 0; i < dataArray.length(); i++) {//循环遍历
                        JSONObject object = dataArray.getJSONObject(i);
                        AType messageVo = new AType();
                        int id = object.getInt("id");
                        String name  = object.getString("name");
                        messageVo.setId(id);
                        messageVo.setName(name);

                        JSONArray array = object.getJSONArray("childs");
                        List<Childs> VoLists = new ArrayList<>();
                        if (!Utils.isEmpty(array)){
                            for (int a = 0; a < array.length(); a++) {//循环遍历
                                JSONObject object2 = array.getJSONObject(a);
                                Childs messageVo2 = new Childs();
                                int id2 = object2.getInt("id");
                                String name2  = object2.getString("name");
                                String image2 = object2.getString("image");
                                messageVo2.setId(id2);
                                messageVo2.setName(name2);
                                messageVo2.setImage(image2);
                                VoLists.add(messageVo2);
                            }
                        }
                        // Every category gets a non-null child list, which stays empty when the
                        // inner loop is skipped.
                        messageVo.setChilds(VoLists);
                        noticeList.add(messageVo);
                    }


                    showToolsView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String errorStr, String data) {
                if (isFinishing()){return;}
                T.showShortIfEmpty(errorStr, "获取数据失败");
            }
        });
    }

    /**
     * Hides the carousel when there are no banners; otherwise it gives the carousel the image
     * URLs. It then attaches the category adapter and opens the first category's subcategories.
     */
    private void showToolsView() {
        if (Utils.isEmpty(bannerVos)) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            imageViews = new ArrayList<>();
            for (int i = 0; i< bannerVos.size(); i++){
                String image = bannerVos.get(i).getImage() ;
                imageViews.add(image);
            }

            //设置图片加载器
            banner.setImages(imageViews)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerListener(this)
                    .start();
        }
        shopAdapter.setData(noticeList);
        recyclerView.setAdapter(shopAdapter);
        // 没有分类时不显示子分类页
        if (noticeList.isEmpty()) {
            return;
        }
        // Marks the first category as selected so its flag matches the page opened below.
        noticeList.get(0).setChick(true);
        themeFragment = new ProTypeFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, themeFragment);
        Bundle bundle = new Bundle();
        // ProTypeFragment reads its category from this "index" argument, so the key must match
        // there.
        bundle.putSerializable("index", noticeList.get(0));
        themeFragment.setArguments(bundle);
        // This runs from a network callback that can arrive after the fragment's state is saved.
        // There, a plain commit would throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Routes a tap by action_type. Type 0 and unlisted values do nothing, and type 1 opens
     * action_value through startH5. Types 2, 5 and 6 open a titled single-fragment screen, each
     * with a different type constant. Types 3 and 4 make the same call and also pass the type.
     * Type 7 picks an in-app destination from the string in action_value.
     */
    @Override
    public void OnBannerClick(int position) {
        int action_type =  bannerVos.get(position).getAction_type();
        String action_value = bannerVos.get(position).getAction_value();
        String name = bannerVos.get(position).getName() ;
        if ( action_type == 0){//不跳转
        }else if (action_type == 1){//在APP内部打开 h5 活动
            Activities.startH5(mContext, action_value, name, "2");
        }else if (action_type == 2){//外部打开 h5
            Activities.startSingleWithTitleActivity(mContext, action_value, name, SingeFragmentWithTitleActivity.TYPE_CLASSIFY);
        }else if (action_type == 3){//拍卖会跳转
            Activities.startSingleWithTitleActivity(mContext, action_type, action_value, name, SingeFragmentWithTitleActivity.TYPE_GOODS_A);
        }else if (action_type == 4) {//商城跳转
            Activities.startSingleWithTitleActivity(mContext, action_type, action_value, name, SingeFragmentWithTitleActivity.TYPE_GOODS_A);
        }else if (action_type == 5){//秀场
            Activities.startSingleWithTitleActivity(mContext, action_value, name, SingeFragmentWithTitleActivity.TYPE_GROUP_GOODS);
        }else if (action_type == 6){//直播
            Activities.startSingleWithTitleActivity(mContext, action_value, name,SingeFragmentWithTitleActivity.TYPE_GROUP_SHOP);
        }else if (action_type == 7){//内部指定页
            // Unmatched strings do nothing. The shopApp branches cast mContext to MainActivity, so
            // the host must be that activity. The wallet, membership and chat entries open only
            // when isLogin returns true.
            if (action_value.equals("home_vip")){//会员购物
                Activities.startSingleWithTitleActivity(mContext, "6", "尊享拍", SingeFragmentWithTitleActivity.TYPE_VIP_FULI);
            }else if (action_value.equals("integral_shop1")){//积分和福利专区
                ((MainActivity) mContext).shopApp(1);
            }else if (action_value.equals("integral_shop2")){//竞拍会员
                ((MainActivity) mContext).shopApp(2);
            }else if (action_value.equals("zero_auction")){//0元起拍
                Activities.startSingleWithTitleActivity(mContext, "5", "0元起拍", SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);
            }else if (action_value.equals("one_price")){//一口价
                Activities.startSingleWithTitleActivity(mContext, "4", "一口价", SingeFragmentWithTitleActivity.TYPE_YIKOUJIA);
            }else if (action_value.equals("my_account")){//我的钱包
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_MY_ACCOUNT );
                }
            }else if (action_value.equals("my_vip")){//我的会员
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_VIP);
                }
            }else if (action_value.equals("chat")){//私信聊天
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, -1,-1, SingeFragmentWithTitleActivity.TYPE_INTERACTIVE);
                }
            }


        }
    }

    @Override
    public void onSelect(View v, int position) {
        // Selection compares names, so every category that shares the tapped one's name is marked
        // and all others are cleared before the list refreshes.
        AType themeBeans = noticeList.get(position);
        for (int i = 0; i < noticeList.size(); i++) {
            if (noticeList.get(i).getName().equals(themeBeans.getName())) {
                noticeList.get(i).setChick(true);
            } else {
                noticeList.get(i).setChick(false);
            }
        }
        shopAdapter.notifyDataSetChanged();
        // Replaces the current page with a new ProTypeFragment for the tapped category. Unlike
        // showToolsView, this uses a plain commit, which throws if the state was already saved.
        themeFragment = new ProTypeFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, themeFragment);
        Bundle bundle = new Bundle();
        bundle.putSerializable("index", noticeList.get(position));
        themeFragment.setArguments(bundle);
        fragmentTransaction.commit();
    }

    private void initListener() {
    }
}
