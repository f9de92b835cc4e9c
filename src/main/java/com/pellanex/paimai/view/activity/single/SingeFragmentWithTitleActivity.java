/*
 * Shows a single fragment under a shared title bar, with both chosen by the integer "type" extra
 * of the launching intent. initView inflates the layout, reads that extra into mType and caches
 * the title views; initData then switches on mType. Each case sets the title, may restyle or hide
 * the bar, reads extras and puts the matching fragment into R.id.content. initData needs the
 * fields initView sets, so initView must run first. Taps outside a focused EditText hide the soft
 * keyboard, and an OK result for request code 0 is passed back to the caller before the activity
 * closes.
 */
package com.pellanex.paimai.view.activity.single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.StatusBarUtil;
import com.pellanex.paimai.view.activity.regist.ForgetPwdFragment;
import com.pellanex.paimai.view.base.BaseActivity;
import com.pellanex.paimai.view.fragment.AuctionFragment;
import com.pellanex.paimai.view.fragment.JMDetailsFragment;
import com.pellanex.paimai.view.fragment.JPMonthNumFragment;
import com.pellanex.paimai.view.fragment.JPNumFragment;
import com.pellanex.paimai.view.fragment.JifenFragment;
import com.pellanex.paimai.view.fragment.JipaiDetailFragment;
import com.pellanex.paimai.view.fragment.JipaiFragment;
import com.pellanex.paimai.view.fragment.KehuMonthFragment;
import com.pellanex.paimai.view.fragment.KehuNumFragment;
import com.pellanex.paimai.view.fragment.LiveMainFragment;
import com.pellanex.paimai.view.fragment.MyBankCardFragment;
import com.pellanex.paimai.view.fragment.MyCustomFragment;
import com.pellanex.paimai.view.fragment.MyInfoFragment;
import com.pellanex.paimai.view.fragment.MyJiaoYIFragment;
import com.pellanex.paimai.view.fragment.MyJingPaiFragment;
import com.pellanex.paimai.view.fragment.OrderDetailFragment;
import com.pellanex.paimai.view.fragment.OrderFragment;
import com.pellanex.paimai.view.fragment.PayOkFragment;
import com.pellanex.paimai.view.fragment.RechargeFragment;
import com.pellanex.paimai.view.fragment.SearchFragment;
import com.pellanex.paimai.view.fragment.SetPasswordFragment;
import com.pellanex.paimai.view.fragment.ShouHuoFragment;
import com.pellanex.paimai.view.fragment.ShouHuoOkFragment;
import com.pellanex.paimai.view.fragment.TixianFragment;
import com.pellanex.paimai.view.fragment.TuiHuanFragment;
import com.pellanex.paimai.view.fragment.UserVerifyFragment;
import com.pellanex.paimai.view.fragment.WuliuFragment;
import com.pellanex.paimai.view.fragment.bank.BankAddFragment;
import com.pellanex.paimai.view.fragment.bank.BankFragment;
import com.pellanex.paimai.view.fragment.bank.BankListFragment;
import com.pellanex.paimai.view.fragment.classify.ClassifyFragment;
import com.pellanex.paimai.view.fragment.classify.ClassifyVipFuliFragment;
import com.pellanex.paimai.view.fragment.goods.GoodsDetailsFragment;
import com.pellanex.paimai.view.fragment.goods.PaiMaiGoodsDetailsFragment;
import com.pellanex.paimai.view.fragment.mine.AccountDetailFragment;
import com.pellanex.paimai.view.fragment.mine.AllVipFragment;
import com.pellanex.paimai.view.fragment.mine.FansDetailFragment;
import com.pellanex.paimai.view.fragment.mine.FensiFragment;
import com.pellanex.paimai.view.fragment.mine.FixNickNameFragment;
import com.pellanex.paimai.view.fragment.mine.GuanYuFragment;
import com.pellanex.paimai.view.fragment.mine.GuanzhuFragment;
import com.pellanex.paimai.view.fragment.mine.HuiGouMainFragment;
import com.pellanex.paimai.view.fragment.mine.HuiGouOkFragment;
import com.pellanex.paimai.view.fragment.mine.InviteFragment;
import com.pellanex.paimai.view.fragment.orde.OrderChengongFragment;
import com.pellanex.paimai.view.fragment.orde.OrderDefineFragment;
import com.pellanex.paimai.view.fragment.shop.ShopHomeFragment;

/**
 * @Description: 只含一个Fragment的Activity ，有个标题栏
 */
