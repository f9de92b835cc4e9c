/*
 * Shows the signed-in user's header (balance, points, fans, invite code, display name, avatar and
 * order badges) and routes taps on its rows to other screens. initView binds the views and click
 * listeners. updateHeadView draws the header only from the user record held in
 * App.getInstance().zUserInfos, and getUserInfo refreshes that record from the server on each
 * onResume before redrawing. Login and logout events from EventBus also trigger a redraw, so the
 * App field is the shared state that every redraw reads. Most rows open a
 * SingeFragmentWithTitleActivity screen by type after App's login check, and the hotline row asks
 * for CALL_PHONE before showing its dialog.
 */
package com.pellanex.paimai.view.fragment.mine;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.zUserinfos;
import com.pellanex.paimai.event.LoginEvent;
import com.pellanex.paimai.event.LoginOutEvent;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.CustomDialog;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener: every view registered in initView is dispatched by its
 * id in onClick.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Header text for balance, points, fan count, invite code and display name. When no user
     * record is held, the numbers are reset to 0 and the invite code and name are cleared.
     */
    private TextView mine_yeNum, mine_jfNum, mine_fsNum, mine_yqm, mine_phone;
    private FrescoImageView mine_headimg;//头像
    private ImageView img_vip, img_svip;//vip img
    private ImageView img_copy, title_right_icon1;

    private RelativeLayout rl_content, rl_invite, mine_vip, mine_guanzhu, mine_gywm, mine_hgjl, mine_kfrx;
    private RelativeLayout mine_jipai, mine_jingpai, rr_openvip, newren;
    private LinearLayout ll_qianbao, mine_yue, mine_jifen, ll_fensi, mine_info;
    /**
     * Login prompt row. updateHeadView shows it only when no user record is held and swaps it with
     * mine_info otherwise.
     */
    private LinearLayout mTvLogin;
    private LinearLayout mine_dfk, mine_dfh, mine_dsh, mine_ywc;
    private RelativeLayout rl_allorder;
    /**
     * Badges for the unpaid, undelivered and unreceived order counts. Each is hidden at zero and
     * capped at the text 99+.
     */
    private TextView tv_dfk_num, tv_dfh_num, tv_dsh_num;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        // Attaching it here as well would give the view a second parent and fail.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        rr_openvip = (RelativeLayout) view.findViewById(R.id.rr_openvip);
        tv_dfk_num = (TextView) view.findViewById(R.id.tv_dfk_num);
        tv_dfh_num = (TextView) view.findViewById(R.id.tv_dfh_num);
        tv_dsh_num = (TextView) view.findViewById(R.id.tv_dsh_num);
        mTvLogin = (LinearLayout) view.findViewById(R.id.tv_login);
        ll_qianbao = (LinearLayout) view.findViewById(R.id.ll_qianbao);
        ll_qianbao.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        img_copy = (ImageView) view.findViewById(R.id.img_copy);
        img_copy.setOnClickListener(this);
        mine_headimg = (FrescoImageView) view.findViewById(R.id.mine_headimg);
        mine_headimg.setOnClickListener(this);

        mine_yeNum = (TextView) view.findViewById(R.id.mine_yeNum);
        mine_jfNum = (TextView) view.findViewById(R.id.mine_jfNum);
        mine_fsNum = (TextView) view.findViewById(R.id.mine_fsNum);
        mine_yqm = (TextView) view.findViewById(R.id.mine_yqm);
        mine_phone = (TextView) view.findViewById(R.id.mine_phone);
        img_vip = (ImageView) view.findViewById(R.id.img_vip);
        img_svip = (ImageView) view.findViewById(R.id.img_svip);
        mine_dfk = (LinearLayout) view.findViewById(R.id.mine_dfk);
        mine_dfk.setOnClickListener(this);
        mine_dfh = (LinearLayout) view.findViewById(R.id.mine_dfh);
        mine_dfh.setOnClickListener(this);
        mine_dsh = (LinearLayout) view.findViewById(R.id.mine_dsh);
        mine_dsh.setOnClickListener(this);
        mine_ywc = (LinearLayout) view.findViewById(R.id.mine_ywc);
        mine_ywc.setOnClickListener(this);
        rl_invite = (RelativeLayout) view.findViewById(R.id.rl_invite);
        rl_invite.setOnClickListener(this);
        mine_hgjl = (RelativeLayout) view.findViewById(R.id.mine_hgjl);
        mine_hgjl.setOnClickListener(this);
        mine_vip = (RelativeLayout) view.findViewById(R.id.mine_vip);
        mine_vip.setOnClickListener(this);
        rl_allorder = (RelativeLayout) view.findViewById(R.id.rl_allorder);
        rl_allorder.setOnClickListener(this);
        mine_jipai = (RelativeLayout) view.findViewById(R.id.mine_jipai);
        mine_jipai.setOnClickListener(this);
        mine_jingpai = (RelativeLayout) view.findViewById(R.id.mine_jingpai);
        mine_jingpai.setOnClickListener(this);
        mine_gywm = (RelativeLayout) view.findViewById(R.id.mine_gywm);
        mine_gywm.setOnClickListener(this);
        mine_guanzhu = (RelativeLayout) view.findViewById(R.id.mine_guanzhu);
        mine_guanzhu.setOnClickListener(this);
        mine_yue = (LinearLayout) view.findViewById(R.id.mine_yue);
        mine_yue.setOnClickListener(this);
        mine_jifen = (LinearLayout) view.findViewById(R.id.mine_jifen);
        mine_jifen.setOnClickListener(this);
        ll_fensi = (LinearLayout) view.findViewById(R.id.ll_fensi);
        ll_fensi.setOnClickListener(this);
        // mine_info gets no click listener. It is only toggled against the login prompt.
        mine_info = (LinearLayout) view.findViewById(R.id.mine_info);
        title_right_icon1 = (ImageView) view.findViewById(R.id.title_right_icon1);
        title_right_icon1.setOnClickListener(this);
        mine_kfrx = (RelativeLayout) view.findViewById(R.id.mine_kfrx);
        mine_kfrx.setOnClickListener(this);
        newren = (RelativeLayout) view.findViewById(R.id.mine_newren);
        newren.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the profile, order or VIP screens refetches the
        // user record and redraws the header.
        getUserInfo();
    }

    @Override
    protected void initData() {
        // Draws from whatever record App already holds before any network reply arrives. A
        // signed-in user sees the cached values at once, and a signed-out user sees the login
        // prompt.
        updateHeadView();
        // Paired with unregister in onDestroyView. EventBus throws if a subscriber registers again
        // while still registered, so keep the two calls in step.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Most branches open a screen only after App's login check passes. Login, copy, about-us,
        // the new-user guide and the hotline skip that check.
        switch (v.getId()) {

            case R.id.img_copy:
                // Copies the text the invite code view shows right now, so the value is only as
                // fresh as the last updateHeadView call.
                putTextIntoClip(mContext,mine_yqm.getText().toString());
                break;
            case R.id.tv_login:
                /*** 开始登录*/
                Activities.startLogin(mContext);

                break;
            // There is no break here: the wallet row falls through to the balance case and opens
            // the same account screen.
            case R.id.ll_qianbao:
                // 钱包
            case R.id.mine_yue:
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_MY_ACCOUNT);
                }
                break;
            // The number before the type selects the order list. 0 is all orders, and 1 to 4 are
            // the four status rows; 1, 2 and 3 line up with the unpaid, undelivered and unreceived
            // badges.
            case R.id.mine_dfk://待付款
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, 1, SingeFragmentWithTitleActivity.TYPE_ORDER);
                }
                break;
            case R.id.mine_dfh:
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, 2, SingeFragmentWithTitleActivity.TYPE_ORDER);
                }
                break;
            case R.id.mine_dsh:
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, 3, SingeFragmentWithTitleActivity.TYPE_ORDER);
                }
                break;
            case R.id.mine_ywc://已完成 or 已卖出
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, 4, SingeFragmentWithTitleActivity.TYPE_ORDER);
                }
                break;
            // The avatar and the title icon share one case, and both open the profile editor.
            case R.id.mine_headimg:
            case R.id.title_right_icon1://修改头像
                // 开始编辑用户信息
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_MYINFO);
                }
                break;
            case R.id.rl_allorder://全部订单
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, 0, SingeFragmentWithTitleActivity.TYPE_ORDER);
                }
                break;
            case R.id.rl_invite://邀请码
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_INVITE);
                }
                break;
            case R.id.mine_hgjl: // 回购记录
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_HUIGOU_MAIN);
                }
                break;
            case R.id.rr_openvip://VIP
            case R.id.mine_vip:
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_VIP);
                }
                break;
            case R.id.mine_guanzhu://关注
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_GUANZHU);
                }
                break;
            case R.id.mine_gywm: // 关于我们
                Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_GUANYU);
                break;
            case R.id.mine_jipai://即拍
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_JIPAI);
                }
                break;
            case R.id.mine_jingpai://竞拍
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_JINGPAI);
                }
                break;
            case R.id.mine_jifen: // 积分
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_JIFEN);
                }
                break;
            case R.id.ll_fensi: // 粉丝
                if (App.getInstance().isLogin(mContext)) {
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_CUSTOM);
                }
                break;
            case R.id.mine_newren:
                // The guide content is read from SPUtils under newUserGuide and passed on as text.
                // String.valueOf always gives a non-null String because a default is supplied.
                String newUserJson = String.valueOf(SPUtils.get("newUserGuide", ""));
                Activities.startH5(mContext, newUserJson, "新人引导", "2");
                break;
            case R.id.mine_kfrx://客服热线
                // Request code 1 ties this request to onRequestPermissionsResult, which shows the
                // same dialog once permission is granted. The dialog is built in both places, so
                // change them together.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage(App.getInstance().service_tel);
                    builder.setTitle("客服热线");
                    builder.setId(3);
                    builder.create().show();
                }
                break;

            default:

                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before the first entry is read. A denial shows a short toast and no dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setMessage(App.getInstance().service_tel);
                builder.setTitle("客服热线");
                builder.setId(3);
                builder.create().show();
            } else {
                Toast.makeText(mContext, "您拒绝拨打电话", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 复制内容到剪切板
     *
     * @param context
     * @param copyStr
     */
    public static void putTextIntoClip(Context context, String copyStr) {
        // Static so that any screen can reuse it with any Context. It shows a success toast
        // through T after setting the primary clip.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's description label. copyStr is the text that gets
        // pasted.
        ClipData mClipData = ClipData.newPlainText("HSFAppDemoClip", copyStr);
        cmb.setPrimaryClip(mClipData);
        T.showShort("复制成功");
    }

    /**
     * MAIN delivers on the UI thread, which updateHeadView needs because it touches views. With
     * EventBus's default event inheritance, the Object parameter receives every posted event, and
     * the instanceof test keeps only login and logout events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        if (event instanceof LoginEvent || event instanceof LoginOutEvent) {
            if (event != null) {
                updateHeadView();
            }
        }
    }

    /**
     * 更新头部用户信息
     */
    private void updateHeadView() {
        // Reads only App.getInstance().zUserInfos, so callers must set that field first. A null
        // record gives the logged-out layout: zeros, hidden badges, and an empty invite code and
        // name.
        String balance;
        String integral;
        String fansTotal;
        if (App.getInstance().zUserInfos == null) {
            mTvLogin.setVisibility(View.VISIBLE);
            mine_info.setVisibility(View.GONE);
            mine_yeNum.setText("0");
            mine_jfNum.setText("0");
            mine_fsNum.setText("0");

            tv_dfk_num.setVisibility(View.GONE);
            tv_dfh_num.setVisibility(View.GONE);
            tv_dsh_num.setVisibility(View.GONE);

            mine_yqm.setText("");
            mine_phone.setText("");

        } else {
            mine_info.setVisibility(View.VISIBLE);
            mTvLogin.setVisibility(View.GONE);
            if (App.getInstance().zUserInfos != null) {
                // Both VIP rows and both VIP badges are hidden for every signed-in user. The
                // logged-out branch leaves them unchanged.
                mine_vip.setVisibility(View.GONE);
                rr_openvip.setVisibility(View.GONE);
                // Expects getOrders() to be non-null whenever a record is held. Each count follows
                // the same rule: above 99 shows 99+, 1 to 99 shows the number, and 0 or less hides
                // the badge. For example, 150 gives 99+ and 7 gives 7.
                if (App.getInstance().zUserInfos.getOrders().unPay > 0) {
                    if (App.getInstance().zUserInfos.getOrders().unPay > 99) {
                        tv_dfk_num.setText("99+");
                    } else {
                        tv_dfk_num.setText("" + App.getInstance().zUserInfos.getOrders().unPay);
                    }
                    tv_dfk_num.setVisibility(View.VISIBLE);
                } else {
                    tv_dfk_num.setVisibility(View.GONE);
                }
                if (App.getInstance().zUserInfos.getOrders().unDeliver > 0) {
                    if (App.getInstance().zUserInfos.getOrders().unDeliver > 99) {
                        tv_dfh_num.setText("99+");
                    } else {
                        tv_dfh_num.setText("" + App.getInstance().zUserInfos.getOrders().unDeliver);
                    }
                    tv_dfh_num.setVisibility(View.VISIBLE);
                } else {
                    tv_dfh_num.setVisibility(View.GONE);
                }
                if (App.getInstance().zUserInfos.getOrders().unReceive > 0) {
                    if (App.getInstance().zUserInfos.getOrders().unReceive > 99) {
                        tv_dsh_num.setText("99+");
                    } else {
                        tv_dsh_num.setText("" + App.getInstance().zUserInfos.getOrders().unReceive);
                    }
                    tv_dsh_num.setVisibility(View.VISIBLE);
                } else {
                    tv_dsh_num.setVisibility(View.GONE);
                }

                // The pattern has no grouping separator and drops trailing zeros after rounding to
                // two places half-up. For example, 100.10 shows as 100.1 and 7 shows as 7. The
                // decimal separator follows the default locale.
                DecimalFormat nf = new DecimalFormat("###.##");
                // account must hold a value BigDecimal can build from. Otherwise the constructor
                // throws and the header is left part-drawn.
                BigDecimal b1 = new BigDecimal(App.getInstance().zUserInfos.account);
                String decimalStr = nf.format(b1.setScale(2, BigDecimal.ROUND_HALF_UP));
                balance = decimalStr;
                mine_yeNum.setText(balance);

                integral = String.valueOf(App.getInstance().zUserInfos.integral);
                mine_jfNum.setText(String.valueOf(App.getInstance().zUserInfos.integral));

                fansTotal = String.valueOf(App.getInstance().zUserInfos.fans_total);
                // String.valueOf of a zero float or double yields 0.0, which is shown as 0. Other
                // values, such as 5.0, are shown unchanged.
                fansTotal = fansTotal.equals("0.0") ? "0" : fansTotal;
                mine_fsNum.setText(fansTotal);

                // 设置邀请码
                mine_yqm.setText(App.getInstance().zUserInfos.invite_code);

                // 设置显示名称
                mine_phone.setText(App.getInstance().zUserInfos.show_name);

                img_vip.setVisibility(View.GONE);
                img_svip.setVisibility(View.GONE);
                // 图像
                mine_headimg.loadView(App.getInstance().zUserInfos.head, R.drawable.user_head);

            }
        }


    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Each callback method first checks isFinishing, so a reply that arrives after the
        // fragment is going away leaves the views alone.
        Api.getUserDetail(mContext, new Callback() {

            @Override
            public void onStart() {
                if (MineFragment.this.isFinishing()) {
                    return;
                }

            }

            @Override
            public void onSuccess(String content) {
                if (MineFragment.this.isFinishing()) {
                    return;
                }
                Response<zUserinfos> response = JsonUtils.parseJson(content, new TypeToken<Response<zUserinfos>>() {
                }.getType());
                if (response.data != null) {
                    // The order matters here. Memory is replaced first, and only then is the
                    // header redrawn, because updateHeadView reads from App. The summary is not
                    // stored: its account is the balance, and it would replace the log-in record
                    // whose account is the phone that 修改密码 fixes.
                    App.getInstance().zUserInfos = response.data;
                    updateHeadView();
                } else {
                    // A reply without data is routed to onFailure with code -1. That code does not
                    // match 10401, so the held record and the header stay as they were.
                    onFailure(-1, "", content);
                }
            }

            @Override
            public void onFailure(int code, String msg, String content) {
                if (MineFragment.this.isFinishing()) {
                    return;
                }

                // Only 10401 clears the held record and shows the logged-out header. Any other
                // failure code keeps the last known data on screen.
                if (code == 10401) {
                    // 用户信息不存在，清空内存中的用户信息
                    App.getInstance().zUserInfos = null;
                    updateHeadView();
                }
            }

        });
    }

}
