/*
 * Builds the signed-in user's profile page. Each time the fragment resumes, it fetches account
 * details from the server and fills in the nickname, mobile number, avatar, inviter code,
 * real-name verification status and bank card, and it caches the bank fields through SPUtils. One
 * onClick method handles every tappable row and the buttons inside the avatar dialog: it opens
 * sub-screens, an invite-code dialog, the avatar picker or the logout confirmation. The avatar
 * path runs showPopMenu, then a dialog button, getHeadFromCamera, getHeadFromAlbum or openCamera,
 * uploadHead, and finally getUserInfo to refresh. EventBus registration in initView is paired with
 * unregistration in onDestroyView, and between them messageEvent receives nickname changes.
 */
package com.pellanex.paimai.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Mineinfo;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.event.LoginOutEvent;
import com.pellanex.paimai.event.MessageEvent;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.SimpleRxGalleryFinal;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.UriUtils;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.FrescoImageView;
import com.pellanex.paimai.widgets.LkAlertDIalog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 我的界面
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Row containers that receive this fragment as their click listener. mine_set_yaoqingma is
     * made unclickable once an inviter code is known.
     */
    private LinearLayout mine_set_headerImg,mine_set_NickName,mine_set_smrz,mine_set_yaoqingma,mine_set_yhk,mine_set_gywm,mine_set_shdz,mine_set_zfmm;
    private TextView user_set_yhk,user_set_nicheng,user_set_shoujihao,user_set_yqm,user_set_smrz,set_quitSafe,set_quitSafe1;
    private FrescoImageView user_set_img;
    private SwitchButton shipanInfo_isOpen;
    private String is_open_Ranking;
    /**
     * Bottom dialog built by showPopMenu. It is replaced on each call, and the dialog-button
     * branches of onClick dismiss it after acting.
     */
    private Dialog mCameraDialog;
    /**
     * Starts as an empty string, so the pay-password screen receives "" if it is opened before the
     * first getUserInfo response arrives.
     */
    private String strMobile="";
    private String yqm;
    /**
     * Input field of the most recently shown invite-code dialog, read when that dialog's confirm
     * button is pressed.
     */
    private EditText set_input_yqm;
    /**
     * Nickname from the last successful load, passed to the nickname screen. It stays null until a
     * response arrives.
     */
    private String strName;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myifo, container,false);
        mine_set_headerImg=view.findViewById(R.id.mine_set_headerImg);
        mine_set_headerImg.setOnClickListener(this);
        mine_set_NickName=view.findViewById(R.id.mine_set_NickName);
        mine_set_NickName.setOnClickListener(this);
        mine_set_smrz=view.findViewById(R.id.mine_set_smrz);
        mine_set_smrz.setOnClickListener(this);
        mine_set_yaoqingma=view.findViewById(R.id.mine_set_yaoqingma);
        mine_set_yaoqingma.setOnClickListener(this);
        mine_set_yhk=view.findViewById(R.id.mine_set_yhk);
        mine_set_yhk.setOnClickListener(this);
        mine_set_gywm=view.findViewById(R.id.mine_set_gywm);
        mine_set_gywm.setOnClickListener(this);
        mine_set_shdz=view.findViewById(R.id.mine_set_shdz);
        mine_set_shdz.setOnClickListener(this);
        mine_set_zfmm=view.findViewById(R.id.mine_set_zfmm);
        mine_set_zfmm.setOnClickListener(this);
        // The change-password row is not kept in a field; it only needs the click listener.
        view.findViewById(R.id.mine_set_xgmm).setOnClickListener(this);

        user_set_yhk=view.findViewById(R.id.user_set_yhk);
        user_set_img=view.findViewById(R.id.user_set_img);
        user_set_nicheng=view.findViewById(R.id.user_set_nicheng);
        user_set_shoujihao=view.findViewById(R.id.user_set_shoujihao);
        user_set_yqm=view.findViewById(R.id.user_set_yqm);
        user_set_smrz=view.findViewById(R.id.user_set_smrz);
        set_quitSafe=view.findViewById(R.id.set_quitSafe);
        set_quitSafe1=view.findViewById(R.id.set_quitSafe1);

        set_quitSafe.setOnClickListener(this);
        set_quitSafe1.setOnClickListener(this);


        // Each bank key is passed to SPUtils.add with its own name as the value. getUserInfo later
        // overwrites these keys with put, and logout sets them to empty strings.
        SPUtils.add("bank_name","bank_name");
        SPUtils.add("bank_number","bank_number");
        SPUtils.add("bank_address","bank_address");
        // Registration is paired with the unregister in onDestroyView. EventBus rejects a second
        // registration of the same subscriber, so a new view must not be created without the old
        // one being torn down first.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Loads the profile into the views. It is called from onResume and again after a successful
     * avatar upload. Every callback returns early when isFinishing() is true, so views are not
     * touched while the fragment is going away.
     */
    public void getUserInfo(){
        Api.getMineDetail(mContext , new Callback() {
            @Override
            public void onStart() {
                if(isFinishing()){
                    return;
                }
            }
            @Override
            public void onSuccess(String responseStr) {
                if(isFinishing()){
                    return;
                }

                // The anonymous TypeToken subclass keeps the generic Response<Mineinfo> type, so
                // Gson can build the nested data object instead of a raw map.
                Response<Mineinfo> response= JsonUtils.parseJson(responseStr,new TypeToken<Response<Mineinfo>>(){}.getType());
                // A response without data is routed to onFailure with an empty errorinfo. The
                // toast then falls back to the default "获取数据失败" message.
                if (response.data == null) { //数据为空
                    onFailure(-1, "", responseStr);
                    return;
                }


                strName = response.data.getNick_name();
                user_set_nicheng.setText(response.data.getNick_name());
                user_set_shoujihao.setText(response.data.getMobile());
                strMobile =response.data.getMobile();
                user_set_img.loadView(response.data.getHead(), R.drawable.user_head);
                // A non-empty inviter code is displayed and its row is made unclickable, so an
                // inviter can only be entered while none is set.
                if(!response.data.getParent_invite_code().equals("")){
                    user_set_yqm.setText(response.data.getParent_invite_code());
                    mine_set_yaoqingma.setClickable(false);
                }

                // Verification codes map as 0 to unverified, 1 to in progress, 2 to completed
                // (shown in accent colour #FF592E), and 3 to rejected. Any other value leaves the
                // previous label text in place.
                if(response.data.getIdcard_check()==0){
                    user_set_smrz.setText("未验证");
                }else if(response.data.getIdcard_check()==1){
                    user_set_smrz.setText("验证中");
                }else if(response.data.getIdcard_check()==2){
                    user_set_smrz.setText("已完成认证");
                    user_set_smrz.setTextColor(Color.parseColor("#FF592E"));
                }else if(response.data.getIdcard_check()==3){
                    user_set_smrz.setText("未通过");
                }
                // The card number is shown only when a bank name is present, so an account with no
                // bank name keeps the layout's default label.
                if(!response.data.getBank_name().equals("")){
                    user_set_yhk.setText(response.data.getBank_number());
                }
                // The bank fields are written on every successful load, so the cached values
                // follow the server after each resume.
                SPUtils.put("bank_name",response.data.getBank_name());
                SPUtils.put("bank_number",response.data.getBank_number());
                SPUtils.put("bank_address",response.data.getBank_address());



            }
            @Override
            public void onFailure(int code, String errorinfo, String responseStr) {
                if(isFinishing()){
                    return;
                }
                T.showShortIfEmpty(errorinfo,  "获取数据失败");
            }
        });
    }

    /**
     * Shared listener for the profile rows and for the buttons in the showPopMenu dialog, which
     * registers this fragment on those buttons as well.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_set_headerImg:
                //个人头像
                showPopMenu();
                break;
            case R.id.mine_set_NickName:
                //个人昵称
                Activities.startSingleWithTitleActivity(mContext, strName, SingeFragmentWithTitleActivity.TYPE_FIXNICKNAME);
                break;
            case R.id.mine_set_smrz:
                //实名认证
                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_USER_VERIFY);
                break;
            case R.id.mine_set_yaoqingma:
                //邀请码
                yqmDialog();
                break;
            case R.id.mine_set_yhk:
                //银行卡
                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_USER_BANKCARD);
                break;
            case R.id.mine_set_gywm:
                //关于我们
                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_GUANYU);
                break;
            case R.id.mine_set_shdz:
                //收货地址
                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_SHOUHUO);
                break;
            case R.id.mine_set_zfmm:
                //重置支付密码
                Activities.startSingleWithTitleActivity(mContext,strMobile,SingeFragmentWithTitleActivity.TYPE_ZFMM);
                break;
            case R.id.mine_set_xgmm:
                //修改登录密码
                Activities.startSingleWithTitleActivity(mContext,SingeFragmentWithTitleActivity.TYPE_FIXPWD);
                break;
            // showPopMenu hides this button, so this branch is reached only if that visibility
            // changes. The dialog is dismissed after the permission check and the capture flow
            // have been started.
            case R.id.photo_from_camera:
                getHeadFromCamera(false);
                if (mCameraDialog != null) {
                    mCameraDialog.dismiss();
                }
                break;
            case R.id.photo_from_album:
                getHeadFromCamera(true);
                if (mCameraDialog != null) {
                    mCameraDialog.dismiss();
                }
                break;
            case R.id.set_quitSafe:
                //退出登录
                final LkAlertDIalog lkAlertDIalog1 = new LkAlertDIalog(mContext);
                lkAlertDIalog1.setCancelListener(new LkAlertDIalog.CancelListener() {
                    @Override
                    public void cancel() {
                        lkAlertDIalog1.dismiss();

                    }
                });
                lkAlertDIalog1.setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        lkAlertDIalog1.dismiss();
                        // The token, the in-memory user and the cached bank fields are all cleared
                        // before LoginOutEvent is posted, so subscribers run after the logged-out
                        // state is already in place. The host activity is finished afterwards.
                        SPUtils.put("token","");
                        App.getInstance().zUserInfos = null;
                        SPUtils.put("bank_name","");
                        SPUtils.put("bank_number","");
                        SPUtils.put("bank_address","");
                        EventBus.getDefault().post(new LoginOutEvent());
                        getActivity().finish();
                    }
                });
                lkAlertDIalog1.setContentText("确定退出该账户？")
                        .show();


                break;
            // This button only shows an acknowledgement toast; no request is sent.
            case R.id.set_quitSafe1:
                T.showShort("已收到请求！");
                break;
            case R.id.cancel_takephoto:
                if (mCameraDialog != null) {
                    mCameraDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //更新
        getUserInfo();
    }

    /**
     * Shows a dialog that reuses the gender_dialog layout. Its btn_gender_man button acts as the
     * submit button. The content view is set after show(), and the views are looked up through the
     * dialog only after that.
     */
    private void yqmDialog(){
        View view=View.inflate(getActivity(),R.layout.gender_dialog,null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(view);
        Button checkYqm =  dialog.findViewById(R.id.btn_gender_man);
        set_input_yqm=dialog.findViewById(R.id.set_input_yqm);
        checkYqm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is pressed and sent as-is, including when it is
                // empty. The dialog closes right away, without waiting for the request.
                yqm=set_input_yqm.getText().toString();
                setInviteCode(yqm);
                dialog.dismiss();
            }
        });

    }

    /**
     * Submits the inviter code, showing a progress dialog between onStart and the result. On
     * success only the progress dialog is hidden; the label and the row lock update on the next
     * getUserInfo.
     */
    private void setInviteCode(String yqm){
        Api.setInviteCode(mContext, yqm, new Callback() {

            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(true, "提交中...");
            }

            @Override
            public void onSuccess(String responseStr) {
                if (isFinishing()) {
                    return;
                }

                showProgressDialog(false);
            }

            @Override
            public void onFailure(int code, String errorinfo, String responseStr) {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(false);
                T.showShortIfEmpty(errorinfo, "提交失败，请稍后重试");
            }
        });
    }
    /**
     * Opens the gallery for a single image with cropping, capping the cropped result at 800 by 800
     * and loading thumbnails with Fresco. onEvent only logs the original path; the upload is
     * driven by cropAfter on the listener registered below.
     */
    private void getHeadFromAlbum() {
        RxGalleryFinal.with(mContext)
                .image()
                .radio()
                .cropMaxResultSize(800,800)
                .crop()
                .imageLoader(ImageLoaderType.FRESCO)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        Log.d("zxf1111", "onEvent: "+imageRadioResultEvent.getResult().getOriginalPath());

                    }
                })
                .openGallery();

        RxGalleryListener.getInstance()
                .setRadioImageCheckedListener(new IRadioImageCheckedListener() {

                    @Override
                    public void cropAfter(Object t) {
                        // Only a File result is uploaded. Anything else, including null, gives a
                        // failure toast.
                        if (t != null && t instanceof File ) {
                            File file = (File) t;
                            Log.d("zxf1111", "file: "+file.getAbsolutePath());
                            uploadHead(file);

                        } else {
                            T.showShort("获取失败");

                        }
                    }
                    @Override
                    public boolean isActivityFinish() {
                        return true;
                    }
                });
    }

    /**
     * 上传照片
     *
     * @param file 文件
     */
    private void uploadHead(File file) {

        // A null file ends the flow with a toast before any request is made.
        if (file == null) {
            T.showShort( "图片上传失败");
            return;
        }

        Api.uploadHead(mContext, file, new Callback() {

            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(String responseStr) {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(false);
                // A null body on success is treated as a failure, so the same "图片上传失败" toast
                // appears.
                if (responseStr == null) {
                    onFailure(-1, "", responseStr);
                    return;
                }
                // Reloads the profile so the new avatar URL is fetched and displayed.
                getUserInfo();
            }

            @Override
            public void onFailure(int code, String errorinfo, String responseStr) {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(false);
                T.showShortIfEmpty(errorinfo, "图片上传失败");
            }
        });
    }

    /**
     * 拍照或从相册获取头像
     */
    private void getHeadFromCamera(final boolean album) {
        // The camera permission and both storage permissions must all be held to skip the request.
        // Both the album and camera paths require all three.
        StandardChecker checker = new StandardChecker();
        boolean hasPermission = checker.hasPermission(mContext,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasPermission) {
            // Explains why the permissions are needed before the system prompt. Confirming
            // continues the pending request through executor.execute(), and cancelling aborts it
            // through executor.cancel().
            Rationale rationale = new Rationale() {
                @Override
                public void showRationale(Context context,
                                          List<String> permissions,
                                          final RequestExecutor executor) {
                    List<String> permissionNames =
                            Permission.transformText(context, permissions);
                    context.getString(R.string.gallery_permissions_rationale,
                            TextUtils.join("\n", permissionNames));

                    // 这里使用一个Dialog展示没有这些权限应用程序无法继续运行，询问用户是否开启。
                    final LkAlertDIalog dlg = new LkAlertDIalog(context);
                    dlg.setCancelListener(new LkAlertDIalog.CancelListener() {
                        @Override
                        public void cancel() {
                            dlg.dismiss();
                            executor.cancel();
                        }
                    });
                    dlg.setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                        @Override
                        public void confirm() {
                            dlg.dismiss();
                            executor.execute();
                        }
                    });
                    dlg.setContentText(context.getString(R.string.gallery_permissions_rationale, permissionNames)).setCanceledOnTouchOutside(false);
                    dlg.show();
                }
            };
            AndPermission.with(mContext)
                    .permission(Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .rationale(rationale)
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Denial only shows a toast; neither the gallery nor the camera is
                            // opened.
                            T.showShort(R.string.gallery_camera_permission_denied);

                        }
                    })
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // album selects the gallery when true and the camera when false, both
                            // after grant and in the already-granted branch.
                            if (!album) {
                                openCamera();
                            } else {
                                getHeadFromAlbum();
                            }
                        }
                    })
                    .start();
        } else {
            // The permissions are already held, so the chosen source opens directly, with the same
            // album/camera choice as after a grant.
            if (!album) {
                openCamera();
            } else {
                getHeadFromAlbum();
            }
        }

    }

    /**
     * Starts camera capture with cropping. The listener supplies the host activity and receives
     * the crop outcome. Cancellation, a crop error and a null Uri all end with the same "获取失败"
     * toast.
     */
    private void openCamera() {
        SimpleRxGalleryFinal.get()
                .init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
                    @Override
                    public Activity getSimpleActivity() {
                        return getActivity();
                    }

                    @Override
                    public void onCropCancel() {
                        T.showShort( "获取失败");
                    }

                    @Override
                    public void onCropSuccess(Uri uri) {
                        if (uri != null) {
                            // The cropped Uri is turned into a filesystem path through UriUtils
                            // before it is wrapped in a File for uploadHead.
                            File file = new File(UriUtils.getAbsolutePath(mContext, uri));
                            uploadHead(file);
                        } else {
                            T.showShort( "获取失败");
                        }
                    }

                    @Override
                    public void onCropError(String errorMsg) {
                        T.showShort( "获取失败");
                    }
                })
                .openCamera();
    }

    /**
     * 显示底部弹框
     */
    @SuppressWarnings("deprecation")
    private void showPopMenu() {

        // A new dialog is created on every call and overwrites the previous reference, which the
        // dismiss calls in onClick then use.
        mCameraDialog = new Dialog(mContext, R.style.animationFade);
        //填充对话框的布局
        @SuppressLint("InflateParams") LinearLayout inflate = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_takephoto, null);
        //初始化控件
        inflate.findViewById(R.id.photo_from_camera).setOnClickListener(this);
        //隐藏拍照
        inflate.findViewById(R.id.photo_from_camera).setVisibility(View.GONE);
        inflate.findViewById(R.id.photo_from_album).setOnClickListener(this);
        inflate.findViewById(R.id.cancel_takephoto).setOnClickListener(this);
        //将布局设置给Dialog
        mCameraDialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = mCameraDialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置弹出动画
        dialogWindow.setWindowAnimations(R.style.animationFade);
        //获得窗体的属性
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // Moves the dialog 20 pixels from the default bottom-gravity position.
        lp.y = -20;
        //设置横向全屏
        lp.width = Utils.screenSize().x;
        // measure(0,0) passes UNSPECIFIED in both directions, so getMeasuredHeight returns the
        // layout's natural height, and the window is sized to fit its content exactly.
        inflate.measure(0,0);
        lp.height = inflate.getMeasuredHeight();
        lp.alpha = 9f;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        //显示对话框
        mCameraDialog.show();

    }

    /**
     * Receives events on the main thread. Because the parameter type is Object, every event posted
     * to the default bus arrives here and is filtered by type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Object obj) {
        //修改昵称
        if (obj != null && obj instanceof MessageEvent) {
            MessageEvent messageEvent = (MessageEvent) obj;
            // what == 2 carries a new nickname in obj, which updates only the label. strName keeps
            // its old value until the next getUserInfo.
            if(messageEvent.what==2){
                user_set_nicheng.setText(messageEvent.obj.toString());
            }

        }
    }


}