public class SingeFragmentWithTitleActivity extends BaseActivity {


    /**
     * Page codes that callers put in the "type" extra. They skip numbers and are not declared in
     * numeric order, but each must stay unique: the switch in initData uses them as case labels,
     * and a repeated value will not compile.
     */
    public static final int TYPE_MYINFO = 1;//个人主页
    public static final int TYPE_FIXNICKNAME = 2;//修改昵称
    public static final int TYPE_FIXPWD = 3;//修改密码
    public static final int TYPE_TIXIAN = 5;//提现
    public static final int TYPE_MY_ACCOUNT = 7;//余额
    public static final int TYPE_SEARCH = 16;//搜索
    public static final int TYPE_RECHARGE = 19;//充值
    public static final int TYPE_GUANYU = 23;//关于我们
    public static final int TYPE_USER_BANKCARD = 13;//我的银行卡
    public static final int TYPE_USER_VERIFY = 14;//用户实名认证
    public static final int TYPE_SHOUHUO = 28;//收货地址
    public static final int TYPE_FENSI = 29;//粉丝
    public static final int TYPE_GUANZHU = 30;//关注
    public static final int TYPE_JIFEN = 31;//积分
    public static final int TYPE_PAIMAICHANG = 32;//拍卖场
    public static final int TYPE_ORDER = 33;//全部订单
    public static final int TYPE_VIP = 34;//会员权益
    public static final int TYPE_JIPAI = 35;//我的寄拍
    public static final int TYPE_JINGPAI = 36;//我的竞拍
    public static final int TYPE_JIPAIDETAIL = 37;//寄拍详情
    public static final int TYPE_ORDERDETAIL = 38;//我的已购详情
    public static final int TYPE_WULIUDETAIL = 39;//物流详情
    public static final int TYPE_FANSDETAIL = 40;//粉丝收益
    public static final int TYPE_HUIGOU_MAIN = 41;//回购主页
    public static final int TYPE_INVITE = 42;//邀请好友
    /**
     * Its case picks between two detail fragments by the "type_value" extra, not by this code
     * alone.
     */
    public static final int TYPE_GOODS_A = 43;//商品a详情界面

    /**
     * Codes 44 to 48 are result pages, and initData gives most of them an empty title.
     */
    public static final int TYPE_PAYOK = 44;//付款成功
    public static final int TYPE_SHOUHUOOK = 45;//收货成功
    public static final int TYPE_THOK = 46;//退货成功
    public static final int TYPE_ZFMM = 47;//设置支付密码
    public static final int TYPE_HGOK = 48;//回购成功
    public static final int TYPE_INTERACTIVE = 49;//互动
    /**
     * Both this and TYPE_GROUP_CLASSIFY (56) open ClassifyFragment. They differ only in the title
     * they read and in the default stockType.
     */
    public static final int TYPE_CLASSIFY = 50;//分类  /从首页直接跳转 商品a专用
    public static final int TYPE_GROUP_CLASSIFY = 56;//分类  /排在导航栏
    public static final int TYPE_GROUP_GOODS = 53;//便民团购
    public static final int TYPE_GROUP_SHOP = 54;//团购商家详情
    /**
     * Store home page. Its case hides the title bar and passes the "type_id" extra to
     * ShopHomeFragment.
     */
    public static final int TYPE_SHOP_HOME = 55;
    public static final int TYPE_ORDER_CONFIRM = 57;//寄卖届拍
    public static final int TYPE_ORDER_CHENGONG = 59;//下单成功
    public static final int TYPE_YIKOUJIA = 60;//一口价
    public static final int TYPE_VIP_FULI = 61;//会员福利

    public static final int TYPE_BANK = 70;//银行卡
    public static final int TYPE_BANK_LIST = 71;//选择银行卡
    public static final int TYPE_BANK_ADD = 72;//添加银行卡
    public static final int TYPE_JIAOYI_MINGXI = 74;//交易明细
    public static final int TYPE_CUSTOM = 75;//我的客户

    /**
     * Opens JMDetailsFragment with the "type_id" and "type_value" extras.
     */
    public static final int TYPE_JMDetails = 76;//寄卖详情


    /**
     * Codes 77 to 80 are customer and auction statistics pages. Only TYPE_KHMONEY reads extras.
     */
    public static final int TYPE_KHNUM = 77;//总客户数量
    public static final int TYPE_KHMONTH = 78;//月新增客户
    public static final int TYPE_KHMONEY = 79;//含金量
    public static final int TYPE_KHMMONEY = 80;//月竞拍总额


