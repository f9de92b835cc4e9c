/*
 * Hosts the app's main screen. A welcome fragment covers the content area until startApp removes
 * it, attaches a five-page pager, builds the matching bottom tabs and fetches system
 * configuration. That configuration is stored in preferences, and when the server reports a newer
 * build than the installed versionCode an update dialog is shown. Tab selection, EventBus
 * MessageEvents and shopApp switch pages by writing one position to both the pager and the bottom
 * tab. This relies on TAB_ARR holding each view constant at its own index. Two back presses within
 * two seconds finish the activity.
 */
package com.pellanex.paimai.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pellanex.paimai.R;
import com.pellanex.paimai.event.MessageEvent;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.SpManage;
import com.pellanex.paimai.utils.StatusBarUtil;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.base.BaseActivity;
import com.pellanex.paimai.view.fragment.WelcomeFragment;
import com.pellanex.paimai.view.fragment.info.InfoFragment;
import com.pellanex.paimai.view.fragment.main.MainFragment;
import com.pellanex.paimai.view.fragment.market.MarketFragment;
import com.pellanex.paimai.view.fragment.mine.MineFragment;
import com.pellanex.paimai.view.fragment.trade.TradeMainFragment;
import com.pellanex.paimai.widgets.LingKViewPage;
import com.pellanex.paimai.widgets.LkAlertDIalog;
import com.pellanex.paimai.widgets.tabview.BottomTab;
import com.pellanex.paimai.widgets.tabview.MainTabView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements BottomTab.OnTabSelectionChanged {

    private LingKViewPage mViewPager;

    /**
     * View constants. Because TAB_ARR lists them in order, each constant also equals its page
     * position, so code may pass a constant straight to setCurrentItem.
     */
    private static final int VIEW_MAIN = 0;//首页
    private static final int VIEW_MARKET = 1;//自选
    private static final int VIEW_TRADE = 2;//交易
    private static final int VIEW_INFO = 3;//资讯
    private static final int VIEW_MINE = 4;//我的

    /**
     * Shown in R.id.content from initView until startApp removes it.
     */
    private WelcomeFragment mWelComeFragment;


    /**
     * Page fragments created lazily by MainPageAdapter and kept here so tab and event handlers can
     * call into them; each stays null until its page is first requested.
     */
    private MainFragment mMainFragment;
    private MarketFragment mMarketFragment;

    private TradeMainFragment mTradeFragment;
    private InfoFragment mInfoFragment;
    private MineFragment mMineFragment;
    private MainPageAdapter mPageAdapter;
    private FrameLayout fl_first;


    //控制main显示的view。可移植
    private final static int[] TAB_ARR = {VIEW_MAIN,
            VIEW_MARKET,
            VIEW_TRADE,
            VIEW_INFO,
            VIEW_MINE};
    private BottomTab mBottomTab;
    /**
     * Tab views in TAB_ARR order, rebuilt by every startApp call, so tab i always pairs with page
     * i.
     */
    private List<View> tabs = new ArrayList<>();
    private int mCurView = VIEW_MAIN;
    private int mCurViewPos = 0;
    /**
     * Set to true by startApp.
     */
    private boolean isStart = false;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 makes
     * the first press prompt.
     */
    private long firstTime = 0;

    @Override
    protected void initView() {
        // The theme is set before setContentView so that it applies to the inflated layout.
        setTheme(R.style.MyBaseTheme_NoActionBar);
        StatusBarUtil.HideSystemStatusBar(this);
        setContentView(R.layout.activity_main);
        mWelComeFragment = WelcomeFragment.newInstance();

        // replace clears whatever R.id.content holds; commitAllowingStateLoss keeps the commit
        // from throwing if the state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mWelComeFragment).commitAllowingStateLoss();
        mBottomTab = findViewById(R.id.bt_main);

        mViewPager = findViewById(R.id.viewpage);
        mViewPager.setmNoFocus(true);
        // With the offscreen limit equal to the page count, the pager keeps every page alive once
        // it is created, so the cached fragment fields stay attached.
        mViewPager.setOffscreenPageLimit(TAB_ARR.length);

        fl_first = findViewById(R.id.fl_first);
        fl_first.setFocusable(true);
        // The installed versionCode is read here and later compared with the server's build_number
        // in getSystemPush.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = packageInfo.versionCode;
    }

    @Override
    protected void initData() {
        // An event generates a subscriber's method to receive only this event, and you must remember to cancel this subscription.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData so the bus holds no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        // what 1 selects the trade page and what 7 the main page; any other value is ignored. The
        // constants double as positions, e.g. VIEW_TRADE is position 2.
        switch (event.what) {
            case 1:
                mViewPager.setCurrentItem(VIEW_TRADE);
                mBottomTab.setSelectItem(VIEW_TRADE);
                break;
            case 7:
                mViewPager.setCurrentItem(VIEW_MAIN);
                mBottomTab.setSelectItem(VIEW_MAIN);
                break;
            default:
                break;
        }
    }

    /**
     * Switches from the welcome fragment to the tabbed pages. It may run more than once, because
     * each call makes a new adapter and new tab views, while the page fragments survive in the
     * fields.
     */
    public void startApp() {
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        // The welcome fragment is removed only if it is attached; the transaction is committed
        // either way, even when it is empty.
        if (mWelComeFragment != null && mWelComeFragment.isAdded()) ts.remove(mWelComeFragment);
        ts.commitAllowingStateLoss();
        mPageAdapter = new MainPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        tabs.clear();
        tabs = new ArrayList<>();
        isStart = true;

        // Each view constant gets a MainTabView with a pair of state drawables, a name string and
        // the shared tab colour. Unknown constants add no tab, which would shift later tabs off
        // their pages.
        for (int i = 0; i < TAB_ARR.length; i++) {
            switch (TAB_ARR[i]) {
                case VIEW_MAIN:
                    MainTabView tab_home = new MainTabView(this);
                    tab_home.setStateDrawable(R.drawable.homeh, R.drawable.home);
                    tab_home.setTabName(R.string.str_main);
                    tab_home.setTabNameColor(R.color.color_main_tab);

                    tabs.add(tab_home);
                    break;
                case VIEW_MARKET:
                    MainTabView tab_market = new MainTabView(this);
                    tab_market.setStateDrawable(R.drawable.optionalh, R.drawable.optional);
                    tab_market.setTabName(R.string.str_market);
                    tab_market.setTabNameColor(R.color.color_main_tab);
                    tabs.add(tab_market);
                    break;
                case VIEW_TRADE:
                    MainTabView tab_trade = new MainTabView(this);
                    tab_trade.setStateDrawable(R.drawable.transactionh, R.drawable.transaction);
                    tab_trade.setTabName(R.string.str_trade);
                    tab_trade.setTabNameColor(R.color.color_main_tab);
                    tabs.add(tab_trade);
                    break;
                case VIEW_INFO:
                    MainTabView tab_info = new MainTabView(this);
                    tab_info.setStateDrawable(R.drawable.infoh, R.drawable.info);
                    tab_info.setTabName(R.string.str_info);
                    tab_info.setTabNameColor(R.color.color_main_tab);
                    tabs.add(tab_info);
                    break;
                case VIEW_MINE:
                    MainTabView tab_mine = new MainTabView(this);
                    tab_mine.setStateDrawable(R.drawable.wodeh, R.drawable.wode);
                    tab_mine.setTabName(R.string.str_mine);
                    tab_mine.setTabNameColor(R.color.color_main_tab);
                    tabs.add(tab_mine);
                    break;
                default:
                    break;
            }
        }
        // Tabs are bound to the pager first, then the listener is registered so selection changes
        // reach onTabSelectionChanged.
        mBottomTab.setViewPager(mViewPager, tabs);
        mBottomTab.setTabSelectionListener(this);

        // Always restarts on the main page: getPosByView(VIEW_MAIN) returns 0, and both pager and
        // tab are moved there.
        mCurView = VIEW_MAIN;
        mCurViewPos = 0;
        int newPos = getPosByView(mCurView);
        mViewPager.setCurrentItem(newPos);
        mBottomTab.setSelectItem(newPos);
        // Configuration is fetched only after the tabs exist, because the success path may show a
        // dialog over them.
        getSystemPush();
    }

    /**
     * Requests system configuration. On success it stores the contract texts, the service phone
     * and newUserGuide, then compares the newest build with the installed one. On failure it shows
     * an error toast.
     */
    public void getSystemPush() {

        Api.systemPush(mContext, new Callback() {

            @Override
            public void onStart() {
                if (isFinishing()) {

                }
            }

            @Override
            public void onSuccess(String t) {
                try {
                    // A response that arrives after the activity started finishing is ignored, so
                    // no dialog is shown on a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    JSONObject object = new JSONObject(t);
                    // getString returns a nested object's JSON text, so re-parsing works whether
                    // "data" holds an object or a JSON-encoded string.
                    String AllData = object.getString("data");
                    JSONObject allDataJsonObj = new JSONObject(AllData);
                    String contracts = allDataJsonObj.getString("contracts");
                    String service_tel = allDataJsonObj.getString("service_tel");

                    String newUserGuide = allDataJsonObj.getString("newUserGuide");

                    // All eight contract fields are read before anything is stored, so one missing
                    // key throws a JSONException and none of them is saved.
                    JSONObject contractsobj = new JSONObject(contracts);
                    final String yinsi = contractsobj.getString("yinsi");
                    String jimaiguize = contractsobj.getString("jimaiguize");
                    final String fuwu = contractsobj.getString("fuwu");
                    final String guize = contractsobj.getString("guize");
                    String baozhengjin = contractsobj.getString("baozhengjin");
                    final String hetong = contractsobj.getString("hetong");
                    final String xianzhi = contractsobj.getString("xianzhi");
                    final String zhiliang = contractsobj.getString("zhiliang");

                    SPUtils.put("newUserGuide", newUserGuide);

                    SpManage.getInstance().putKefu(service_tel);
                    SpManage.getInstance().putYishi(yinsi);
                    SpManage.getInstance().putJM(jimaiguize);
                    SpManage.getInstance().putFuwu(fuwu);
                    SpManage.getInstance().putGuizhe(guize);
                    SpManage.getInstance().putBaozhengjin(baozhengjin);
                    SpManage.getInstance().putHetong(hetong);
                    SpManage.getInstance().putXianzhi(xianzhi);
                    SpManage.getInstance().putZhiliang(zhiliang);
                    // newest_app is parsed after the values above are stored, so a failure from
                    // here on keeps them but shows no update dialog.
                    String newest_app = allDataJsonObj.getString("newest_app");
                    final JSONObject newestObj = new JSONObject(newest_app);
                    String version = newestObj.getString("version");//更新版本
                    int build_number = newestObj.getInt("build_number");//更新版本号
                    final String title = "版本更新";
                    final String down_url = newestObj.getString("down_url");//下载链接
                    final String details = newestObj.getString("details");//更新信息
                    // Example: installed versionCode 12 and build_number 13 show the dialog; 13
                    // against 13 shows nothing.
                    if (versionCode < build_number) {
                        final LkAlertDIalog dIalog = new LkAlertDIalog(mContext);
                        // Together with the hidden cancel button, this leaves the confirm button
                        // as the only action the dialog offers.
                        dIalog.setCancelable(false);
                        //自定义展示内容--------
                        dIalog.setContentText(details, Gravity.CENTER).setTitleText(title)
                                //确认按钮--------
                                .showConfirm(true).setConfirmText("立即更新")
                                //取消按钮--------
                                .showCancel(false).setCancelText("不更新")
                                .setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                                    @Override
                                    public void confirm() {
                                        // An ACTION_VIEW intent with down_url as data hands the
                                        // download link to whatever app handles that URI.
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse(down_url);
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                }).setCancelListener(new LkAlertDIalog.CancelListener() {
                            @Override
                            public void cancel() {
                                dIalog.dismiss();
                            }
                        }).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String ext) {
                // Failures are skipped once the activity is finishing; otherwise the server
                // message and a fallback text go to T.showShortIfEmpty.
                if (isFinishing()) {
                    return;
                }
                T.showShortIfEmpty(errorMsg, "获取数据失败");

            }
        });
    }

    /**
     * Installed app version code, set in initView.
     */
    private int versionCode;

    /**
     * Acts only when position 2 of TAB_ARR is the trade view and the trade fragment already
     * exists: it calls getCk(1) on it, then moves pager and tab to the trade page. Before the
     * fragment is created the call does nothing.
     */
    public void shopApp(int position) {
        if (TAB_ARR[2] == VIEW_TRADE) {
            if (mTradeFragment != null) {
                mTradeFragment.getCk(1);
                mViewPager.setCurrentItem(VIEW_TRADE);
                mBottomTab.setSelectItem(VIEW_TRADE);
            }
        }
    }


    /**
     * Maps pager positions to the cached fragments through TAB_ARR.
     */
    private class MainPageAdapter extends FragmentStatePagerAdapter {
        private FragmentManager mFragmentManager;

        public MainPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            mFragmentManager = fragmentManager;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment retFragment = null;
            // Positions outside 0 to TAB_ARR.length - 1, and constants without a case, return
            // null.
            if (position >= 0 && position < TAB_ARR.length) {
                switch (TAB_ARR[position]) {

                    case VIEW_MAIN:
                        // A cached instance that is still added is removed first. The pager then
                        // adds the same instance again, and FragmentManager rejects adding a
                        // fragment that is already added.
                        if (mMainFragment == null) {
                            mMainFragment = new MainFragment();
                        } else {
                            if (mMainFragment.isAdded()) {
                                mFragmentManager.beginTransaction().remove(mMainFragment).commitAllowingStateLoss();
                            }
                        }
                        retFragment = mMainFragment;
                        break;
                    case VIEW_MARKET:
                        if (mMarketFragment == null) {
                            mMarketFragment = new MarketFragment();
                        } else {
                            if (mMarketFragment.isAdded()) {
                                mFragmentManager.beginTransaction().remove(mMarketFragment).commitAllowingStateLoss();
                            }
                        }
                        retFragment = mMarketFragment;
                        break;

                    case VIEW_TRADE:
                        if (mTradeFragment == null) {
                            mTradeFragment = new TradeMainFragment();
                        } else {
                            if (mTradeFragment.isAdded()) {
                                mFragmentManager.beginTransaction().remove(mTradeFragment).commitAllowingStateLoss();
                            }
                        }
                        retFragment = mTradeFragment;
                        break;

                    case VIEW_INFO:
                        if (mInfoFragment == null) {
                            mInfoFragment = new InfoFragment();
                        } else {
                            if (mInfoFragment.isAdded()) {
                                mFragmentManager.beginTransaction().remove(mInfoFragment).commitAllowingStateLoss();
                            }
                        }
                        retFragment = mInfoFragment;
                        break;

                    case VIEW_MINE:
                        if (mMineFragment == null) {
                            mMineFragment = new MineFragment();
                        } else {
                            if (mMineFragment.isAdded()) {
                                mFragmentManager.beginTransaction().remove(mMineFragment).commitAllowingStateLoss();
                            }
                        }
                        retFragment = mMineFragment;
                        break;

                    default:
                        break;
                }
            }
            return retFragment;
        }

        @Override
        public int getCount() {
            return TAB_ARR.length;
        }
    }


    @Override
    public void onTabSelectionChanged(int tabIndex, int viewIndex, boolean clicked) {
        if (TAB_ARR[viewIndex] == VIEW_MINE) {
            if (mMineFragment != null) {
                mMineFragment.getUserInfo();
            }
        }
        if (TAB_ARR[viewIndex] == VIEW_MAIN) {
            if (mMainFragment != null) {
                mMainFragment.qchu();
            }
        }
        if (TAB_ARR[viewIndex] == VIEW_MARKET) {
            if (mMarketFragment != null) {
                mMarketFragment.updateList();
            }
        }
    }

    /**
     * 通过view下标获取index
     *
     * @param view 底部View的PosMap下标
     * @return 对应的index
     */
    private int getPosByView(int view) {
        // Linear search. An unknown view falls back to position 0, e.g. getPosByView(VIEW_INFO) is
        // 3 and getPosByView(9) is 0.
        for (int i = 0; i < TAB_ARR.length; i++) {
            if (TAB_ARR[i] == view) return i;
        }
        return 0;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reacts to the back key only on its release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            // Example: a press at 10000 ms with firstTime 0 differs by 10000 > 2000, so it prompts
            // and stores 10000. A press at 11500 differs by 1500 and finishes, then falls through
            // to super.onKeyUp.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyUp(keyCode, event);
    }




}
