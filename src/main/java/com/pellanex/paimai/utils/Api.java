/*
 * Wraps each server endpoint in a static method that builds a relative path, often with a query
 * string, and hands it with an optional parameter map to one of three dispatchers: get, post and
 * multipartAsync. Each dispatcher passes the request to the one shared Http instance and wraps the
 * caller's Callback. onStart goes straight through, and onSuccess parses the body as JSON and
 * reaches the caller only when its code field is 1; an empty body, text that does not parse, or
 * any other code goes to onFailure instead. In get and post, onFailure then acts on session codes
 * itself: it shows a real-name dialog, clears the stored login and opens the login screen, or
 * opens a web page, and it does not notify the caller. These steps run only when the caller passes
 * a non-null Callback, and they use the Context passed with the request.
 */
package com.pellanex.paimai.utils;

import android.content.Context;
import android.view.Gravity;

import com.pellanex.paimai.BuildConfig;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.toolkit.http.Http;
import com.pellanex.paimai.toolkit.http.HttpImpl;
import com.pellanex.paimai.toolkit.http.Server;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.LkAlertDIalog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static endpoint list. Each method builds a path relative to Server.getApi() and passes it to
 * get, post or multipartAsync. Those three turn non-1 server codes into onFailure, and get and post
 * handle the session-wide codes 10401, 10703 and 10999 themselves.
 */
public class Api {

    /**
     * A single HttpImpl, created when the class loads, serves every request from every method
     * here, so any state it keeps is shared by all endpoints.
     */
    private static final Http http = new HttpImpl();