    /**
     * Set once in initView. A missing "type" extra gives TYPE_MYINFO (1). If there were no intent
     * at all, it would stay 0, which matches no case, and initData would add no fragment.
     */
    private int mType;//页面类型

    /**
     * Title text view. Most cases in initData set its text, and some also set its color.
     */
    private TextView mTvTitle;

    /**
     * Back button image. It also finishes the activity (see initView). Cases with a colored bar
     * swap in the white icon.
     */
    private ImageView mBackIMG;
    /**
     * Right-hand text in the title bar. A case that uses it makes it visible, sets its text and
     * attaches a click listener.
     */
    private TextView mTvRight;


    /**
     * Builds the page for mType. Each case sets the title and replaces whatever is in R.id.content
     * with one fragment, tagged with its class name. commitAllowingStateLoss does not throw if
     * state was already saved, but the commit can then be lost on restore. An unmatched type adds
     * nothing and leaves the default title.
     */
    @Override
    protected void initData() {
        switch (mType) {
            case TYPE_MYINFO:
                mTvTitle.setText("用户信息");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new MyInfoFragment(), "MyInfoFragment").commitAllowingStateLoss();
                break;
            case TYPE_FIXNICKNAME:
                mTvTitle.setText("修改昵称");
                // The "money" extra is handed to FixNickNameFragment as is. It is null when the
                // caller left it out.
                String money2 = getIntent().getStringExtra("money");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, FixNickNameFragment.newInstance(money2), "FixNickNameFragment").commitAllowingStateLoss();
                break;
            case TYPE_FIXPWD:
                mTvTitle.setText("修改密码");
                // Reuses the forgot-password fragment in its TYPE_FIX mode instead of a separate
                // screen.
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ForgetPwdFragment.newInstance(ForgetPwdFragment.TYPE_FIX), "ForgetPwdFragment").commitAllowingStateLoss();
                break;
            case TYPE_TIXIAN:
                mTvTitle.setText("提现");
                String account = getIntent().getStringExtra("account");
                String bankName = getIntent().getStringExtra("bankName");
                String bankNum = getIntent().getStringExtra("bankNum");
                String rate = getIntent().getStringExtra("rate");
                String tixianTip = getIntent().getStringExtra("tixianTip");

                // The five string extras go in the order newInstance lists them. Any key that is
                // missing arrives as null.
                getSupportFragmentManager().beginTransaction().replace(R.id.content, TixianFragment.newInstance(account, bankName, bankNum, rate, tixianTip), "TixianFragment")
                        .commitAllowingStateLoss();

                break;
            case TYPE_MY_ACCOUNT:
                mTvTitle.setText("余额");
                // White title and right text on a dark bar, plus a white back icon below, so they
                // stay readable on the dark background.
                mTvTitle.setTextColor(Color.parseColor("#ffffff"));
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText("交易明细");
                mTvRight.setTextColor(Color.parseColor("#ffffff"));
                findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor("#34343D"));
                // R.id.tv_right_title is the same view as mTvRight. Tapping it asks Activities to
                // open the TYPE_JIAOYI_MINGXI page.
                findViewById(R.id.tv_right_title).setOnClickListener(v -> {
                    Activities.startSingleWithTitleActivity(SingeFragmentWithTitleActivity.this, TYPE_JIAOYI_MINGXI);
                });
                mBackIMG.setImageResource(R.mipmap.ic_white_back);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new AccountDetailFragment(), "AccountDetailFragment").commitAllowingStateLoss();
                break;
            case TYPE_SEARCH:
                // tradeType defaults to 1. The whole title bar is then hidden, so only
                // SearchFragment shows.
                int tradetype = getIntent().getIntExtra("tradeType", 1);
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, SearchFragment.newInstance(tradetype), "SearchFragment").commitAllowingStateLoss();
                break;
            case TYPE_RECHARGE:
                mTvTitle.setText("充值");
                String money = getIntent().getStringExtra("money");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, RechargeFragment.newInstance(money), "RechargeFragment").commitAllowingStateLoss();
                break;
            case TYPE_GUANYU:
                mTvTitle.setText("关于我们");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new GuanYuFragment(), "GuanYuFragment").commitAllowingStateLoss();
                break;
            case TYPE_USER_BANKCARD:
                mTvTitle.setText("我的银行卡");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new MyBankCardFragment(), "MyBankCardFragment").commitAllowingStateLoss();
                break;
            case TYPE_USER_VERIFY:
                mTvTitle.setText("实名认证");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new UserVerifyFragment(), "UserVerifyFragment").commitAllowingStateLoss();
                break;
            case TYPE_SHOUHUO:
                mTvTitle.setText("收货地址");
                // All three extras fall back to TYPE_SHOUHUO. A caller that passes none of them
                // hands 28, 28, 28 to ShouHuoFragment.
                int id = getIntent().getIntExtra("type_id", TYPE_SHOUHUO);
                int value = getIntent().getIntExtra("type_value", TYPE_SHOUHUO);
                int name = getIntent().getIntExtra("type_name", TYPE_SHOUHUO);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ShouHuoFragment.newInstance(id, value, name), "ShouHuoFragment").commitAllowingStateLoss();
                break;

            case TYPE_FENSI://粉丝
                String money1 = getIntent().getStringExtra("money");
                // The "money" extra must be present, because equals is called on it. For example,
                // "0" gives the title "粉丝" and "12" gives "粉丝(12)".
                if (money1.equals("0")) {
                    mTvTitle.setText("粉丝");
                } else {
                    mTvTitle.setText("粉丝" + "(" + money1 + ")");
                }

                getSupportFragmentManager().beginTransaction().replace(R.id.content, new FensiFragment(), "FensiFragment").commitAllowingStateLoss();
                break;
            case TYPE_GUANZHU://关注
                mTvTitle.setText("关注");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new GuanzhuFragment(), "GuanzhuFragment").commitAllowingStateLoss();
                break;
            case TYPE_JIFEN://积分
                // Green bar, white back icon and white title. The same styling is repeated for
                // TYPE_JIPAIDETAIL and TYPE_ORDERDETAIL.
                mBackIMG.setImageResource(R.mipmap.ic_white_back);
                findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor("#4CAF7A"));
                mTvTitle.setTextColor(Color.parseColor("#ffffff"));
                mTvTitle.setText("积分明细");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new JifenFragment(), "JifenFragment").commitAllowingStateLoss();
                break;
            case TYPE_PAIMAICHANG://拍卖场
                mTvTitle.setText("拍卖场");
                // Every missing extra falls back to 32, including the two doubles, which become
                // 32.0.
                int typeId = getIntent().getIntExtra("type_id", TYPE_PAIMAICHANG);
                int valueId = getIntent().getIntExtra("type_value", TYPE_PAIMAICHANG);
                double maxPrice = getIntent().getDoubleExtra("max_price", TYPE_PAIMAICHANG);
                double increaseMoney = getIntent().getDoubleExtra("increase_money", TYPE_PAIMAICHANG);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, AuctionFragment.newInstance(typeId, valueId, maxPrice, increaseMoney), "AuctionFragment").commitAllowingStateLoss();
                break;
            case TYPE_ORDER://全部订单
                mTvTitle.setText("全部订单");
                // "type_id" picks the order list. It defaults to 33 when absent.
                int orderId = getIntent().getIntExtra("type_id", TYPE_ORDER);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, OrderFragment.newInstance(orderId), "OrderFragment").commitAllowingStateLoss();
                break;
            case TYPE_VIP://会员权益
                mTvTitle.setText("会员权益");
                // The title is set, but the whole bar is hidden, so the text never shows.
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new AllVipFragment(), "AllVipFragment").commitAllowingStateLoss();
                break;
            case TYPE_JIPAI://我的寄拍
                mTvTitle.setText("我的寄拍");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new JipaiFragment(), "JipaiFragment").commitAllowingStateLoss();
                break;

            case TYPE_JINGPAI://我的竞拍
                mTvTitle.setText("我的竞拍");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new MyJingPaiFragment(), "MyJingPaiFragment").commitAllowingStateLoss();
                break;
            case TYPE_JIPAIDETAIL://寄拍详情
                // Same green styling as TYPE_JIFEN, applied before the id is read.
                findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor("#4CAF7A"));
                mBackIMG.setImageResource(R.mipmap.ic_white_back);
                mTvTitle.setTextColor(Color.parseColor("#ffffff"));
                int idjp = getIntent().getIntExtra("type_id", TYPE_JIPAIDETAIL);
                mTvTitle.setText("寄拍详情");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, JipaiDetailFragment.newInstance(idjp), "JipaiDetailFragment").commitAllowingStateLoss();
                break;

            case TYPE_ORDERDETAIL://我的已购详情
                findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor("#4CAF7A"));
                mBackIMG.setImageResource(R.mipmap.ic_white_back);
                mTvTitle.setTextColor(Color.parseColor("#ffffff"));
                // Besides "type_id", three address strings are forwarded in the order
                // OrderDetailFragment.newInstance takes them.
                int id7 = getIntent().getIntExtra("type_id", TYPE_ORDERDETAIL);
                mTvTitle.setText("订单详情");
                String address = getIntent().getStringExtra("address");
                String realName = getIntent().getStringExtra("realname");
                String telephone = getIntent().getStringExtra("telephone");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, OrderDetailFragment.newInstance(id7, address, realName, telephone), "OrderDetailFragment").commitAllowingStateLoss();
                break;
            case TYPE_WULIUDETAIL://物流详情
                // "type_id" defaults to 39 when absent.
                int orderID = getIntent().getIntExtra("type_id", TYPE_WULIUDETAIL);
                mTvTitle.setText("查看物流");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, WuliuFragment.newInstance(orderID), "WuliuFragment").commitAllowingStateLoss();
                break;
            case TYPE_FANSDETAIL://粉丝详情
                // "type_id" defaults to 40 when absent.
                int iddd = getIntent().getIntExtra("type_id", TYPE_FANSDETAIL);
                mTvTitle.setText("粉丝收益");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, FansDetailFragment.newInstance(iddd), "FansDetailFragment").commitAllowingStateLoss();
                break;
            // No title is set, because the bar is hidden for this page.
            case TYPE_HUIGOU_MAIN://回购主页
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new HuiGouMainFragment(), "HuiGouMainFragment").commitAllowingStateLoss();
                break;
            case TYPE_INVITE://邀请好友
                mTvTitle.setText("邀请好友");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new InviteFragment(), "InviteFragment").commitAllowingStateLoss();
                break;
            // Hides the bar and reads three extras. The int defaults are 43 and "type_name" may be
            // null.
            case TYPE_GOODS_A://商品a详情界面
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                int id1 = getIntent().getIntExtra("type_id", TYPE_GOODS_A);
                int stockType = getIntent().getIntExtra("type_value", TYPE_GOODS_A);
                String stockId = getIntent().getStringExtra("type_name");
                // Only stockType 2 or 3 gets the auction detail fragment. Any other value,
                // including the default 43, gets the direct-purchase fragment, which also takes
                // stockId.
                if (stockType == 2 || stockType == 3) {//竞拍
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, PaiMaiGoodsDetailsFragment.newInstance(id1, stockType), "PaiMaiGoodsDetailsFragment").commitAllowingStateLoss();
                } else {//直购
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, GoodsDetailsFragment.newInstance(id1, stockType, stockId), "GoodsDetailsFragment").commitAllowingStateLoss();
                }
                break;
            case TYPE_PAYOK:
                // Clears the default title text while keeping the bar and back button.
                mTvTitle.setText("");
                int id2 = getIntent().getIntExtra("type_id", TYPE_PAYOK);
                // "price" defaults to 44.0 when absent.
                double price = getIntent().getDoubleExtra("price", TYPE_PAYOK);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, PayOkFragment.newInstance(id2, price), "PayOkFragment").commitAllowingStateLoss();
                break;
            case TYPE_SHOUHUOOK:
                mTvTitle.setText("");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new ShouHuoOkFragment(), "ShouHuoOkFragment").commitAllowingStateLoss();
                break;
            case TYPE_THOK:
                mTvTitle.setText("");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new TuiHuanFragment(), "TuiHuanFragment").commitAllowingStateLoss();
                break;
            case TYPE_ZFMM://设置支付密码
                mTvTitle.setText("设置支付密码");
                String money4 = getIntent().getStringExtra("money");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, SetPasswordFragment.newInstance(money4), "SetPasswordFragment").commitAllowingStateLoss();
                break;
            case TYPE_HGOK:
                mTvTitle.setText("");
                // "type_id" defaults to 48 when absent.
                int id4 = getIntent().getIntExtra("type_id", TYPE_HGOK);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, HuiGouOkFragment.newInstance(id4), "HuiGouOkFragment").commitAllowingStateLoss();
                break;
            case TYPE_INTERACTIVE:
                mTvTitle.setText("聊天室");
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                // Reads the same four keys as TYPE_PAIMAICHANG with the same default, 32, not 49.
                // The bar is hidden, so the title above is never shown.
                int id5 = getIntent().getIntExtra("type_id", TYPE_PAIMAICHANG);
                int value5 = getIntent().getIntExtra("type_value", TYPE_PAIMAICHANG);
                double max5 = getIntent().getDoubleExtra("max_price", TYPE_PAIMAICHANG);
                double increase5 = getIntent().getDoubleExtra("increase_money", TYPE_PAIMAICHANG);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, LiveMainFragment.newInstance(id5, value5, max5, increase5), "LiveMainFragment").commitAllowingStateLoss();
                break;
            case TYPE_GROUP_GOODS://便民团购分类
                // The title comes straight from "type_name".
                String typeName = getIntent().getStringExtra("type_name");
                mTvTitle.setText(typeName);
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText("搜索");
                // Same view as mTvRight. It opens the TYPE_SEARCH page, which then uses its own
                // default tradeType of 1.
                findViewById(R.id.tv_right_title).setOnClickListener(v -> {
                    Activities.startSingleWithTitleActivity(SingeFragmentWithTitleActivity.this, TYPE_SEARCH);
                });
                String typeId5 = getIntent().getStringExtra("type_value");
                // Five cases build ClassifyFragment under the same tag. They differ in the
                // stockType default: 1 here, 0 for TYPE_CLASSIFY and TYPE_GROUP_CLASSIFY, 2 for
                // TYPE_GROUP_SHOP and 3 for TYPE_YIKOUJIA.
                int stockType1 = getIntent().getIntExtra("stockType", 1);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ClassifyFragment.newInstance(typeId5, stockType1), "ClassifyFragment").commitAllowingStateLoss();
                break;
            case TYPE_CLASSIFY://分类
                String typeName1 = getIntent().getStringExtra("type_name");
                mTvTitle.setText(typeName1);
                String typeId1 = getIntent().getStringExtra("type_value");
                // "type_value" is read as a string here, unlike the int reads in the detail cases.
                int stockType2 = getIntent().getIntExtra("stockType", 0);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ClassifyFragment.newInstance(typeId1, stockType2), "ClassifyFragment").commitAllowingStateLoss();
                break;
            case TYPE_GROUP_CLASSIFY:
                String typeName0 = getIntent().getStringExtra("type_name");
                mTvTitle.setText(typeName0);
                String typeId0 = getIntent().getStringExtra("type_value");
                int stockType4 = getIntent().getIntExtra("stockType", 0);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ClassifyFragment.newInstance(typeId0, stockType4), "ClassifyFragment").commitAllowingStateLoss();
                break;

            case TYPE_GROUP_SHOP://团购商家详情
                String typeName2 = getIntent().getStringExtra("type_name");
                mTvTitle.setText(typeName2);
                String typeId2 = getIntent().getStringExtra("type_value");
                // The stockType default of 2 is the only thing that sets this case apart from
                // TYPE_GROUP_CLASSIFY.
                int stockType3 = getIntent().getIntExtra("stockType", 2);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ClassifyFragment.newInstance(typeId2, stockType3), "ClassifyFragment").commitAllowingStateLoss();
                break;

            case TYPE_SHOP_HOME://店铺详情
                // The bar is hidden, and ShopHomeFragment gets "type_id", which defaults to 55.
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                mBackIMG.setImageResource(R.mipmap.ic_white_back);
                int shopId1 = getIntent().getIntExtra("type_id", TYPE_SHOP_HOME);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ShopHomeFragment.newInstance(shopId1), "ShopHomeFragment").commitAllowingStateLoss();
                break;

            case TYPE_ORDER_CONFIRM://寄卖解拍订单定义
                String typeName3 = getIntent().getStringExtra("type_name");
                // The title appends "订单" to "type_name". For example, "寄卖" becomes "寄卖订单".
                mTvTitle.setText(typeName3 + "订单");
                int idoft3 = getIntent().getIntExtra("type_id", TYPE_ORDER_CONFIRM);
                int value3 = getIntent().getIntExtra("type_value", TYPE_ORDER_CONFIRM);
                // Only value 5 shows the blue "寄卖规则" link. Any other value leaves the right text
                // hidden.
                if (value3 == 5) {

                    mTvRight.setVisibility(View.VISIBLE);
                    mTvRight.setTextColor(Color.parseColor("#3dadee"));
                    mTvRight.setText("寄卖规则");
                    findViewById(R.id.tv_right_title).setOnClickListener(v -> {

                        // Opens an H5 page at the URL held in App.getInstance().jimaiguize,
                        // passing mContext from the base class.
                        Activities.startH5(mContext, App.getInstance().jimaiguize, "寄卖规则", "2");
                    });
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.content, OrderDefineFragment.newInstance(idoft3, value3), "OrderDefineFragment").commitAllowingStateLoss();
                break;

            case TYPE_ORDER_CHENGONG://下单成功
                mTvTitle.setText("下单成功");
                // Both extras default to 59 when absent.
                int id77 = getIntent().getIntExtra("type_id", TYPE_ORDER_CHENGONG);
                int value77 = getIntent().getIntExtra("type_value", TYPE_ORDER_CHENGONG);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, OrderChengongFragment.newInstance(id77, value77), "OrderChengongFragment").commitAllowingStateLoss();
                break;

            case TYPE_YIKOUJIA:
                String typeName4 = getIntent().getStringExtra("type_name");
                mTvTitle.setText(typeName4);
                String typeId4 = getIntent().getStringExtra("type_value");
                // The stockType default of 3 is the only thing that sets this case apart from the
                // other ClassifyFragment cases.
                int stockType5 = getIntent().getIntExtra("stockType", 3);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ClassifyFragment.newInstance(typeId4, stockType5), "ClassifyFragment").commitAllowingStateLoss();
                break;
            case TYPE_VIP_FULI:
                // Hides the bar and passes "type_value" then "type_name" to the fragment. This is
                // the reverse of the order in which they are read.
                findViewById(R.id.rl_title).setVisibility(View.GONE);
                String minName = getIntent().getStringExtra("type_name");
                String classifyId = getIntent().getStringExtra("type_value");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, ClassifyVipFuliFragment.newInstance(classifyId, minName), "ClassifyVipFuliFragment").commitAllowingStateLoss();
                break;

            // Ten string extras are forwarded in exactly the order BankFragment.newInstance takes
            // them. Any missing key becomes null.
            case TYPE_BANK://银行卡付款
                mTvTitle.setText("银行卡支付");
                String money3 = getIntent().getStringExtra("money");
                String comefrom = getIntent().getStringExtra("comefrom");
                //bank,banktype,abbreviation,bank_card_no,phone_num,cvv2,valid_date
                String bank = getIntent().getStringExtra("bank");
                String banktype = getIntent().getStringExtra("banktype");
                String abbreviation = getIntent().getStringExtra("abbreviation");
                String bank_card_no = getIntent().getStringExtra("bank_card_no");
                String phone_num = getIntent().getStringExtra("phone_num");
                String cvv2 = getIntent().getStringExtra("cvv2");
                String valid_date = getIntent().getStringExtra("valid_date");
                String token_id = getIntent().getStringExtra("token_id");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, BankFragment.newInstance(money3, comefrom, bank, banktype, abbreviation, bank_card_no, phone_num, cvv2, valid_date, token_id), "BankFragment").commitAllowingStateLoss();
                break;
            case TYPE_BANK_LIST://银行卡列表付款
                mTvTitle.setText("选择银行卡");
                String comefrom1 = getIntent().getStringExtra("comefrom");
                String payMoney = getIntent().getStringExtra("payMoney");
                // "comefrom", "payMoney" and "res" go to BankListFragment unchanged.
                String res = getIntent().getStringExtra("res");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, BankListFragment.newInstance(comefrom1, payMoney, res), "BankListFragment").commitAllowingStateLoss();
                break;
            case TYPE_BANK_ADD://添加银行卡
                mTvTitle.setText("银行卡支付");
                // "type_value" carries the origin and "type_name" carries the pay amount;
                // BankAddFragment.newInstance takes them in that order.
                String comefrom11 = getIntent().getStringExtra("type_value");
                String payMoney1 = getIntent().getStringExtra("type_name");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, BankAddFragment.newInstance(comefrom11, payMoney1), "BankAddFragment").commitAllowingStateLoss();
                break;
            case TYPE_JIAOYI_MINGXI://交易明细
                mTvTitle.setText("交易明细");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new MyJiaoYIFragment(), "MyJiaoYIFragment").commitAllowingStateLoss();
                break;
            case TYPE_CUSTOM://我的客户
                mTvTitle.setText("我的客户");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new MyCustomFragment(), "MyCustomFragment").commitAllowingStateLoss();
                break;
            case TYPE_JMDetails://寄卖详情
                mTvTitle.setText("寄卖详情");
                // Both extras default to 76 when absent.
                int idd15 = getIntent().getIntExtra("type_id", TYPE_JMDetails);
                int valuew15 = getIntent().getIntExtra("type_value", TYPE_JMDetails);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, JMDetailsFragment.newInstance(idd15, valuew15), "JMDetailsFragment").commitAllowingStateLoss();
                break;

            case TYPE_KHNUM://总客户
                mTvTitle.setText("总客户数量");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new KehuNumFragment(), "KehuNumFragment").commitAllowingStateLoss();
                break;
            case TYPE_KHMONTH://月新增客户
                mTvTitle.setText("月新增客户");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new KehuMonthFragment(), "KehuMonthFragment").commitAllowingStateLoss();
                break;
            case TYPE_KHMONEY://含金量
                // Here "type_value" supplies the title and "type_name" the fragment argument. This
                // is swapped from the other cases, so callers must fill the keys this way round.
                String typeName7 = getIntent().getStringExtra("type_value");
                String typeId7 = getIntent().getStringExtra("type_name");
                mTvTitle.setText(typeName7);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, JPNumFragment.newInstance(typeId7), "JPNumFragment").commitAllowingStateLoss();
                break;
            case TYPE_KHMMONEY://月竞拍总额
                mTvTitle.setText("月竞拍总额");
                getSupportFragmentManager().beginTransaction().replace(R.id.content, new JPMonthNumFragment(), "JPMonthNumFragment").commitAllowingStateLoss();
                break;
        }
    }

    /**
     * setContentView comes first so the findViewById calls below resolve against this layout.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_singe_fragment_with_title);
        StatusBarUtil.statusBarLight(this);
        if (getIntent() != null) {
            // A missing "type" extra falls back to TYPE_MYINFO.
            mType = getIntent().getIntExtra("type", TYPE_MYINFO);
        }
        // The listener goes on the same view that is then cached as mBackIMG. Tapping it just
        // finishes this activity.
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        mTvTitle = findViewById(R.id.tv_title);
        mBackIMG = findViewById(R.id.iv_title_back);
        mTvRight = findViewById(R.id.tv_right_title);
    }

    /**
     * super runs first so the base handling still happens. Only request code 0 with RESULT_OK is
     * handled: this activity reports RESULT_OK to its own caller and closes, so a success can pass
     * back through a chain of such pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Checks only on ACTION_DOWN, so a drag or release does not hide the keyboard. The event
     * always goes on through super, so the tap still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按下位置不在当前获得焦点的输入框内时隐藏软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A null focus fails the instanceof test in isShouldHideKeyboard, so v.getWindowToken
            // is only reached for a non-null EditText.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v     当前获得焦点的View
     * @param event 触摸事件
     * @return 需要隐藏键盘时返回true
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Any focused view that is not an EditText, or no focus at all, falls through to false.
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            // Gets the field's window coordinates, which are compared with the touch point from
            // the activity's dispatchTouchEvent.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, with left 100, top 200, width 300 and height 50, the box is 100 to 400 by
            // 200 to 250. A tap at (250, 225) keeps the keyboard, while (250, 300) or (100, 225)
            // hides it.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }


    /**
     * Does nothing for a null token. HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly
     * forced it open.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only logs before deferring to super. This two-argument overload is only called for
        // activities that use a persistable mode.
        Log.e("zxffff", "SingeFragmentWithTitleActivity-----onSaveInstanceState");
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onResume() {
        // Logs each lifecycle step under the same tag, after super so the step has already
        // completed.
        super.onResume();
        Log.e("zxffff", "SingeFragmentWithTitleActivity-----onResume");
    }

    @Override
    protected void onPause() {
        // Logs after the framework's pause handling.
        super.onPause();
        Log.e("zxffff", "SingeFragmentWithTitleActivity-----onPause");
    }

    @Override
    protected void onRestart() {
        // Logs when the activity comes back from stopped.
        super.onRestart();
        Log.e("zxffff", "SingeFragmentWithTitleActivity-----onRestart");
    }

    @Override
    protected void onStop() {
        // Logs after the framework's stop handling.
        super.onStop();
        Log.e("zxffff", "SingeFragmentWithTitleActivity-----onStop");
    }

    @Override
    protected void onDestroy() {
        // Logs before super, so the entry appears while the activity is still intact.
        Log.e("zxffff", "SingeFragmentWithTitleActivity-----onDestroy");
        super.onDestroy();
    }
}