    // 首页轮播
    public static void indexBanner(Context mContext, Callback callback) {
        get(mContext, Server.getApi(), "api/home", null, callback);
    }
    /**
     * Asks whether a pay password is set. mimaJiaoyan checks an entered one.
     */
    public static void mimaShifo(Context mContext,Callback callback){
        get(mContext,Server.getApi(),"api/user/pay_password/exist",null,callback);
    }
    /**
     * The entered text goes as the form field password. As with every post call,
     * callback.onSuccess fires only when the reply's code is 1, so the caller reads the check
     * result from a successful body or from onFailure.
     */
    public static void mimaJiaoyan(Context mContext,String mima,Callback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("password", mima);
        post(mContext,Server.getApi(),"api/user/pay_password/check",params,callback);
    }
    // 全部分类
    public static void getAllClassify(Context mContext, Callback callback) {
        get(mContext,Server.getApi(),"api/all_classify",null,callback);
    }
    /**
     * All five fields come straight from the arguments as boxed ints and one String, and none is
     * checked here. The caller must supply a real address_id and section_id.
     */
    public static void postIntegralOrder(Context mContext, int type,int goods_id,int address_id,String message,int section_id,Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("goods_id", goods_id);
        params.put("address_id", address_id);
        params.put("message", message);
        params.put("section_id", section_id);
        post(mContext, Server.getApi(), "api/integral/goods/order", params, callback);
    }
    //主页九块的奇的红字
    public static void getHomeGoods(Context mContext,int page,Callback callback) {
        get(mContext,Server.getApi(),"api/home_goods?page="+page,null,callback);
    }
    public static void getIntegralClassify(Context mContext,int key, Callback callback) {
        get(mContext,Server.getApi(), "api/integral/all_classify" , null, callback);
    }
    /**
     * path goes under "api/", so "home" gives "api/home". It is not encoded.
     */
    public static void getClassify(Context mContext,String path, Callback callback) {
        get(mContext,Server.getApi(), "api/"+path , null, callback);
    }
    //首页赢取积分
    public static void infointegral(Context mContext, int page, final int class_id, int sort, final int integral_option_id, final int old_class_id, Callback callback){
        get(mContext,Server.getApi(),"api/integral/goods_v2?class_id="+class_id+"&page="+page+"&sort="+sort+"&integral_option_id="+integral_option_id+"&old_class_id="+old_class_id , null, callback);
    }
    //首页寄卖分类
    public static void infoCategory(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "api/consign/home" , null, callback);
    }
    //直播间余额详情
    public static void getAccount(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "chatroom/account/vals" , null, callback);
    }
    //赠送礼物
    public static void getSendGift(Context mContext,int key, Callback callback) {
        get(mContext,Server.getApi(), "chatroom/send/gift?id="+key , null, callback);
    }
    //拍卖会分类推荐
    public static void getShopGoods(Context mContext, int id, int page, int sort, Callback callback) {
        get(mContext,Server.getApi(),"api/shop/goods?page="+page+"&shop_id="+id+"&sort="+ sort, null, callback);
    }
    //	首页寄卖物品
    public static void infoConsign(Context mContext, int page,int class_id, Callback callback){
        get(mContext,Server.getApi(),"api/consign/goods?class_id="+class_id+"&page="+page, null, callback);
    }
    //分类/店铺/商品列表
    public static void classifyGrid(Context mContext,String key,String id,int page, Callback callback) {
        get(mContext,Server.getApi(),key+"id="+id+"&page="+page,null,callback);
    }
    /**
     * key is put in front of the query without a separator, so it has to end in "?" or "&". For
     * example, key "api/x?" with page 2 and class_id 7 gives "api/x?page=2&class_id=7".
     */
    public static void classifyYiGrid(Context mContext,String key,int page,int class_id, Callback callback) {
        get(mContext,Server.getApi(),key+"page="+page+"&class_id="+class_id,null,callback);
    }
    /**
     * Overload picked by the (String, int, int) parameters. It puts "api/" in front of key and
     * sends id as the type parameter. For example, key "list?" with page 1 and id 3 gives
     * "api/list?page=1&type=3".
     */
    public static void classifyGrid(Context mContext,String key,int page,int id, Callback callback) {
        get(mContext,Server.getApi(),"api/"+key+"page="+page+"&type="+id,null,callback);
    }

    // 商品详情
    public static void GoodsDetails(Context mContext, int id, int type, Callback callback) {
        get(mContext,Server.getApi(),"api/goods/detail?id="+id+"&type="+type, null, callback);
    }

    // 店铺首页推荐
    public static void ShopHomeGrid(Context mContext, int id, Callback callback) {
        get(mContext,Server.getApi(),"api/shop/home?id="+id, null, callback);
    }

    // 拍卖会等待开拍效果
    public static void getPmcWait(Context mContext, int id, int type, Callback callback) {
        get(mContext,Server.getApi(),"api/auction/room?id="+id+"&type="+type, null, callback);
    }

    //积分查询码
    public static void getCode(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(),"api/integral/back_buy?goods_id="+key, null, callback);
    }
    //积分查询码兑换
    public static void getDuiHuan(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(),"api/goods/apply_back_buy?goods_id="+key, null, callback);
    }

    //拼搜索
    public static void search(Context mContext, String keyword,int type,int page, Callback callback){
        get(mContext,Server.getApi(),"api/search_type?search="+encode(keyword)+"&type="+type+"&page="+page, null, callback);
    }

    //拍卖会拍卖
    public static void postOffer(Context mContext, int id, int type, double price, Callback callback) {
        // price goes into the form map as a boxed double. post sends failures on this path
        // straight to the caller, so a rejected bid never shows the real-name dialog and never
        // logs the user out.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("price", price);
        post(mContext, Server.getApi(), "api/auction/offer", params, callback);

    }

    // 商品认领确认订单
    public static void getIntegralOrderConfirm(Context mContext, int goods_id,int type,int section_id, Callback callback) {
        get(mContext,Server.getApi(), "api/integral/goods/order_confirm?goods_id="+goods_id+"&type="+type+"&section_id="+section_id, null, callback);
    }

    //初始化
    public static void systemPush(Context mContext,Callback callback){
        get(mContext,Server.getApi(), "api/init",null, callback);
    }

    // 红包领取记录
    public static void getRedLog(Context mContext, int id, Callback callback) {
        get(mContext,Server.getApi(), "chatroom/redenvelope/logs?id="+id,null, callback);
    }

    //收藏
    public static void addToMyChoose(Context mContext, int id, int type,int collection,Callback callback) {
        // Goods collection sends id, type and the collection value. The shop variant below posts
        // to api/shop/collection with no type field.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("collection", collection);
        params.put("type", type);

        post(mContext, Server.getApi(), "api/goods/collection", params, callback);
    }

    /**
     * Same id and collection fields as addToMyChoose, posted to the shop endpoint. As with any
     * post call, a 10401 reply here clears the session.
     */
    public static void addShopToMyChoose(Context mContext,int id,int collection,Callback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("collection",collection);
        post(mContext,Server.getApi(),"api/shop/collection",params,callback);
    }

    //密码登入
    public static void login(Context mContext, String mobile, String password, Callback callback) {
        // The device block is read from preferences that other code stores under these keys, plus
        // the model and SDK level read at call time. login, yzmlogin and forgetPwd each build this
        // block themselves, so a field added to one is not sent by the others.
        String unique_id = String.valueOf(SPUtils.get("pref_imei", ""));
        String is_root = String.valueOf(SPUtils.get("pref_isroot", ""));
        String is_emulator = String.valueOf(SPUtils.get("pref_issimulation", ""));
        String model = DeviceUtils.getModel();
        // Adding an empty string turns the SDK level into text, so 33 is sent as "33".
        String sys_version = DeviceUtils.getSDKVersion() + "";
        String brand = String.valueOf(SPUtils.get("pref_manufacturer", ""));

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("unique_id", unique_id);
        // package_name, app_version and build_number come from this build's generated BuildConfig.
        // push_id is always the constant text Android in these three requests.
        params.put("package_name",BuildConfig.APPLICATION_ID);
        params.put("platform", "android");
        params.put("push_id", "Android");
        params.put("app_version", BuildConfig.VERSION_NAME);
        params.put("sys_version", sys_version);
        params.put("build_number", BuildConfig.VERSION_CODE);
        params.put("model", model);
        params.put("brand", brand);
        // Both flags must already be stored as integer strings. Otherwise Integer.parseInt throws
        // NumberFormatException on the calling thread before post runs, and neither callback
        // method is called.
        params.put("is_root", Integer.parseInt(is_root));
        params.put("is_emulator", Integer.parseInt(is_emulator));
        post(mContext, Server.getApi(), "api/password_login", params, callback);
    }
    //验证码登入
    public static void yzmlogin(Context mContext, String mobile, String code, Callback callback) {
        // Same device block as login, with the SMS code in place of the password. Keep the field
        // names in step with the other two builders by hand.
        String unique_id = String.valueOf(SPUtils.get("pref_imei", ""));
        String is_root = String.valueOf(SPUtils.get("pref_isroot", ""));
        String is_emulator = String.valueOf(SPUtils.get("pref_issimulation", ""));
        String model = DeviceUtils.getModel();
        String sys_version = DeviceUtils.getSDKVersion() + "";
        String brand = String.valueOf(SPUtils.get("pref_manufacturer", ""));

        Map<String, Object> params = new HashMap<>();

        params.put("mobile", mobile);
        params.put("code", code);
        params.put("unique_id", unique_id);
        params.put("package_name",BuildConfig.APPLICATION_ID);

        params.put("platform", "android");
        params.put("push_id", "Android");
        params.put("app_version", BuildConfig.VERSION_NAME);
        params.put("sys_version", sys_version);
        params.put("build_number", BuildConfig.VERSION_CODE);
        params.put("model", model);
        params.put("brand", brand);
        // Same rule as in login: the stored root and emulator flags must parse as integers, or
        // this throws before any request starts.
        params.put("is_root", Integer.parseInt(is_root));
        params.put("is_emulator", Integer.parseInt(is_emulator));
        post(mContext, Server.getApi(), "api/sms_login", params, callback);
    }

    // 发送短信验证码
    public static void sendSmsCode(Context mContext, String mobile, int type, Callback callback) {
        // Only the stored unique id is added from the device data. type is sent unchanged as an
        // int, and mobile is not validated here.
        String unique_id = String.valueOf(SPUtils.get("pref_imei", ""));
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("unique_id", unique_id);
        params.put("type", type);
        post(mContext, Server.getApi(), "api/send_sms_code", params, callback);
    }

    //分享
    public static void getShare(Context mContext, Callback callback) {
        // Passes an empty map where most GET calls pass null. The effect of either is decided
        // inside Http.getAsync.
        HashMap<String, Object> params = new HashMap<>(); //请求参数
        get(mContext,Server.getApi(),"api/user/share",params,callback);
    }
    //设置订单地址
    public static void setOrderAddress(Context mContext, int order_id, int address_id, Callback callback) {
        // Both ids go as form fields. The server checks whether the order and address belong to
        // the user.
        Map<String, Object> params = new HashMap<>();
        params.put("address_id", address_id);
        params.put("order_id", order_id);
        post(mContext, Server.getApi(), "api/user/order/set_address", params, callback);
    }
    //寄卖设置密码
    public static void setPassword(Context mContext, String pass, Callback callback) {
        // Both fields always carry the same text, so any check that the two agree is met by this
        // call. A second entry typed by the user has to be compared before calling.
        Map<String, Object> params = new HashMap<>();
        params.put("password", pass);
        params.put("conf_password", pass);
        post(mContext, Server.getApi(), "api/user/set_password", params, callback);
    }

    // 忘记密码
    public static void forgetPwd(Context mContext, String mobile, String password, String code, Callback callback) {
        // Sends mobile, code and the new password together with the same device block as login, so
        // the same integer-string rule applies to the two stored flags.
        String unique_id = String.valueOf(SPUtils.get("pref_imei", ""));
        String is_root = String.valueOf(SPUtils.get("pref_isroot", ""));
        String is_emulator = String.valueOf(SPUtils.get("pref_issimulation", ""));
        String model = DeviceUtils.getModel();
        String sys_version = DeviceUtils.getSDKVersion() + "";
        String brand = String.valueOf(SPUtils.get("pref_manufacturer", ""));

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("unique_id", unique_id);
        params.put("package_name",BuildConfig.APPLICATION_ID);
        params.put("platform", "android");
        params.put("push_id", "Android");
        params.put("app_version", BuildConfig.VERSION_NAME);
        params.put("sys_version", sys_version);
        params.put("build_number", BuildConfig.VERSION_CODE);
        params.put("model", model);
        params.put("brand", brand);
        // parseInt throws here too if either stored flag is not an integer string, and no reset
        // request is sent.
        params.put("is_root", Integer.parseInt(is_root));
        params.put("is_emulator", Integer.parseInt(is_emulator));
        post(mContext, Server.getApi(), "api/forget_password", params, callback);
    }

    // 上传头像
    public static void uploadHead(Context mContext, String img, Callback callback) {
        // The String overload goes through post, so unlike the File overload it gets session
        // handling: a 10401 reply clears the stored token and opens the login screen.
        Map<String, Object> params = new HashMap<>();
        params.put("head_img", img);
        post(mContext, Server.getApi(), "api/user/info/upload_head", params, callback);
    }

    /**
     * The File overload sends head_img as a multipart part through multipartAsync, so mContext is
     * not used and there is no session handling. The String overload sends it as a form field
     * through post.
     */
    public static void uploadHead(Context mContext, File file, Callback callback) {
        // The params map stays empty and is still passed. Only the head_img file part carries
        // data.
        HashMap<String, Object> params = new HashMap<>();
        Map<String, File> mapFiles = new HashMap<>();
        mapFiles.put("head_img", file);
        multipartAsync(Server.getApi(), "api/user/info/upload_head", params, mapFiles, callback);
    }
    // 修改昵称
    public static void fixNickName(Context mContext, String nickname, Callback callback) {
        // nickname goes as a form field unchanged. It is not trimmed or checked for length here.
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        post(mContext, Server.getApi(), "api/user/info/nickname", params, callback);
    }

    // 获取银行卡的基本信息
    public static void getBankInfo(Context mContext, String key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/jktpay/query_bankaddress?bankcard="+encode(key), null, callback);
    }

    // 可用充值渠道
    public static void getRecharge(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "api/user/account/usable_channels", null, callback);
    }

    //银行卡充值第二步
    public static void getConfirmBankPay(Context mContext, String pay_token, String token_id, String phone_check_code, Callback callback) {
        get(mContext,Server.getApi(), "api/user/jktpay/agrmt_pay_confirm?pay_token="+encode(pay_token)+"&token_id="+encode(token_id)+"&phone_check_code="+encode(phone_check_code), null, callback);

    }
    //二维码充值第二步 支付宝/微信/聚卡通
    public static void getPay(Context mContext, String money,String channel,Callback callback) {
        get(mContext,Server.getApi(), "api/user/account/recharge?money="+encode(money)+"&channel="+encode(channel), null, callback);
    }
    //银行卡充值第一步充值
    public static void getBankPay(Context mContext, String money, String channel,String bank_card_no, String phone_num, String bank_name,String bank_code,String bank_card_type,String cvv2,String valid_date,String token_id, Callback callback) {
        get(mContext,Server.getApi(), "api/user/account/recharge?money="+encode(money)+"&channel="+encode(channel)+"&bank_card_no="+encode(bank_card_no)+"&phone_num="+encode(phone_num)+"&bank_name="+encode(bank_name)+"&bank_code="+encode(bank_code)+"&bank_card_type="+encode(bank_card_type)+"&cvv2="+encode(cvv2)+"&valid_date="+encode(valid_date)+"&token_id="+encode(token_id), null, callback);
    }
    /**
     * One of three postOrderDetail overloads that all post to api/user/order/pay, told apart by
     * their parameter lists. This one sends the full card details with order_id and channel.
     */
    public static void postOrderDetail(Context mContext, int id,int channel,String bank_card_no, String phone_num, String bank_name,String bank_code,String bank_card_type,String cvv2,String valid_date,String token_id, Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", id);
        params.put("channel", channel);
        params.put("bank_card_no", bank_card_no);
        params.put("phone_num", phone_num);
        params.put("bank_name", bank_name);
        params.put("bank_code", bank_code);
        params.put("bank_card_type", bank_card_type);
        params.put("cvv2", cvv2);
        params.put("valid_date", valid_date);
        params.put("token_id", token_id);
        post(mContext, Server.getApi(), "api/user/order/pay", params, callback);
    }

    //银行卡第二步充值
    public static void postOrderDetail(Context mContext, int id,int channel,String token_id, Callback callback) {
        // The token_id overload sends only order_id, channel and token_id, with no card fields.
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", id);
        params.put("channel", channel);
        params.put("token_id", token_id);
        post(mContext, Server.getApi(), "api/user/order/pay", params, callback);

    }

    //一口价微信支付宝充值
    public static void getYiKouJiaPay(Context mContext, int goodsId,int addrId,String msg,int channel,Callback callback) {
        // One of three getYiKouJiaPay overloads posting to api/one_price/order. This one sends
        // only channel, goods, address and message. Despite the name it uses post.
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("goods_id", goodsId);
        params.put("address_id", addrId);
        params.put("message", msg);
        post(mContext, Server.getApi(), "api/one_price/order", params, callback);
    }
    //一口价银行卡充值
    public static void getYiKouJiaPay(Context mContext, int goodsId,int addrId,String msg,int channel,String bank_card_no, String phone_num, String bank_name,String bank_code,String bank_card_type,String cvv2,String valid_date,String token_id, Callback callback) {
        // The card overload adds the full card fields to the same four order fields. Otherwise it
        // posts the same way as the short overload.
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("goods_id", goodsId);
        params.put("address_id", addrId);
        params.put("message", msg);
        params.put("bank_card_no", bank_card_no);
        params.put("phone_num", phone_num);
        params.put("bank_name", bank_name);
        params.put("bank_code", bank_code);
        params.put("bank_card_type", bank_card_type);
        params.put("cvv2", cvv2);
        params.put("valid_date", valid_date);
        params.put("token_id", token_id);
        post(mContext, Server.getApi(), "api/one_price/order", params, callback);
    }

    /**
     * Told apart from the short overload only by the String token_id placed before channel.
     * Passing arguments in the wrong order will not compile, which keeps the two apart.
     */
    public static void getYiKouJiaPay(Context mContext, int goodsId,int addrId,String msg,String token_id,int channel, Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("goods_id", goodsId);
        params.put("address_id", addrId);
        params.put("token_id", token_id);
        params.put("message", msg);
        post(mContext, Server.getApi(), "api/one_price/order", params, callback);
    }

    /**
     * key is the page, put into the query as a String without encoding, so it must already be
     * plain digits to form a valid URL.
     */
    public static void getFans(Context mContext, String key, Callback callback) {
        get(mContext,Server.getApi(),"api/user/fans?page="+key,null, callback);
    }
    /**
     * id fills fans_id and key fills page. For example, id 12 and key "3" give
     * "api/user/fans/earnings?fans_id=12&page=3".
     */
    public static void getFansDetail(Context mContext, String key, int id, Callback callback) {
        get(mContext,Server.getApi(), "api/user/fans/earnings?fans_id="+id+"&page="+key,null, callback);
    }

    // 我的 - 积分详情
    public static void getJifen(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "api/user/integral/home",null, callback);
    }
    /**
     * key is the page number of the points history. Its int type keeps the query free of
     * characters that would need encoding.
     */
    public static void getJifenDetail(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/integrals?page="+key,null, callback);
    }

    // 我的 - 我的关注 - 关注商品
    public static void getFollowSP(Context mContext, String key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/collection/goods?page="+key,null, callback);
    }
    // 我的 - 我的关注 - 关注店铺
    public static void getFollowDP(Context mContext, String key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/collection/shops?page="+key,null, callback);
    }
    // 我的 - 我的关注 - 批量清除
    public static void getClean(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "api/user/collection/rm_invalid",null, callback);
    }

    //我的 - 余额
    public static void getUserMoney(Context mContext,Callback callback){
        // Empty map instead of null, as in getShare. The query holds nothing, so the map is the
        // only place extra fields could go.
        HashMap<String, Object> params = new HashMap<>();//请求参数
        get(mContext,Server.getApi(),"api/user/account/home",params,callback);
    }

    // 我的 - 余额详情
    public static void getAcDetail(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/accounts?page="+key,null, callback);
    }
    // 我代购的 - 代购详情 - 寄卖 + 积分
    public static void getOrderTabDetail(Context mContext, int page, int type, Callback callback) {
        get(mContext,Server.getApi(), "api/user/orders?page="+page+"&type="+type,null, callback);
    }
    // 我代购的 - 代购详情 - 积分
    public static void getTabDetail(Context mContext, int key, int id, Callback callback) {
        get(mContext,Server.getApi(), "api/user/consigns/v2?page="+key+"&type="+id,null, callback);
    }
    // 我代购的 - 代购详情 - 积分
    public static void getJPDetail(Context mContext, int id, Callback callback) {
        get(mContext,Server.getApi(), "api/user/consign/detail?id="+id,null, callback);
    }
    // 我的寄卖 - 寄卖详情
    public static void getJMDetail(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/consign_sell/detail?id="+key,null, callback);
    }
    // 我的寄卖 - 寄卖 - 订单详情
    public static void getOrderDetail(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/order?id="+key,null, callback);
    }
    // 我的寄卖 - 寄卖 - 确认收货
    public static void getConfirmShouhuo(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/order/confirm_delivery?id="+key,null, callback);
    }
    // 我的寄卖 - 寄卖 - 回购请求
    public static void getBuyback(Context mContext, int id, int key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/order/confirm_buyback?id="+id+"&is_buyback="+key,null, callback);
    }
    // 我的寄卖 - 寄卖 - 当前还在拍的商品
    public static void getCurrent(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "api/current/goods",null, callback);
    }

    // 直播大厅直播间列表

    public static void getLiveroom(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "chatroom/live/init",null, callback);
    }
    // 直播大厅 - 直播申请
    public static void getApply(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "chatroom/broadcast/apply",null, callback);
    }
    // 寄卖详情 -退货
    public static void getTH(Context mContext, int id, Callback callback) {
        get(mContext,Server.getApi(), "api/user/order/apply_return?id="+id,null, callback);
    }


    //  我寄卖回购记录的详情
    public static void getHuiGouDetail(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/consign_sell/list?page="+key+"&type=1",null, callback);
    }

    //  寄卖我的客户
    public static void getKehuNum(Context mContext, int key, int id,  Callback callback) {
        get(mContext,Server.getApi(), "api/user/fans/list?page="+key+"&type="+id,null, callback);
    }

    //  寄卖我的客户的月的年月和月份
    public static void getJPMonth(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "api/user/fans/rewards/monthly",null, callback);
    }
    //  寄卖我的客户的月份详情
    public static void getJPMonth(Context mContext, int key,String num,  Callback callback) {
        get(mContext,Server.getApi(), "api/user/fans/rewards?page="+key+"&month_id="+encode(num),null, callback);
    }

    // 寄卖我的回购记录详情
    public static void getHuiGouDetailB(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/consign_sell/list?page="+key+"&type=2",null, callback);
    }

    // 我的客户首页
    public static void getMyKeHu(Context mContext, Callback callback) {
        get(mContext,Server.getApi(), "api/user/fans/home",null, callback);
    }

    //  我的委托 - 有订单
    public static void getTabWtDetail(Context mContext, int type, int nowPage, int consignType, String month, Callback callback) {
        get(mContext,Server.getApi(),"api/user/auction/offer_logs/v2?type="+type+"&page="+nowPage+"&status="+consignType + "&month="+encode(month), null, callback);
    }

    // 我的 - 提现
    public static void tixian(Context mContext, String money, Callback callback) {
        get(mContext,Server.getApi(), "api/user/withdrawal?money="+encode(money),null, callback);
    }
    // 我的寄卖 - 物流详情
    public static void getWuliuDetail(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(), "api/user/order/delivery_info?id="+key,null, callback);
    }
    // 拆红包
    public static void getOpenRed(Context mContext, int key, Callback callback) {
        get(mContext,Server.getApi(), "chatroom/open/redenvelope?id="+key,null, callback);
    }
    /**
     * The shortest order-pay overload sends only order_id and channel, the same fields the longer
     * overloads start with.
     */
    public static void postOrderDetail(Context mContext, int id,int channel, Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", id);
        params.put("channel", channel);
        post(mContext, Server.getApi(), "api/user/order/pay", params, callback);

    }

    // 发送聊天信息
    public static void postSendMsg(Context mContext, String text, Callback callback) {
        // Sends text as a single form field. An empty string is sent as it is.
        Map<String, Object> params = new HashMap<>();
        params.put("text", text);
        post(mContext, Server.getApi(), "chatroom/send/text", params, callback);
    }
    // 直播间发红包
    public static void postRedEnvelope(Context mContext, String type,double price,int num, Callback callback) {
        // type here is a String, unlike the int type fields elsewhere. price is renamed to amount
        // in the form body.
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("amount", price);
        params.put("num", num);
        post(mContext, Server.getApi(), "chatroom/send/redenvelope", params, callback);
    }

    // 设置提现密码
    public static void postPayPassword(Context mContext, String code,String pass, Callback callback) {
        // code is the verification code and pass the new pay password. Both are sent as given.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("password", pass);
        post(mContext, Server.getApi(), "api/user/pay_password/set", params, callback);
    }

    //我的界面
    public static void getUserDetail(Context mContext, Callback callback){
        // Path api/personal has its own rule in get: a 10401 reply is passed to this callback and
        // does not clear the session or open the login screen.
        HashMap<String, Object> params = new HashMap<>(); //请求参数
        get(mContext,Server.getApi(),"api/personal",params,callback);
    }
    /**
     * Unlike getUserDetail, a 10401 reply here goes through the normal session-expiry path in get.
     */
    public static void getMineDetail(Context mContext, Callback callback){
        HashMap<String, Object> params = new HashMap<>(); //请求参数
        get(mContext,Server.getApi(),"api/user/info",params,callback);
    }

    //Vip升级
    public static void getVipUpgrade(Context mContext,int key, Callback callback){
        // key becomes the type query parameter. The empty map adds no further fields.
        HashMap<String, Object> params = new HashMap<>(); //请求参数
        get(mContext,Server.getApi(),"api/user/vip/upgrade?type="+key,params,callback);
    }
    /**
     * Same type query as getVipUpgrade, on the info path. The empty params map is passed along
     * unchanged.
     */
    public static void getVipDetail(Context mContext,int key, Callback callback){
        HashMap<String, Object> params = new HashMap<>(); //请求参数
        get(mContext,Server.getApi(),"api/user/vip/info?type="+key,params,callback);
    }
    /**
     * The invite code is posted as given. Whether it is valid is known only from the reply's code.
     */
    public static void setInviteCode(Context mContext,String inviteCode, Callback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("invite_code", inviteCode);
        post(mContext, Server.getApi(), "api/user/info/invite_code", params, callback);
    }
    //收货地址列表
    public static void getShouHuo(Context mContext, Callback callback){
        // Read-only address list. The empty params map is passed through to get.
        HashMap<String, Object> params = new HashMap<>(); //请求参数
        get(mContext,Server.getApi(),"api/user/all_address",params,callback);
    }

    public static void deShouHuo(Context mContext,int key, Callback callback){
        // Deletes through a GET request with the id in the query. Like every get call, a 10401
        // reply clears the stored session instead of reaching this callback.
        HashMap<String, Object> params = new HashMap<>(); //请求参数
        get(mContext,Server.getApi(),"api/user/address/delete?id="+key,params,callback);
    }
    /**
     * Loads one address by id, so a form can be filled before setShouHuo saves it back.
     */
    public static void getSingle(Context mContext,int key, Callback callback){
        get(mContext,Server.getApi(),"api/user/address?id="+key,null,callback);
    }
    /**
     * Sends id together with the address fields. The meaning of a given id value is decided by the
     * server, and isDefault goes through as the int it receives.
     */
    public static void setShouHuo(Context mContext,int id,int areaId,int isDefault,String realname,String telephone,String address, Callback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("id",id);
        params.put("realname", realname);
        params.put("telephone", telephone);
        params.put("area_id", areaId);
        params.put("address", address);
        params.put("is_default", isDefault);
        post(mContext, Server.getApi(), "api/user/address", params, callback);
    }

    //提现
    public static void tixian(Context mContext,String account,String money,String tradePwd, Callback callback){
        // Two tixian overloads exist. This one posts account, money and trade_pwd to
        // api/index/pay/extractMoney, while the other sends only an encoded money value in a GET
        // query.
        Map<String, Object> params = new HashMap<>();
        params.put("account",account);
        params.put("money", money);
        params.put("trade_pwd", tradePwd);
        post(mContext, Server.getApi(), "api/index/pay/extractMoney", params, callback);
    }
    //添加银行卡
    public static void submitBank(Context mContext,String bankName,String bankNum,String bankAddr, Callback callback){
        // The three bank fields go as form fields. Local copies of them are the bank_* preferences
        // that the 10401 handling clears.
        Map<String, Object> params = new HashMap<>();
        params.put("bank_name",bankName);
        params.put("bank_number",bankNum);
        params.put("bank_address",bankAddr);
        post(mContext, Server.getApi(), "api/user/info/bank", params, callback);
    }

    //提交身份证  获取身份证
    public static void uploadId(Context mContext,String name,String id, Callback callback){
        // Posts the real name and ID number to the same path that getIdcard reads with GET.
        Map<String, Object> params = new HashMap<>();
        params.put("realname",name);
        params.put("idcard_no",id);
        post(mContext, Server.getApi(), "api/user/info/idcard", params, callback);
    }
    /**
     * GET on the path that uploadId posts to, so both share the one server resource.
     */
    public static void getIdcard(Context mContext, Callback callback){
        get(mContext, Server.getApi(), "api/user/info/idcard",null, callback);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch branch cannot run in
     * practice. A null value returns null, which string concatenation then writes into the URL as
     * the text null.
     */
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Every GET endpoint goes through here. path is kept in the inner class so onFailure can tell
     * api/personal apart, and mContext is kept for dialogs and screen changes.
     */
    private static void get(Context mContext, String host, String path, Map<String, Object> params, Callback callback) {
        http.getAsync(host, path, params, new Callback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            // A successful transport result is not yet a success. The body must be non-empty JSON
            // whose code field is 1. For example, {"code":0,"msg":"x"} goes to onFailure(0, "x",
            // body).
            @Override
            public void onSuccess(String result) {
                // Calls this wrapper's own onFailure, not the caller's, so an empty body gets the
                // same handling as a server error code: -1 with empty msg and data.
                if (result == null || result.isEmpty()) {
                    onFailure(-1, "", "");
                    return;
                }
                // A parse error is swallowed. jsonObject stays null, and the next check turns the
                // bad body into onFailure(-1, "", result).
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                }
                if (jsonObject == null) {
                    onFailure(-1, "", result);
                    return;
                }
                // A missing or non-numeric code field reads as -1, so the reply counts as a
                // failure and never as a success.
                int code = jsonObject.optInt("code", -1);
                if (code != 1) {
                    // optString gives an empty string when msg is missing. The whole body is
                    // passed as data, so later branches such as 10999 can read more fields from
                    // it.
                    String msg = jsonObject.optString("msg");
                    onFailure(code, msg, result);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String data) {
                // With a null callback, all handling is skipped, including logout and dialogs. So
                // a fire-and-forget call never triggers the session steps below.
                if (callback != null) {
                    // Code 10703 shows a dialog with the server's msg, offering "去实名" to open the
                    // user-verify screen or "取消" to close it. The caller's callback is not told,
                    // so any loading state the caller set is left to it.
                    if (errorCode == 10703) {

                        final LkAlertDIalog dIalog = new LkAlertDIalog(mContext);
                        dIalog.setContentText(msg, Gravity.CENTER)
                                .showConfirm(true).setCancelText("取消").setConfirmText("去实名").setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                            @Override
                            public void confirm() {

                                // Opens the verify screen before dismissing the dialog. Both use
                                // the same mContext the request was made with.
                                Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_USER_VERIFY);
                                dIalog.dismiss();
                            }
                        }).setCancelListener(new LkAlertDIalog.CancelListener() {
                            @Override
                            public void cancel() {
                                dIalog.dismiss();
                            }
                        }).show();
                    } else if (errorCode == 10401) {
                        // The personal page may be loaded while logged out, so there a 10401 goes
                        // to the caller and the session is not cleared.
                        if (path.equals("api/personal")) {
                            callback.onFailure(errorCode, msg, data);
                        } else {
                            // Clears the token and the three stored bank fields, blanks the token
                            // in the in-memory user info and in SpManage, then opens login. All
                            // three token stores are reset so none still holds the old session.
                            SPUtils.put("token", "");
                            SPUtils.put("bank_name", "");
                            SPUtils.put("bank_number", "");
                            SPUtils.put("bank_address", "");
                            // userInfos may be null when no user data has been loaded, so only an
                            // existing object has its token cleared.
                            if (App.getInstance().userInfos != null) App.getInstance().userInfos.token = "";
                            SpManage.getInstance().putToken("");
                            Activities.startLogin(mContext);
                        }
                    }else if(errorCode == 10999) {
                        // Code 10999 carries a page to open. The body's data field is read as
                        // text, parsed again, and its title and url are passed to
                        // Activities.startH5 with the mode "2".
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                            String content = jsonObject.getString("data");
                            jsonObject = new JSONObject(content);
                            String title = jsonObject.getString("title");
                            String url = jsonObject.getString("url");
                            Activities.startH5(mContext,url,title,"2");
                        } catch (JSONException e) {
                            // A malformed 10999 body is only logged. Neither the caller nor the
                            // user hears of it.
                            e.printStackTrace();
                        }
                    }else {
                        // When data is exactly the text "500", the caller gets the fixed message
                        // "网络异常" in place of msg. Any other data keeps the server's msg.
                        if (data.equals("500")) {
                            callback.onFailure(errorCode, "网络异常", data);
                        } else {
                            callback.onFailure(errorCode, msg, data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same wrapping as get for form POST requests, with two differences: one path skips session
     * handling, and 10401 has no api/personal exception.
     */
    private static void post(Context mContext, String host, String path, Map<String, Object> params, Callback callback) {
        http.postAsync(host, path, params, new Callback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Empty, unparsable or non-1 replies go to this wrapper's onFailure with -1 or the
                // server code, exactly as in get.
                if (result == null || result.isEmpty()) {
                    onFailure(-1, "", "");
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                }
                if (jsonObject == null) {
                    onFailure(-1, "", result);
                    return;
                }

                // A missing code field reads as -1, which is treated as a failure.
                int code = jsonObject.optInt("code", -1);
                if (code != 1) {
                    // The full body goes along as data so that the 10999 branch can read its data
                    // field.
                    String msg = jsonObject.optString("msg");
                    onFailure(code, msg, result);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String data) {
                // With a null callback, nothing below runs, not even the logout for 10401.
                if (callback != null) {
                    // 出价失败时不弹窗也不退出登录，直接交给调用方
                    if (path.equals("api/auction/offer")) {

                        // On this path every code, including 10401, 10703 and 10999, reaches the
                        // caller. Only the "500" data case has its message replaced.
                        if (data.equals("500")) {
                            callback.onFailure(errorCode, "网络异常", data);
                        } else {
                            callback.onFailure(errorCode, msg, data);
                        }
                    }else {
                        // Same real-name dialog as in get. It replaces the caller's callback for
                        // this reply.
                        if (errorCode == 10703){

                            final LkAlertDIalog dIalog = new LkAlertDIalog(mContext);
                            dIalog.setContentText(msg, Gravity.CENTER)
                                    .showConfirm(true).setCancelText("取消").setConfirmText("去实名").setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                                @Override
                                public void confirm() {

                                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_USER_VERIFY);
                                    dIalog.dismiss();
                                }
                            }).setCancelListener(new LkAlertDIalog.CancelListener() {
                                @Override
                                public void cancel() {
                                    dIalog.dismiss();
                                }
                            }).show();
                        }else if (errorCode == 10401) {
                            // Unlike get, every POST path except the bid path clears the stored
                            // token and bank fields and opens login on 10401.
                            SPUtils.put("token", "");
                            SPUtils.put("bank_name", "");
                            SPUtils.put("bank_number", "");
                            SPUtils.put("bank_address", "");
                            // The in-memory user info is checked for null before its token is
                            // blanked. SpManage is cleared as well so no store keeps the old
                            // token.
                            if (App.getInstance().userInfos != null) App.getInstance().userInfos.token = "";
                            SpManage.getInstance().putToken("");
                            Activities.startLogin(mContext);
                        } else if(errorCode == 10999) {

                            // Parses the 10999 body the same way as get: the data field holds a
                            // title and a url for startH5.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(data);
                                String content = jsonObject.getString("data");
                                jsonObject = new JSONObject(content);
                                String title = jsonObject.getString("title");
                                String url = jsonObject.getString("url");
                                Activities.startH5(mContext,url,title,"2");
                            } catch (JSONException e) {
                                // A bad 10999 payload is only logged. The caller gets no callback.
                                e.printStackTrace();
                            }
                        } else {
                            // Other codes reach the caller, and a data value of exactly "500" is
                            // reported as "网络异常".
                            if (data.equals("500")) {
                                callback.onFailure(errorCode, "网络异常", data);
                            } else {
                                callback.onFailure(errorCode, msg, data);
                            }
                        }
                    }

                }
            }
        });
    }


    /**
     * Public, unlike get and post, and takes no Context, so it can show no dialog and start no
     * activity. Any caller can send files and fields through it.
     */
    public static void multipartAsync(String host, String path, Map<String, Object> params, Map<String, File> mapFiles, Callback callback) {
        http.multipartAsync(host, path, params, mapFiles, new Callback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Same reply check as get and post: an empty body becomes onFailure(-1, "", "").
                if (result == null || result.isEmpty()) {
                    onFailure(-1, "", "");
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                }
                // Text that does not parse as JSON goes to onFailure(-1, "", result).
                if (jsonObject == null) {
                    onFailure(-1, "", result);
                    return;
                }

                // Only code 1 counts as success, and a missing code reads as -1.
                int code = jsonObject.optInt("code", -1);
                if (code != 1) {
                    String msg = jsonObject.optString("msg");
                    onFailure(code, msg, result);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String data) {
                // Each failure reaches the caller unchanged. No code, not 10401, 10703 or 10999,
                // triggers logout, a dialog or a web page, and no "500" message is replaced.
                if (callback != null) {
                    callback.onFailure(errorCode, msg, data);
                }
            }
        });

    }
}
